/*
 * Tracks a pull with three pieces of state: mPullState holds the direction of the current gesture
 * and is set only in isRefreshViewScroll; mHeaderState and mFooterState move between
 * PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING. Both directions move the children by
 * changing one value, the header's top margin: raising it reveals the header, and lowering it
 * below -mHeaderViewHeight pushes the content up to reveal the footer. onInterceptTouchEvent takes
 * the gesture from the content once it qualifies, and onTouchEvent then drives the margin until
 * release. While either side is REFRESHING no new pull starts until the matching complete method
 * is called.
 */
package cn.obtarel.mobile.zht.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多. A vertical LinearLayout around the ScrollView/ListView it holds in XML. A
 * header above it (hidden by a negative top margin) and a footer below it are built in code. A pull
 * down at the top of the content past the header's height calls the header listener; a pull up at
 * its bottom past the footer's height calls the footer listener.
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * PULL_UP_STATE and PULL_DOWN_STATE are values of mPullState; the other three are values of
	 * mHeaderState and mFooterState.
	 */
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	private View mHeaderView;
	private View mFooterView;
	private View mContentView;
	private TextView mHeaderTextView;
	private TextView mHeaderUpdateTextView;
	private TextView mFooterTextView;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	// -1: no pull in progress
	private int mPullState = -1;
	/**
	 * Raw screen y of the last ACTION_DOWN; deltaY is measured from here for the whole gesture.
	 */
	private int mDownY;
	/**
	 * Smallest move in pixels that counts as a drag; shorter moves are left to the content.
	 */
	private int mTouchSlop;
	private boolean mFooterEnabled;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp in pixels: at density 2 the header is 120 pixels tall, and the footer uses the same
		// height.
		mHeaderViewHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mFooterViewHeight = mHeaderViewHeight;

		// 头部: 提示文字 + 最近更新时间
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(VERTICAL);
		header.setGravity(Gravity.CENTER);
		mHeaderTextView = new TextView(context);
		mHeaderTextView.setTextColor(0xff666666);
		mHeaderTextView.setText("下拉刷新");
		mHeaderUpdateTextView = new TextView(context);
		mHeaderUpdateTextView.setTextColor(0xff999999);
		mHeaderUpdateTextView.setTextSize(12);
		mHeaderUpdateTextView.setVisibility(View.GONE);
		header.addView(mHeaderTextView);
		header.addView(mHeaderUpdateTextView);
		mHeaderView = header;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A negative top margin equal to the height puts the header just above the top edge, out
		// of sight.
		params.topMargin = -mHeaderViewHeight;
		// Added before the XML children are inflated, so it stays the first child.
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Index 1 is the first XML child, since the header is child 0; with no XML child this
		// returns null and the next line throws.
		mContentView = getChildAt(1);
		// The content fills this view, so the footer starts just below the visible area.
		LayoutParams contentParams = (LayoutParams) mContentView.getLayoutParams();
		contentParams.height = LayoutParams.MATCH_PARENT;
		// Weight 0 leaves the height to MATCH_PARENT, so the content fills the view and the footer
		// added next lies below the visible area.
		contentParams.weight = 0;

		mFooterTextView = new TextView(getContext());
		mFooterTextView.setTextColor(0xff666666);
		mFooterTextView.setGravity(Gravity.CENTER);
		mFooterTextView.setText("上拉加载更多");
		mFooterView = mFooterTextView;
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			// Each new gesture starts with no pull direction.
			mPullState = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRefreshViewScroll(y - mDownY)) {
				// Returning true takes the rest of the gesture from the content, so the later
				// events go to onTouchEvent.
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mPullState = -1;
			// Returning true keeps the MOVE and UP events of a gesture that reaches this view
			// directly.
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mDownY;
			// The direction is chosen once per gesture: after mPullState is set, later moves skip
			// this check and keep pulling even if deltaY changes sign.
			if (mPullState == -1 && !isRefreshViewScroll(deltaY)) {
				break;
			}
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The header margin records how far the pull went; 0 or more means the header is fully
			// shown.
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				// With 120-pixel header and footer the margin must reach -240, which
				// footerPrepareToRefresh gives at a finger move of 240 pixels upward.
				if (-topMargin >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			// Cleared so the next gesture has to qualify again through isRefreshViewScroll.
			mPullState = -1;
			break;
		}
		return super.onTouchEvent(e);
	}

	/**
	 * 是否由本控件处理这次滑动: 内容在顶部时下拉, 或在底部时上拉
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No pull starts while either side is refreshing, or before the finger has moved at least
		// mTouchSlop pixels.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		// canScrollVertically(-1) being false means the content is already at its top.
		if (deltaY > 0 && mOnHeaderRefreshListener != null && !mContentView.canScrollVertically(-1)) {
			mPullState = PULL_DOWN_STATE;
			return true;
		}
		// A pull up also needs the footer enabled through setOnFooterRefreshListener and the
		// content unable to scroll further down.
		if (deltaY < 0 && mFooterEnabled && mOnFooterRefreshListener != null
				&& !mContentView.canScrollVertically(1)) {
			mPullState = PULL_UP_STATE;
			return true;
		}
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) {
		// 拉动距离的一半, 不高于初始位置
		int newTopMargin = Math.max(-mHeaderViewHeight + deltaY / 2, -mHeaderViewHeight);
		setHeaderTopMargin(newTopMargin);
		// The state checks keep the text from being set again on every move.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText("松开后刷新");
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText("下拉刷新");
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		// Mirror of the header case: min keeps the margin at or below -mHeaderViewHeight, so a
		// pull up can only push the content upward.
		int newTopMargin = Math.min(-mHeaderViewHeight + deltaY / 2, -mHeaderViewHeight);
		setHeaderTopMargin(newTopMargin);
		if (-newTopMargin >= mHeaderViewHeight + mFooterViewHeight && mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText("松开后加载");
			mFooterState = RELEASE_TO_REFRESH;
		} else if (-newTopMargin < mHeaderViewHeight + mFooterViewHeight && mFooterState != PULL_TO_REFRESH) {
			mFooterTextView.setText("上拉加载更多");
			mFooterState = PULL_TO_REFRESH;
		}
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// Margin 0 keeps the header fully shown while refreshing.
		setHeaderTopMargin(0);
		mHeaderTextView.setText("正在刷新...");
		// A pull down only starts when a header listener is set, so it is present when this runs.
		mOnHeaderRefreshListener.onHeaderRefresh(this);
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Hides the header and pushes the content up by the footer height, so the footer stays in
		// view while loading.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterTextView.setText("正在加载...");
		mOnFooterRefreshListener.onFooterRefresh(this);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		// Setting the params again triggers a new layout so the margin change is drawn.
		mHeaderView.setLayoutParams(params);
	}

	/**
	 * 头部刷新完成, 收起头部
	 */
	public void onHeaderRefreshComplete() {
		// Until this or onFooterRefreshComplete runs, a REFRESHING state stays in place and blocks
		// every new pull.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderTextView.setText("下拉刷新");
		mHeaderState = PULL_TO_REFRESH;
	}

	/**
	 * 头部刷新完成, 并显示最近更新时间
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		// The time line stays visible from now on; the no-argument version does not hide it.
		mHeaderUpdateTextView.setText(lastUpdated);
		mHeaderUpdateTextView.setVisibility(View.VISIBLE);
		onHeaderRefreshComplete();
	}

	/**
	 * 底部加载完成, 收起底部
	 */
	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterTextView.setText("上拉加载更多");
		mFooterState = PULL_TO_REFRESH;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	/**
	 * @param footerEnabled whether a pull up at the bottom loads more
	 */
	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener, boolean footerEnabled) {
		mOnFooterRefreshListener = footerRefreshListener;
		// Passing false keeps the listener but stops any pull up from starting.
		mFooterEnabled = footerEnabled;
	}

	/**
	 * 下拉刷新监听
	 */
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * 上拉加载更多监听
	 */
	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
