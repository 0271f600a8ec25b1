/*
 * Holds the one name that BaseApplication.showPopuwindows shows as a menu row.
 */
package cn.obtarel.mobile.zht.bean;

/**
 * 弹出菜单的一项
 */
public class PopuBean {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
