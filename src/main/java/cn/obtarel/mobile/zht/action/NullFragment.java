/*
 * Fragment that only inflates the null_fragment layout; newInstance stores the given
 * SecondFragment and HomeBean in fields, which onCreateView does not read.
 */
package cn.obtarel.mobile.zht.action;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.obtarel.mobile.zht.R;
import cn.obtarel.mobile.zht.bean.HomeBean;

public class NullFragment extends Fragment{

	private SecondFragment mActivity;
	private HomeBean bean;
	private View root;
	
	public static NullFragment newInstance(SecondFragment activity ,HomeBean bean){
		NullFragment fragment = new NullFragment();
		fragment.mActivity = activity;
		fragment.bean = bean;
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		root = inflater.inflate(R.layout.null_fragment, container, false);
		return root;
	}
	
}
