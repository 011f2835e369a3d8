package com.welrerex.edui.MyHorizontalScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滚动的礼物条：initDatas把适配器的每一项排进一行
 * 
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
	private LinearLayout container;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces the row's contents with one view per adapter item, so calling it again on each
	 * reload does not repeat items.
	 */
	public void initDatas(HorizontalScrollViewAdapter adapter) {
		if (container == null) {
			if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
				container = (LinearLayout) getChildAt(0);
			} else {
				container = new LinearLayout(getContext());
				container.setOrientation(LinearLayout.HORIZONTAL);
				addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, container);
			container.addView(view);
		}
		scrollTo(0, 0);
	}
}
