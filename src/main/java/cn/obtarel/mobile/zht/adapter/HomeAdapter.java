/*
 * Fills home tiles, one per HomeBean, inflating itme_home through View.inflate and keeping the
 * image and badge views in a holder. Each tile's background drawable is chosen from the bean's img
 * code string, and its badge text and visibility from the bean's total. The adapter reads
 * mHomeList directly on each call, so changes the owner makes to that list appear once the view is
 * refreshed.
 */
package cn.obtarel.mobile.zht.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.bean.HomeBean;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference from the constructor; getCount throws if it is null.
	 */
	private ArrayList<HomeBean> mHomeList;

	public HomeAdapter(Context context, ArrayList<HomeBean> homeList) {
		this.mContext = context;
		this.mHomeList = homeList;
	}

	@Override
	public int getCount() {
		return mHomeList.size();
	}

	@Override
	public Object getItem(int position) {
		return mHomeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// With a null root, the inflated root is not given layout parameters from any parent
			// at this point.
			convertView = View.inflate(mContext, R.layout.itme_home, null);
			holder = new ViewHolder();
			holder.imgBtn=(ImageView)convertView.findViewById(R.id.imgBtn);
			// txt_random is the badge stored as title; it shows the total, not a heading.
			holder.title=(TextView)convertView.findViewById(R.id.txt_random);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// The code is compared with equals on the literal side, so a null img matches no branch
		// and throws nothing.
		HomeBean  homeBean=mHomeList.get(position);
		String img=homeBean.getImg();
		String txt=homeBean.getTotal();
		// the item code selects the tile background
		if ("1011".equals(img)) {
			holder.imgBtn.setBackgroundResource(R.drawable.payment_application);
		}else if("1001".equals(img)){
			holder.imgBtn.setBackgroundResource(R.drawable.expense_application);
		}else if("1010".equals(img)){
			holder.imgBtn.setBackgroundResource(R.drawable.home_bg_7);
		}else if("1000".equals(img)){
			holder.imgBtn.setBackgroundResource(R.drawable.home_bg_3);
		}else if("100".equals(img)){
			holder.imgBtn.setBackgroundResource(R.drawable.home_bg_2);
		}else if("011".equals(img)){
			holder.imgBtn.setBackgroundResource(R.drawable.home_bg_6);
		}else if("010".equals(img)){
			holder.imgBtn.setBackgroundResource(R.drawable.home_bg_1);
		}else if("1100".equals(img)){
			holder.imgBtn.setBackgroundResource(R.drawable.payment_approve);
		}else if("101".equals(img)){
			holder.imgBtn.setBackgroundResource(R.drawable.home_bg_4);
		}else if("111".equals(img)){
			holder.imgBtn.setBackgroundResource(R.drawable.home_bg_5);
		}else if("001".equals(img)){
			holder.imgBtn.setBackgroundResource(R.drawable.expense_approve);
		}else if("1101".equals(img)){
			holder.imgBtn.setBackgroundResource(R.drawable.home_bg_12);
		}else if("1110".equals(img)){
			holder.imgBtn.setBackgroundResource(R.drawable.home_bg_13);
		}else if("1111".equals(img)){
			holder.imgBtn.setBackgroundResource(R.drawable.home_bg_tsjy);
		}else if("10000".equals(img)){
			holder.imgBtn.setBackgroundResource(R.drawable.home_bg_hyda);
		}else if("10001".equals(img)){
			holder.imgBtn.setBackgroundResource(R.drawable.home_bg_htsp);
		}else if("10010".equals(img)){
			holder.imgBtn.setBackgroundResource(R.drawable.home_bg_htsq);
		}else if("1000010".equals(img)){
			holder.imgBtn.setBackgroundResource(R.drawable.home_bg_fqhy);
		}
		
		Log.i("IMG", "img=="+img);
		
		// A null or "0" total hides the badge, which a recycled tile may still show. Any other
		// value, e.g. "3", is made visible and shown as text.
		if(txt!=null&&!txt.equals("0")){
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(txt);
		}else{
			holder.title.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		ImageView imgBtn;
		TextView title;
	}
}
