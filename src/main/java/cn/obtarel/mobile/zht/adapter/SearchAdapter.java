/*
 * Shows search results as rows of name and phone in search_item views, recycling each view
 * together with the holder kept in its tag. A null list makes count and items come from
 * RootAdapter, and setDataSet can swap the list at any time.
 */
package cn.obtarel.mobile.zht.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.base.RootAdapter;
import cn.obtarel.mobile.zht.bean.SearchItemBean;

import java.util.List;

public class SearchAdapter extends RootAdapter {
	private List<SearchItemBean> searchItemList;
	private Context context;
	public SearchAdapter(Context ctx,List<SearchItemBean> itemList) {
		super(ctx);
		this.context = ctx;
		this.searchItemList = itemList;
	}
	/**
	 * Does not notify the list view; the caller refreshes it so getCount and getView see the new
	 * list together.
	 */
	public void setDataSet(List<SearchItemBean> arr){
		this.searchItemList=arr;
	}
	@Override
	public int getCount() {
		return searchItemList!=null?searchItemList.size():super.getCount();
	}
	@Override
	public Object getItem(int position) {
		return searchItemList!=null?searchItemList.get(position):super.getItem(position);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView=mInfalter.inflate(R.layout.search_item, null);
			holder=new ViewHolder();
			holder.name=(TextView) convertView.findViewById(R.id.name111);
			holder.phone=(TextView) convertView.findViewById(R.id.phone);
			holder.img_phone = (ImageView) convertView.findViewById(R.id.img_phone);
			holder.img_mail = (ImageView) convertView.findViewById(R.id.img_mail);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		// A null entry skips the text binding, leaving the row's views as they were.
		SearchItemBean sb=searchItemList.get(position);
		if(sb!=null){
			holder.name.setText(searchItemList.get(position).getName());
			holder.phone.setText(searchItemList.get(position).getPhone());
		}
		return convertView;
	}
	
	
	static class ViewHolder{
		ImageView img_phone;
		ImageView img_mail;
		TextView name;
		TextView phone;
	}
}
