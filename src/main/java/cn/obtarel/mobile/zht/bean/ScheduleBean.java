/*
 * Plain data holder for a calendar schedule, with string fields for identity, text and type and
 * long values for the start, end and reminder. isAllDay is an int rather than a boolean.
 */
package cn.obtarel.mobile.zht.bean;

/**
 * 日程（时间为毫秒，0为未设置）
 */
public class ScheduleBean {
	private String id;
	private String title;
	private String address;
	private long startDate;
	private long endDate;
	private int isAllDay;
	/**
	 * A long like the two dates; it starts at 0, like them.
	 */
	private long remind;
	private String content;
	private String type;
	/**
	 * tag has a getter but no setter in this class, so it can only be read here.
	 */
	private String tag;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public int getIsAllDay() {
		return isAllDay;
	}

	public void setIsAllDay(int isAllDay) {
		this.isAllDay = isAllDay;
	}

	public long getRemind() {
		return remind;
	}

	public void setRemind(long remind) {
		this.remind = remind;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTag() {
		return tag;
	}
}
