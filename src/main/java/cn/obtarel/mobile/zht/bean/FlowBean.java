/*
 * Plain data holder for one step of a flow history, with four string fields that are each null
 * until their setter is called.
 */
package cn.obtarel.mobile.zht.bean;

/**
 * 流程历史的一步
 */
public class FlowBean {
	private String name;
	private String time;
	private String office;
	private String flow;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOffice() {
		return office;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public String getFlow() {
		return flow;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}
}
