/*
 * Maps each button action to a numeric code string, which the constructor stores and getValue
 * returns unchanged; VIEW_PAGINATION and BAOHAN both carry "100".
 */
package cn.obtarel.mobile.zht.util;

public enum ButtonType {
	DOCUMENT_QUERY("1"), 
	DOCUMENT_CREATE("2"), 
	DOCUMENT_DELETE("3"), 
	SAVE_STARTWORKFLOW("4"), 
	WORKFLOW_PROCESS("5"), 
	CLOSE_WINDOW("8"), 
	DOCUMENT_BACK("10"), 
	SAVE_BACK("11"), 
	SAVE_WITHOUT_VALIDATE("19"), 
	FLOW_CHAT("22"), 
	VIEW_QUERY("23"), 
	DOCUMENT_UPDATE("34"), 
	VIEW_PAGINATION("100"),
	FLOW_HIS("824"),
	BAOHAN("100");
	
	private String btnType;

	ButtonType(String button) {
		this.btnType = button;
	}
	public String getValue() {
		return this.btnType;
	}
}
