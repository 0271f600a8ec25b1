/*
 * Plain data holder for one row of a view list, with six string fields that each have a getter and
 * setter.
 */
package cn.obtarel.mobile.zht.bean;

/**
 * 视图列表的一行
 */
public class ViewBean {
	private String id;
	private String title;
	private String time;
	private String content;
	/**
	 * The image is kept as text, not as a resource id like the one in BacklogBean.
	 */
	private String img;
	private String signShowXiaozhang;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getSignShowXiaozhang() {
		return signShowXiaozhang;
	}

	public void setSignShowXiaozhang(String signShowXiaozhang) {
		this.signShowXiaozhang = signShowXiaozhang;
	}
}
