/*
 * Base class for fragments shown inside MainTabActivity; the cast in onAttach throws
 * ClassCastException if a subclass is attached to any other activity.
 */
package cn.obtarel.mobile.zht.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import cn.obtarel.mobile.zht.action.MainTabActivity;

/**
 * MainTabActivity各个tab中Fragment的基类: mActivity为宿主Activity, 在onAttach中设置
 */
public abstract class BaseFragment extends Fragment {
	protected MainTabActivity mActivity;

	public BaseFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// mActivity stays null until this runs, so subclasses can use it only after attachment.
		mActivity = (MainTabActivity) context;
	}
}
