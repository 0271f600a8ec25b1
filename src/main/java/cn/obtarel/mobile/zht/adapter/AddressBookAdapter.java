/*
 * Shows a flat list in which some entries act as group headers and the rest as person rows. An
 * entry counts as a header when its group value appears in listTag, and isEnabled, getItemViewType
 * and getView all apply this same test. The view type keeps recycled header and person views
 * apart, so each ViewHolder only needs the fields its own layout filled.
 */
package cn.obtarel.mobile.zht.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.base.RootAdapter;
import cn.obtarel.mobile.zht.bean.AddressBookBean;

import java.util.List;

public class AddressBookAdapter extends RootAdapter {
	/**
	 * Holds header and person entries in display order; when null, getCount and getItem defer to
	 * RootAdapter.
	 */
	private List<AddressBookBean> list;
	/**
	 * Group values that mark a header row; it is read without a null check whenever list is
	 * non-null.
	 */
	private List<String> listTag;
	
	public AddressBookAdapter(Context ctx,List<AddressBookBean> list,List<String> listTag) {
		super(ctx);
		this.list=list;
		this.listTag=listTag;
	}
	@Override
	public int getCount() {
		return list!=null?list.size():super.getCount();
	}
	@Override
	public Object getItem(int position) {
		return list!=null?list.get(position):super.getItem(position);
	}
	@Override
	public boolean isEnabled(int position) {
		// group header rows are not clickable
		if(list!=null&&listTag.contains(list.get(position).getGroup())){
			return false;
		}
		return super.isEnabled(position);
	}
	@Override
	public int getViewTypeCount() {
		// Must cover both values, 0 for headers and 1 for people, that getItemViewType returns.
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		// header and person rows are recycled apart, as their layouts and holders differ
		return listTag.contains(list.get(position).getGroup()) ? 0 : 1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// For example, with listTag holding "A", an entry whose group is "A" inflates the tag
			// layout and fills only textView, while any other entry fills name, job, phone and the
			// two images.
			if(listTag.contains(list.get(position).getGroup())){
				convertView = mInfalter.inflate(R.layout.group_list_item_tag, null);
			}else{
				convertView = mInfalter.inflate(R.layout.group_list_item, null);
			}
			viewHolder = new ViewHolder();
			if(listTag.contains(list.get(position).getGroup())){
				viewHolder.textView=(TextView)convertView.findViewById(R.id.group_list_item_text);
			}else{
				viewHolder.name = (TextView) convertView.findViewById(R.id.name111);
				viewHolder.job = (TextView) convertView.findViewById(R.id.job);
				viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
				viewHolder.img_phone = (ImageView) convertView.findViewById(R.id.img_phone);
				viewHolder.img_mail = (ImageView) convertView.findViewById(R.id.img_mail);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Binding repeats the header test, so a header row shows the group value itself and a
		// person row shows name, job and phone.
		if(listTag.contains(list.get(position).getGroup())){
			viewHolder.textView.setText(list.get(position).getGroup());
		}else{
			viewHolder.name.setText(list.get(position).getName());
			viewHolder.job.setText(list.get(position).getJob());
			viewHolder.phone.setText(list.get(position).getPhone());
		}
		return convertView;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder {
		ImageView img_phone;
		ImageView img_mail;
		TextView job;
		TextView textView;
		TextView name;
		TextView phone;
	}
	
}
