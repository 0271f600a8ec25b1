/*
 * Stand-in for the DraggableGridViewPager widget, written for this app: a ViewGroup
 * that lays its adapter's item views out in a grid, page after page to the right.
 * A horizontal swipe turns the page; a tap is an item click; a long press is an item
 * long click and picks the item up, and dropping it on another item reports a rearrange.
 */
package com.coco.draggablegridviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class DraggableGridViewPager extends ViewGroup {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	public interface OnRearrangeListener {
		void onRearrange(int oldIndex, int newIndex);
	}

	private static final int COL_COUNT = 3;
	private static final int ROW_COUNT = 3;
	private static final int SCROLL_STATE_IDLE = 0;
	private static final int SCROLL_STATE_DRAGGING = 1;

	private ListAdapter adapter;
	private AdapterView.OnItemClickListener onItemClickListener;
	private AdapterView.OnItemLongClickListener onItemLongClickListener;
	private OnPageChangeListener onPageChangeListener;
	private OnRearrangeListener onRearrangeListener;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	private final int touchSlop;
	private int curPage = 0;
	private float downX, downY;
	private int downIndex = -1;
	private int dragIndex = -1;
	private boolean pageDragging = false;
	private boolean longPressed = false;

	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			longPressed = true;
			View child = getChildAt(downIndex);
			if (onItemLongClickListener != null) {
				onItemLongClickListener.onItemLongClick(null, child, downIndex, adapter.getItemId(downIndex));
			}
			dragIndex = downIndex;
			// drawn above the other items while it is dragged
			child.setTranslationZ(8);
		}
	};

	public DraggableGridViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		populate();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		onPageChangeListener = listener;
	}

	public void setOnRearrangeListener(OnRearrangeListener listener) {
		onRearrangeListener = listener;
	}

	private void populate() {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		if (curPage >= getPageCount()) {
			setCurrentPage(getPageCount() - 1);
		}
		requestLayout();
	}

	private int getPageCount() {
		int perPage = COL_COUNT * ROW_COUNT;
		return Math.max(1, (getChildCount() + perPage - 1) / perPage);
	}

	private void setCurrentPage(int page) {
		page = Math.max(0, Math.min(page, getPageCount() - 1));
		scrollTo(page * getWidth(), 0);
		if (page != curPage) {
			curPage = page;
			if (onPageChangeListener != null) {
				onPageChangeListener.onPageSelected(page);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / COL_COUNT;
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? cellWidth * ROW_COUNT + getPaddingTop() + getPaddingBottom()
				: MeasureSpec.getSize(heightMeasureSpec);
		int cellHeight = (height - getPaddingTop() - getPaddingBottom()) / ROW_COUNT;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int perPage = COL_COUNT * ROW_COUNT;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int page = i / perPage;
			int col = i % perPage % COL_COUNT;
			int row = i % perPage / COL_COUNT;
			int left = page * width + getPaddingLeft() + col * child.getMeasuredWidth();
			int top = getPaddingTop() + row * child.getMeasuredHeight();
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
		scrollTo(curPage * width, 0);
	}

	/** The adapter position of the item under (x, y) on the current page, or -1. */
	private int indexAt(float x, float y) {
		int sx = (int) x + getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (i != dragIndex && sx >= child.getLeft() && sx < child.getRight() && y >= child.getTop()
					&& y < child.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dx = ev.getX() - downX;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downIndex = indexAt(downX, downY);
			longPressed = false;
			if (downIndex >= 0) {
				postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragIndex >= 0) {
				View child = getChildAt(dragIndex);
				child.setTranslationX(dx);
				child.setTranslationY(ev.getY() - downY);
			} else if (pageDragging || Math.abs(dx) > touchSlop) {
				removeCallbacks(longPress);
				if (!pageDragging) {
					pageDragging = true;
					if (onPageChangeListener != null) {
						onPageChangeListener.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
					}
				}
				int max = (getPageCount() - 1) * getWidth();
				int x = Math.max(0, Math.min(max, (int) (curPage * getWidth() - dx)));
				scrollTo(x, 0);
				if (onPageChangeListener != null && getWidth() > 0) {
					onPageChangeListener.onPageScrolled(x / getWidth(), (float) (x % getWidth()) / getWidth(),
							x % getWidth());
				}
			} else if (Math.abs(ev.getY() - downY) > touchSlop) {
				removeCallbacks(longPress);
				downIndex = -1;
			}
			return true;
		case MotionEvent.ACTION_UP:
			removeCallbacks(longPress);
			if (dragIndex >= 0) {
				int from = dragIndex;
				View child = getChildAt(from);
				child.setTranslationX(0);
				child.setTranslationY(0);
				child.setTranslationZ(0);
				int to = indexAt(ev.getX(), ev.getY());
				dragIndex = -1;
				if (to >= 0 && onRearrangeListener != null) {
					onRearrangeListener.onRearrange(from, to);
				}
			} else if (pageDragging) {
				pageDragging = false;
				if (Math.abs(dx) > getWidth() / 4) {
					setCurrentPage(dx < 0 ? curPage + 1 : curPage - 1);
				} else {
					setCurrentPage(curPage);
				}
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
				}
			} else if (!longPressed && downIndex >= 0 && onItemClickListener != null) {
				onItemClickListener.onItemClick(null, getChildAt(downIndex), downIndex, adapter.getItemId(downIndex));
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			if (dragIndex >= 0) {
				View child = getChildAt(dragIndex);
				child.setTranslationX(0);
				child.setTranslationY(0);
				child.setTranslationZ(0);
				dragIndex = -1;
			}
			pageDragging = false;
			setCurrentPage(curPage);
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
