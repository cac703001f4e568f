/*
 * Lays every adapter item out in one row and scrolls the row sideways by drag or fling. On a data
 * change it drops all child views and asks the adapter for a fresh view for each position, without
 * recycling. It then measures the children and places them from the left padding, shifted by
 * mScrollX. Scrolling moves children only through positionChildren, clamped to 0..mMaxX, which
 * onLayout recomputes, and a fling is stepped each frame by computeScroll. onInterceptTouchEvent
 * claims a gesture once it passes the touch slop or stops a running fling; onTouchEvent then
 * scrolls, flings or turns a tap into an item click.
 */
package com.gallazo.gift.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：把 adapter 的每一项从左到右排开，手指左右拖动或快速滑动时滚动
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** 数据是否有变化，需要重新取子 View */
	private boolean mDataChanged = true;
	/** 当前横向滚动的距离 */
	private int mScrollX = 0;
	/** 最大滚动距离 */
	private int mMaxX = 0;
	/**
	 * An index into the children, which match adapter positions one to one because every item gets
	 * a child.
	 */
	private int mSelectedPosition = INVALID_POSITION;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * The distance in pixels a finger must move before a touch counts as a drag, scaled for the
	 * screen density.
	 */
	private int mTouchSlop;
	private int mMinFlingVelocity;
	/**
	 * mDownX is where the finger went down and is used for the slop test; mLastX is the last x
	 * seen and is used for the delta of each move.
	 */
	private float mDownX;
	private float mLastX;
	private boolean mIsDragging = false;

	/**
	 * onChanged keeps the scroll position, which onLayout then clamps to the new row width;
	 * onInvalidated also returns to the start.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			mScrollX = 0;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Calling onInvalidated directly forces a refill and a return to the leftmost position,
		// also when the adapter is null.
		mDataObserver.onInvalidated();
	}

	@Override
	public View getSelectedView() {
		// Out-of-range positions, INVALID_POSITION included, give null.
		if (mSelectedPosition < 0 || mSelectedPosition >= getChildCount()) {
			return null;
		}
		return getChildAt(mSelectedPosition);
	}

	/** 把第 position 项滚动到最左边 */
	@Override
	public void setSelection(int position) {
		mSelectedPosition = position;
		View child = getSelectedView();
		if (child != null) {
			mScroller.forceFinished(true);
			// child.getLeft() already includes the -mScrollX shift, so this is the child's offset
			// in the row. Example: mScrollX 100, left 40 and padding 10 give a target of 130.
			// scrollToX still clamps it to mMaxX.
			scrollToX(mScrollX + child.getLeft() - getPaddingLeft());
		}
	}

	/** 取 adapter 的全部子 View */
	private void fillChildren() {
		// Every old child is dropped and getView gets a null convertView, so all items exist as
		// views at once, including those off screen.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
				// preventRequestLayout is true because this runs inside measure or layout, so no
				// further layout pass is requested.
				addViewInLayout(child, -1, params, true);
			}
		}
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The children must exist before they can be measured.
		if (mDataChanged) {
			fillChildren();
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int maxChildHeight = measureItems(heightMeasureSpec);
		// Only an UNSPECIFIED width sizes the view to the whole row plus padding. EXACTLY and
		// AT_MOST both take the offered width, so wrap_content fills the space offered.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? getItemsWidth() + getPaddingLeft() + getPaddingRight()
				: MeasureSpec.getSize(widthMeasureSpec);
		int height = heightMode == MeasureSpec.EXACTLY ? heightSize
				: maxChildHeight + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(width, height);
	}

	/** 量出每个子 View 的大小，返回最高的高度 */
	private int measureItems(int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// The height left inside the padding, never below 0.
		int space = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
				- getPaddingBottom());
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// Only a positive fixed width is exact; MATCH_PARENT and WRAP_CONTENT are negative
			// constants and both measure without a limit, since the row has no width to share.
			int childWidthSpec = params.width > 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			// MATCH_PARENT fills the space only under an EXACTLY parent; under AT_MOST it is
			// capped at the space like wrap_content.
			int childHeightSpec;
			if (params.height > 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
			} else if (heightMode == MeasureSpec.UNSPECIFIED) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			} else if (params.height == LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(space, MeasureSpec.EXACTLY);
			} else {
				childHeightSpec = MeasureSpec.makeMeasureSpec(space, MeasureSpec.AT_MOST);
			}
			child.measure(childWidthSpec, childHeightSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		return maxChildHeight;
	}

	private int getItemsWidth() {
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			totalWidth += getChildAt(i).getMeasuredWidth();
		}
		return totalWidth;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// If the data changed without onMeasure running first, the children are fetched here and
		// measured against the final height as exact.
		if (mDataChanged) {
			fillChildren();
			measureItems(MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		}
		// Example: items 500 wide in a view 320 wide with padding 10 on each side leave 300
		// inside, so mMaxX is 200; a row narrower than that gives 0.
		mMaxX = Math.max(0, getItemsWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
		// Keeps the scroll valid after the row shrinks or the view grows.
		mScrollX = Math.max(0, Math.min(mScrollX, mMaxX));
		positionChildren();
	}

	/** 按当前滚动距离从左到右摆放子 View */
	private void positionChildren() {
		// Children sit edge to edge with no gaps, all aligned at the top padding.
		int x = getPaddingLeft() - mScrollX;
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, top, x + w, top + child.getMeasuredHeight());
			x += w;
		}
	}

	private void scrollToX(int x) {
		// A position that is unchanged after clamping skips the relayout and the redraw.
		int newX = Math.max(0, Math.min(x, mMaxX));
		if (newX != mScrollX) {
			mScrollX = newX;
			positionChildren();
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame moves the row to its current position and posts
		// another redraw to continue.
		if (mScroller.computeScrollOffset()) {
			scrollToX(mScroller.getCurrX());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			// 按下时停住还在进行的滑动，这次触摸也就归列表自己
			mIsDragging = mScroller.computeScrollOffset() && !mScroller.isFinished();
			if (mIsDragging) {
				// Jumps to the fling's current position before it is stopped, so the content does
				// not snap.
				scrollToX(mScroller.getCurrX());
			}
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Past the slop the gesture is claimed, and the parent is told not to intercept it.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				startDragging(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsDragging = false;
			break;
		}
		// Returning true sends the rest of the gesture to onTouchEvent; until then the children
		// get the events.
		return mIsDragging;
	}

	private void startDragging(MotionEvent ev) {
		mIsDragging = true;
		mLastX = ev.getX();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The tracker lives for one gesture and is released in endTouch.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				startDragging(ev);
			}
			if (mIsDragging) {
				// The row scrolls against the finger: x going from 200 to 180 adds 20 to the
				// scroll.
				scrollToX(mScrollX + (int) (mLastX - ev.getX()));
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				// The velocity is in pixels per second and is negated because the content moves
				// opposite to the finger; the fling is bounded to 0..mMaxX.
				int velocity = (int) mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity) {
					mScroller.fling(mScrollX, 0, -velocity, 0, 0, mMaxX, 0, 0);
					invalidate();
				}
			} else {
				// A touch that never passed the slop counts as a tap on the child under it.
				clickChildAt((int) ev.getX(), (int) ev.getY());
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		}
		// Always consumes the event, so the whole gesture keeps coming here.
		return true;
	}

	private void endTouch() {
		mIsDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/** 点中某一项时回调 OnItemClickListener */
	private void clickChildAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child bounds already include the scroll shift, so the touch point is compared to
			// them directly.
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
					&& y < child.getBottom()) {
				// The child index is used as the adapter position, since children map one to one.
				performItemClick(child, i, mAdapter.getItemId(i));
				return;
			}
		}
	}
}
