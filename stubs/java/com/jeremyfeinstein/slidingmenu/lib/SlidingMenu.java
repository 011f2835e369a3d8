/* Stand-in for the SlidingMenu library: a FrameLayout that takes the activity's content, keeps the menu
 * view behind it, and on toggle() slides the content right (leaving the behind offset visible) to show
 * the menu. A tap on the visible strip of content closes the menu again. No shadow or fade is drawn. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private int behindOffset;
	private boolean menuShowing;
	private OnOpenedListener onOpenedListener;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(INVISIBLE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		above = new FrameLayout(context);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Only a left menu, opened by toggle() or closed by a tap, is offered. */
	public void setMode(int mode) {
	}

	/**
	 * Ignored, so no edge swipe opens the menu, unlike the library's TOUCHMODE_MARGIN.
	 */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setFadeEnabled(boolean enabled) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
		requestLayout();
	}

	public void setMenu(View menu) {
		behind.removeAllViews();
		behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	/**
	 * Takes the window's content (SLIDING_WINDOW) or the activity's layout (SLIDING_CONTENT) into this
	 * menu. A SlidingMenu attached earlier in the same place gives its content back and is dropped.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		View content = activity.findViewById(android.R.id.content);
		ViewGroup host;
		View taken;
		if (slideStyle == SLIDING_CONTENT) {
			host = (ViewGroup) content;
			taken = host.getChildAt(0);
		} else {
			host = (ViewGroup) activity.getWindow().getDecorView();
			taken = content;
			while (taken.getParent() != host) {
				taken = (View) taken.getParent();
			}
		}
		int index = host.indexOfChild(taken);
		ViewGroup.LayoutParams params = taken.getLayoutParams();
		host.removeView(taken);
		if (taken instanceof SlidingMenu) {
			FrameLayout earlier = ((SlidingMenu) taken).above;
			taken = earlier.getChildAt(0);
			earlier.removeView(taken);
		}
		above.addView(taken, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		host.addView(this, index, params);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		// The content moves at once and onOpened fires inside this call, while the library
		// animates the slide and reports opening after it ends.
		menuShowing = !menuShowing;
		behind.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
		slide();
		if (menuShowing && onOpenedListener != null) {
			onOpenedListener.onOpened();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// the width is known only after layout, and MenuLeftUtil toggles before the first one
		slide();
	}

	private void slide() {
		above.setTranslationX(menuShowing ? getWidth() - behindOffset : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return menuShowing && event.getX() >= above.getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (menuShowing && event.getAction() == MotionEvent.ACTION_UP) {
			toggle();
		}
		return menuShowing;
	}
}
