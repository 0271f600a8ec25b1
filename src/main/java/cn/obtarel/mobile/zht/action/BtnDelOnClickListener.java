/*
 * Callback interface with two events: a delete-button tap, and a selection that passes a string.
 */
package cn.obtarel.mobile.zht.action;

public interface BtnDelOnClickListener {
	/**点击删除按钮的时候调用*/
	public void onClick();
	
	/**选择小账号*/
	public void onXiaoZhangClick(String xiaoZhang);
}
