/*
 * Shows schedule entries as rows of start time and title, inflating event_item only for new views
 * and reusing the holder kept in each recycled view's tag.
 */
package cn.obtarel.mobile.zht.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.base.RootAdapter;
import cn.obtarel.mobile.zht.bean.ScheduleBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class EventListAdapter  extends RootAdapter {
	private List<ScheduleBean>arr;
	
	public EventListAdapter(Context ctx,List<ScheduleBean>arr) {
		super(ctx);
		this.arr=arr;
	}
	
	/**
	 * A null list becomes an empty one, so later counts report zero rows instead of the
	 * RootAdapter fallback; this method does not refresh the list view itself.
	 */
	public void setDataSet(List<ScheduleBean>arr){
		if(arr==null){
			arr=new ArrayList<ScheduleBean>();
		}
		this.arr=arr;
	}
	@Override
	public int getCount() {
		return arr!=null?arr.size():super.getCount();
	}
	
	@Override
	public Object getItem(int position) {
		return arr!=null?arr.get(position):super.getItem(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView=mInfalter.inflate(R.layout.event_item, null);
			viewHolder=new ViewHolder();
			viewHolder.time=(TextView) convertView.findViewById(R.id.time);
			viewHolder.title=(TextView) convertView.findViewById(R.id.title);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// The start date goes through Long.valueOf as epoch milliseconds and is formatted as
		// 24-hour time in the default time zone, e.g. 3600000 shows "01:00" when that zone is UTC;
		// a non-numeric string throws NumberFormatException.
		viewHolder.time.setText(new SimpleDateFormat("HH:mm").format(Long.valueOf(arr.get(position).getStartDate())));
		viewHolder.title.setText(arr.get(position).getTitle());
		return convertView;
	}
	
	
	static class ViewHolder{
		TextView time;
		TextView title;
	}
	
}
