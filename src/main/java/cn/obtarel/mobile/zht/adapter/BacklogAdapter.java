/*
 * Binds BacklogBean rows to view_list_item rows in a list, putting the title in name along with
 * content, time, and img as an image resource. Each inflated row keeps its child views in a
 * ViewHolder in its tag, so the id lookups run once per row view and recycled rows only get new
 * values.
 */
package cn.obtarel.mobile.zht.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.base.RootAdapter;
import cn.obtarel.mobile.zht.bean.BacklogBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的待办列表：每行显示标题、内容、时间和图标（布局view_list_item）。
 */
public class BacklogAdapter extends RootAdapter {
	private List<BacklogBean> arr;

	public BacklogAdapter(Context ctx, List<BacklogBean> arr) {
		super(ctx);
		this.arr = arr;
	}

	/**
	 * 设置数据源，null视为空列表
	 */
	public void setDataSet(List<BacklogBean> arr) {
		// After a null is passed, getCount returns 0 rather than falling back to the base class;
		// the list only redraws after notifyDataSetChanged.
		if (arr == null) {
			arr = new ArrayList<BacklogBean>();
		}
		this.arr = arr;
	}

	@Override
	public int getCount() {
		// The constructor accepts null, and in that case the count comes from RootAdapter, which
		// is 0.
		return arr != null ? arr.size() : super.getCount();
	}

	@Override
	public Object getItem(int position) {
		return arr != null ? arr.get(position) : super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Called only for a row view that is not recycled; later calls reuse the holder from
			// the tag.
			convertView = mInfalter.inflate(R.layout.view_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BacklogBean bean = arr.get(position);
		viewHolder.name.setText(bean.getTitle());
		viewHolder.content.setText(bean.getContent());
		viewHolder.time.setText(bean.getTime());
		viewHolder.img.setImageResource(bean.getImg());
		return convertView;
	}

	static class ViewHolder {
		TextView time;
		TextView content;
		TextView name;
		ImageView img;
	}
}
