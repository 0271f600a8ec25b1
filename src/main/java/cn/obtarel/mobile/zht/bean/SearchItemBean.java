/*
 * Plain data holder for one address-book search result. id and department can be set but have no
 * getters, while name, phone, email and tel can be both read and written.
 */
package cn.obtarel.mobile.zht.bean;

/**
 * 通讯录搜索结果
 */
public class SearchItemBean {
	private String id;
	private String name;
	private String department;
	private String phone;
	private String email;
	private String tel;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDepartment(String department) {
		this.department = department;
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
}
