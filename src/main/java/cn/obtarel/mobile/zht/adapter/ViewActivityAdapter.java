package cn.obtarel.mobile.zht.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.action.BtnDelOnClickListener;
import cn.obtarel.mobile.zht.base.RootAdapter;
import cn.obtarel.mobile.zht.bean.ViewBean;

import java.util.ArrayList;
import java.util.List;

/**
 * When isShow is 1, the row at selectedPosition shows a delete button in place of its content.
 */
public class ViewActivityAdapter extends RootAdapter {
	private List<ViewBean> arr;
	private int isShow;
	private int selectedPosition;
	private BtnDelOnClickListener listener;
	
	/**
	 * This sets the initial isShow. selectedPosition starts at 0, so passing 1 here marks row 0.
	 */
	public ViewActivityAdapter(Context ctx,List<ViewBean> arr,int isShow) {
		super(ctx);
		this.arr=arr;
		this.isShow=isShow;
	}
	
	/**
	 * A null list becomes empty. selectedPosition and isShow take effect on the next getView.
	 */
	public void setDataSet(List<ViewBean> arr,int selectedPosition,int isShow){
		if(arr==null){
			arr=new ArrayList<ViewBean>();
		}
		this.isShow=isShow;
		this.selectedPosition=selectedPosition;
		this.arr=arr;
	}
	
	public void setListener(BtnDelOnClickListener listener) {
		this.listener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView==null) {
			convertView=mInfalter.inflate(R.layout.view_list_item, null);
			viewHolder=new ViewHolder();
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.img_lin=(LinearLayout) convertView.findViewById(R.id.img_lin);
			viewHolder.delete = (Button) convertView.findViewById(R.id.delete);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		// The selected row's delete click asks the listener to delete it, and its time, content and
		// title are not rebound.
		if(selectedPosition==position&&isShow==1){
			viewHolder.delete.setVisibility(View.VISIBLE);
			viewHolder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (listener != null) {
						listener.onClick();
					}
				}
			});
		}else{
			// A recycled row may still show the delete button of the row it was.
			viewHolder.delete.setVisibility(View.GONE);
			ViewBean vb=arr.get(position);
			if(vb!=null){
				// The literal text "null" is treated like a missing value and shown blank.
				if(vb.getTime()==null||vb.getTime().equals("null")){
					viewHolder.time.setText("");
				}else{
					viewHolder.time.setText(vb.getTime());
				}
				if(vb.getContent()==null||vb.getContent().equals("null")){
					viewHolder.content.setText("");
				}else{
					viewHolder.content.setText(vb.getContent());
				}
				if(vb.getTitle()==null||vb.getTitle().equals("null")){
					viewHolder.name.setText("");
				}else{
					viewHolder.name.setText(vb.getTitle());
				}
				// The image area is hidden on every content row.
				viewHolder.img_lin.setVisibility(View.GONE);
				viewHolder.img.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	
	
	static class ViewHolder{
		TextView time;
		TextView content;
		TextView name;
		ImageView img;
		LinearLayout img_lin;
		Button delete;
	}
	
}
