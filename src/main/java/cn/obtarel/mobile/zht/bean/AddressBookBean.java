/*
 * Plain data holder for one address-book entry, with string fields for identity, job, phone
 * numbers, email and group; each field starts as null. job can only be read, because the class has
 * a getter for it but no setter.
 */
package cn.obtarel.mobile.zht.bean;

/**
 * 通讯录条目（只有group时为分组标题行）
 */
public class AddressBookBean {
	private String id;
	private String name;
	private String job;
	private String phone;
	private String email;
	private String tel;
	private String group;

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

	public String getJob() {
		return job;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}
}
