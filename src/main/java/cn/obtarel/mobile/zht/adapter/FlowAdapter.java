/*
 * Binds approval-flow records to flow_list_item rows, showing each record's time, flow and name,
 * plus the office line when it is present. It inflates through its own LayoutInflater and has no
 * null fallback, so arr must be non-null before the list asks for a count.
 */
package cn.obtarel.mobile.zht.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.base.RootAdapter;
import cn.obtarel.mobile.zht.bean.FlowBean;

import java.util.List;

public class FlowAdapter extends RootAdapter {
	private List<FlowBean> arr;
	private Context context;
	private LayoutInflater layoutInflater;
	public FlowAdapter(Context ctx,List<FlowBean> arr) {
		super(ctx);
		this.context = ctx;
		this.arr = arr;
		layoutInflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Replaces the records without notifying the list view; the caller refreshes afterwards, and a
	 * null list makes getCount throw.
	 */
	public void setDataSet(List<FlowBean> arr){
		this.arr=arr;
	}
	
	@Override
	public int getCount() {
		return arr.size();
	}
	
	@Override
	public Object getItem(int position) {
		return arr.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list changes order or size.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Read before the recycling branch so one lookup serves every binding below.
		FlowBean flowBean = arr.get(position);
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.flow_list_item, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.flow = (TextView) convertView.findViewById(R.id.flow);
			holder.office = (TextView) convertView.findViewById(R.id.office);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.opinion = (TextView) convertView.findViewById(R.id.opinion);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.time.setText(flowBean.getTime());
		// The office line is switched to visible only here and is prefixed with the
		// approval-opinion label. An empty office hides the line.
		if (!TextUtils.isEmpty(flowBean.getOffice())) {
			holder.office.setVisibility(View.VISIBLE);
			holder.office.setText("审批意见:"+flowBean.getOffice());
		} else {
			holder.office.setVisibility(View.GONE);
		}
		holder.flow.setText(flowBean.getFlow());
		holder.name.setText(flowBean.getName());
		
		return convertView;
	}
	
	
	static class ViewHolder {
		TextView time;
		TextView flow;
		TextView office;
		TextView name;
		TextView opinion;
	}
	
	
}
