package com.welrerex.edui.ui.stub;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pages: a pinch can leave ViewPager with a pointer index it no longer
 * knows, and its onInterceptTouchEvent then throws IllegalArgumentException
 * ("pointerIndex out of range"). That gesture is simply not intercepted.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false passes the gesture on to the page, for example to a zoom view.
			e.printStackTrace();
			return false;
		}
	}
}
