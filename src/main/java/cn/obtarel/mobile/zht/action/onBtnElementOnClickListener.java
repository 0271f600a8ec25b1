/*
 * Callback interface with one no-argument method, onElementClick.
 */
package cn.obtarel.mobile.zht.action;

public interface onBtnElementOnClickListener {
	public void onElementClick();
}
