/*
 * Adds a pull-to-refresh header and a load-more footer to a ListView, driven by onTouchEvent and
 * by this view's own scroll listener. The header's visible size is the height of its hint text,
 * which grows by the finger's drag divided by 1.8 while the list is at its top. On release the
 * header either enters the refreshing state or collapses. mPullLoading stops the header from
 * growing during a load, and mPullRefreshing stops a load from starting during a refresh. The
 * caller ends each state with stopRefresh or stopLoadMore.
 */
package com.welrerex.universallib.listview.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and pull-up load more.
 * The header (one row, counted in getHeaderViewsCount) grows while the list is pulled down at
 * its top; released past 60dp it calls onRefresh and stays open until stopRefresh. The footer
 * "查看更多" calls onLoadMore when tapped, or when a drag upwards ends with the footer in sight;
 * it stays in its loading state until stopLoadMore. Nothing is loaded without a user gesture.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉距离与头部高度之比 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 松开即刷新的头部高度，单位dp */
	private static final int PULL_REFRESH_DP = 60;

	private static final String HEADER_HINT_NORMAL = "下拉刷新";
	private static final String HEADER_HINT_READY = "松开刷新数据";
	private static final String HINT_LOADING = "正在加载...";
	private static final String FOOTER_HINT_NORMAL = "查看更多";

	private IXListViewListener mListViewListener;

	// 头部：高度为0时不可见
	private LinearLayout mHeaderView;
	private TextView mHeaderHint;
	/**
	 * Pixel height past which a release refreshes: 60dp, e.g. (int) (60 * 2.0 + 0.5) = 120 px at
	 * density 2.0.
	 */
	private int mHeaderReadyHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private LinearLayout mFooterView;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	/**
	 * -1 means no touch is being tracked; the next event then becomes the starting point.
	 */
	private float mLastY = -1;
	/** The last finger move went upwards (towards the end of the list). */
	private boolean mDragUp = false;
	/** A touch scroll or fling happened since the list was last idle. */
	private boolean mUserScrolled = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// onScrollStateChanged needs this registration to see a scroll or fling come to rest at
		// the footer.
		super.setOnScrollListener(this);
		float density = context.getResources().getDisplayMetrics().density;
		mHeaderReadyHeight = (int) (PULL_REFRESH_DP * density + 0.5f);
		int padding = (int) (12 * density + 0.5f);

		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.BOTTOM);
		mHeaderHint = new TextView(context);
		mHeaderHint.setGravity(Gravity.CENTER);
		mHeaderHint.setText(HEADER_HINT_NORMAL);
		// A height of 0 hides the hint and with it the header; the pull gesture later changes this
		// height.
		mHeaderView.addView(mHeaderHint, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so it is one header row counted by getHeaderViewsCount.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterHint = new TextView(context);
		mFooterHint.setGravity(Gravity.CENTER);
		mFooterHint.setPadding(0, padding, 0, padding);
		mFooterHint.setText(FOOTER_HINT_NORMAL);
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// The footer hint starts at height 0, so the footer only shows after
		// setPullLoadEnable(true).
		addFooterView(mFooterView, null, false);
	}

	/**
	 * 是否允许下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mPullRefreshing = false;
			resetHeader();
		}
	}

	/**
	 * 是否显示"查看更多"
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterHint.getLayoutParams();
		// Shown or hidden through the hint's height, not its visibility, so the footer row stays
		// in the list either way.
		lp.height = enable ? LinearLayout.LayoutParams.WRAP_CONTENT : 0;
		mFooterHint.setLayoutParams(lp);
		if (!enable) {
			mPullLoading = false;
			mFooterHint.setText(FOOTER_HINT_NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeader();
		}
	}

	/**
	 * 加载完成，底部恢复"查看更多"
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText(FOOTER_HINT_NORMAL);
		}
	}

	private int getVisibleHeight() {
		return mHeaderHint.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderHint.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderHint.setLayoutParams(lp);
	}

	private void resetHeader() {
		setVisibleHeight(0);
		mHeaderHint.setText(HEADER_HINT_NORMAL);
	}

	private void updateHeaderHeight(float delta) {
		setVisibleHeight(getVisibleHeight() + (int) delta);
		mHeaderHint.setText(getVisibleHeight() > mHeaderReadyHeight ? HEADER_HINT_READY
				: HEADER_HINT_NORMAL);
		// Keeps the list at its first row, the header, while it grows, so the growing header stays
		// in view.
		setSelection(0);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderHint.setText(HINT_LOADING);
		setVisibleHeight(mHeaderReadyHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// A hidden footer, a running load or a running refresh blocks this, so a tap or scroll end
		// cannot start a second request.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText(HINT_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A drag that began on a clickable row reaches here without its ACTION_DOWN.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// A zero move keeps the last direction, so a pause before lifting does not clear an
			// upward drag.
			if (deltaY != 0) {
				mDragUp = deltaY < 0;
			}
			// The header opens on a downward move at the top and, once open, follows the finger
			// both ways until it is back to 0. Example: a 36 px move adds 36 / 1.8 = 20 px.
			if (mEnablePullRefresh && !mPullRefreshing && !mPullLoading
					&& getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A header held open by a running refresh is left alone; only a pulled header is
			// resolved. With a 120 px threshold, a release at 130 px starts a refresh and one at
			// 100 px collapses the header.
			if (!mPullRefreshing && getVisibleHeight() > 0) {
				if (mEnablePullRefresh && getVisibleHeight() > mHeaderReadyHeight) {
					startRefresh();
				} else {
					resetHeader();
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any non-idle state marks the gesture as a user scroll; the load-more check runs once the
		// list comes to rest.
		if (scrollState != SCROLL_STATE_IDLE) {
			mUserScrolled = true;
			return;
		}
		// 手指上推后停在底部：加载更多
		if (mUserScrolled && mDragUp && getVisibleHeight() == 0
				&& getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer rows, so the last visible position equals
			// getCount() - 1 only when the footer is on screen; the header must also be closed.
			startLoadMore();
		}
		mUserScrolled = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	/**
	 * 下拉刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
