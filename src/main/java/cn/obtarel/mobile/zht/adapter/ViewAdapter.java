/*
 * Binds a list of ViewBean records to list rows, each with a title, time, content, icon, delete
 * button and write-off markers. getView picks the layout per row: view_list_item_02 for new rows
 * and for rows whose title has the loan-amount or total-reimbursement label, and view_list_item_03
 * for image code "1010". It then fills the texts, the MenuColor background and the MenuImg icon,
 * and calls isShowXiaoZhang. setDataSet replaces the list, isShow and the delete row, which
 * getView reads on each bind. Delete and write-off clicks go to the one BtnDelOnClickListener.
 */
package cn.obtarel.mobile.zht.adapter;

import android.content.Context;
import android.util.Log;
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
import cn.obtarel.mobile.zht.util.MenuColor;
import cn.obtarel.mobile.zht.util.MenuImg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ViewAdapter extends RootAdapter {
	private List<ViewBean> arr;
	private int pos;
	private int selectedPosition;
	/**
	 * 1 shows the delete button on the selected row; any other value hides it on every row.
	 */
	private int isShow;
	private BtnDelOnClickListener listener;
	/**
	 * The list is kept as given, not copied; pos here only feeds the colour arithmetic in getView
	 * and setDataSet never changes it.
	 */
	public ViewAdapter(Context context,List<ViewBean> arr,int pos,int isShow){
		super(context);
		this.arr = arr;
		this.pos = pos;
		this.isShow = isShow;
	}
	
	/**
	 * 设置数据源
	 * @param arr 集合
	 * @param pos 索引
	 * @param isShow是否显示删除按钮 1显示0不显示
	 * @return void
	 */
	public void setDataSet(List<ViewBean> arr,int pos,int isShow){
		// A null list becomes an empty one, so getCount returns 0 instead of deferring to
		// RootAdapter.
		if(arr == null){
			arr = new ArrayList<ViewBean>();
		}
		this.isShow = isShow;
		this.selectedPosition = pos;
		this.arr = arr;
	}
	@Override
	public int getCount() {
		// arr can be null only when the constructor was given null.
		if(arr != null){
			return arr.size();
		}else{
			return super.getCount();
		}
	}
	
	
	@Override
	public Object getItem(int position){
		if (arr!=null) {
			return arr.get(position);
		}else{
			return super.getItem(position);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

			ViewBean bean = arr.get(position);
			ViewHolder hold=null;
			// Rows with either amount label never reuse a recycled view and get a fresh
			// view_list_item_02 on each bind.
			if (convertView == null ||bean.getTitle().indexOf("借款金额：")!=-1||bean.getTitle().indexOf("总报销金额：")!=-1) {
				convertView = mInfalter.inflate(R.layout.view_list_item_02,null);
				hold = new  ViewHolder();
				//销账
				hold.signXiaozhanginBaoxiao=(TextView)convertView.findViewById(R.id.signXiaozhanginBaoxiao);//报销单是否已经销账
				hold.xiaozhang=(TextView)convertView.findViewById(R.id.xiaozhang);//是否销账
				hold.content=(TextView) convertView.findViewById(R.id.content);//内容
				hold.name=(TextView) convertView.findViewById(R.id.name);//名称
				hold.time=(TextView) convertView.findViewById(R.id.time);//时间
				hold.img=(ImageView) convertView.findViewById(R.id.img);//图片
				hold.img_lin=(LinearLayout)convertView.findViewById(R.id.img_lin);//图片背景
				hold.delete=(Button)convertView.findViewById(R.id.delete);
				// 设置滚动
				hold.name.setSelected(true);
			
				// The tag carries the holder so that the else branch below can fetch it without
				// another findViewById.
				convertView.setTag(hold);
			}
			Log.i("tiaoshi:------",bean.getContent());
			// After the block above convertView is never null, so only image code "1010" picks
			// view_list_item_03, which replaces any view just inflated.
			if(convertView==null||bean.getImg().equals("1010")){
				convertView = mInfalter.inflate(R.layout.view_list_item_03,null);
				hold = new  ViewHolder();
				//销账
				hold.signXiaozhanginBaoxiao=(TextView)convertView.findViewById(R.id.signXiaozhanginBaoxiao);//报销单是否已经销账
				hold.xiaozhang=(TextView)convertView.findViewById(R.id.xiaozhang);//是否销账
				hold.content=(TextView) convertView.findViewById(R.id.content);
				hold.name=(TextView) convertView.findViewById(R.id.name);
				hold.time=(TextView) convertView.findViewById(R.id.time);
				hold.img=(ImageView) convertView.findViewById(R.id.img);
				hold.img_lin=(LinearLayout)convertView.findViewById(R.id.img_lin);
				hold.delete=(Button)convertView.findViewById(R.id.delete);
			
				// 设置滚动
				hold.name.setSelected(true);
				convertView.setTag(hold);
			}else {
				// Reached for recycled rows and for rows inflated by the first block, whose tag
				// was set there.
				hold=(ViewHolder)convertView.getTag();
			}
			
			
			// The delete button shows only on the row at the index passed to setDataSet, and only
			// when isShow is 1; selectedPosition stays 0 until setDataSet is called.
			if(selectedPosition==position&&isShow==1){
				hold.delete.setVisibility(View.VISIBLE);
				hold.delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (listener!=null) {
							listener.onClick();
						}
					}
				});
			}else{
				hold.delete.setVisibility(View.GONE);
			}
			// 根据数据显示图片颜色
			int color = (int) Math.floor(pos / 6) * 6;
			int colors = pos - color;
			// The icon background is looked up from the bean's image code; the icon itself comes
			// from MenuImg below.
			int id = MenuColor.getResourceIDByType(bean.getImg());
	
			if (bean != null) {
	
				// 设置时间
				if(bean.getTime().equals("null")){
					hold.time.setText("");
				}else{
					hold.time.setText(bean.getTime());
				}
				// 设置内容
				if(bean.getContent().equals("null")){
					hold.content.setText("");
				}else{
					// Commas split the content into lines, so "a,b" shows as two lines.
					hold.content.setText(bean.getContent().replace(",", "\n"));
				}
				
				// 设置名称
				if(bean.getTitle().equals("null")){
					hold.name.setText("");
				}else{
					hold.name.setText(bean.getTitle());
					Log.i("ceshi:--------", bean.getTitle());
					Log.i("ceshi:--------", bean.getTime());
					Log.i("ceshi:--------", bean.getContent());
				}
				
				
				// 设置图标
				hold.img_lin.setBackgroundResource(id);
				int img = MenuImg.getResourceIDByType(arr.get(position).getImg());
				hold.img.setImageResource(img);
				//是否显示小张或者销账
				isShowXiaoZhang(bean,hold);
				
			}
		return convertView;
	}
	/**
	 * For loan rows, "隐藏销账" or any other non-null value hides the write-off button, "显示销账" shows
	 * it and sends the bean id on click, and null leaves it unchanged. For reimbursement rows,
	 * only "销账" shows the marker.
	 */
	private void isShowXiaoZhang(final ViewBean bean,ViewHolder hold){
		if(bean.getTitle().indexOf("借款金额：")!=-1){
			String signShowXiaozhang = bean.getSignShowXiaozhang();
			if (signShowXiaozhang!=null) {
				if("隐藏销账".equals(signShowXiaozhang)){
					hold.xiaozhang.setVisibility(View.GONE);
				}else if("显示销账".equals(signShowXiaozhang)){
					hold.xiaozhang.setVisibility(View.VISIBLE);
					hold.xiaozhang.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (listener!=null) {
								listener.onXiaoZhangClick(bean.getId());
							}
						}

						
					});
				}else{
					hold.xiaozhang.setVisibility(View.GONE);
				}
			}
		}
		
		// This label has no colon, so it matches more titles than the check in getView.
		if(bean.getTitle().indexOf("总报销金额")!=-1){
			String signShowXiaozhang = bean.getSignShowXiaozhang();
			if (signShowXiaozhang!=null) {
				if("销账".equals(signShowXiaozhang)){
					hold.signXiaozhanginBaoxiao.setVisibility(View.VISIBLE);
				}else{
					hold.signXiaozhanginBaoxiao.setVisibility(View.GONE);
				}
		    }else{
		    	hold.signXiaozhanginBaoxiao.setVisibility(View.GONE);
		    }
			
		}
	}
	/**
	 * Holds the views found in one row so a recycled row can be filled without searching its
	 * layout again.
	 */
	private class ViewHolder {
		TextView time;
		TextView content;
		TextView  name;// 文字说明
		ImageView img;// 图标
		LinearLayout img_lin;
		Button delete;
		TextView signXiaozhanginBaoxiao;
		TextView xiaozhang;
	}
	
	public BtnDelOnClickListener getListener() {
		return listener;
	}

	/**
	 * The listener is read when a click happens, so it can be set or replaced after rows are
	 * bound; while it is null, clicks do nothing.
	 */
	public void setListener(BtnDelOnClickListener listener) {
		this.listener = listener;
	}
	SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Formatted once when the adapter is created, as "yyyy-MM-dd HH:mm".
	 */
	String SendTime=df.format(new Date());
	private Object getResources() {
		return null;
	}
	
}
