package cn.obtarel.mobile.zht.util;

/**
 * Menu type codes: MENU, FORM and VIEW.
 *
 */
public enum MenuType {
	MENU(""), FORM("00"), VIEW("01");
	private String type;

	private MenuType(String type) {
		this.type = type;
	}

	/**
	 * Returns the type code, not the constant name. This instance method differs from the static
	 * Enum.valueOf(String).
	 */
	public String valueOf() {
		return type;
	}
}
