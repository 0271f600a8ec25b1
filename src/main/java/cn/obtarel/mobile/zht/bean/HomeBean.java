/*
 * Plain data holder for a home-page item: five string fields plus an int state, each with a getter
 * and setter. img is text here, unlike the int resource id in BacklogBean, and total is also kept
 * as text.
 */
package cn.obtarel.mobile.zht.bean;

/**
 * 首页模块/菜单项
 */
public class HomeBean {
	private String id;
	private String name;
	private String type;
	private String img;
	private String total;
	/**
	 * Defaults to 0 until setState is called.
	 */
	private int state;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
