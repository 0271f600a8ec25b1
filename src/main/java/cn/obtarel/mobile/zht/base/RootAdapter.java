/*
 * Shared base for list adapters that keeps the context and a LayoutInflater for subclasses'
 * getView, and defaults to an empty list.
 */
package cn.obtarel.mobile.zht.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * 列表适配器基类。子类有数据时覆盖getCount/getItem，无数据时回退到这里的空实现。
 */
public abstract class RootAdapter extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInfalter;

	public RootAdapter(Context context) {
		this.mContext = context;
		this.mInfalter = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Each item's id is simply its row position, so ids change when rows move.
		return position;
	}
}
