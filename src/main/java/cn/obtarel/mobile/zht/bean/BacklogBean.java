/*
 * Plain data holder for one backlog row as BacklogAdapter shows it: title, content and time are
 * text, and img is an int passed straight to ImageView.setImageResource.
 */
package cn.obtarel.mobile.zht.bean;

/**
 * 待办列表的一行（img为图片资源id）
 */
public class BacklogBean {
	private String id;
	private String title;
	private String content;
	private String time;
	/**
	 * Defaults to 0 until setImg is called.
	 */
	private int img;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}
}
