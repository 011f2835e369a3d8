/*
 * Wraps a RatingBar inflated from view_myratingbar_large at a 28dp height and leaves it editable
 * so the user can pick a score. It forwards the rating accessors and change listener to that bar,
 * and CommentEditDialog reads the rating when agree is clicked.
 */
package com.welrerex.edui.ui.stub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.welrerex.edui.R;

public class MyRatingBarLarge extends LinearLayout {
	private RatingBar ratingBar;

	public MyRatingBarLarge(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_myratingbar_large, null);
		ratingBar = (RatingBar) view.findViewById(R.id.myRatingBar);

		// As in MyRatingBar, the cast needs the bar to sit inside a LinearLayout in the inflated
		// layout, not at its root.
		LinearLayout.LayoutParams linearParams = (LayoutParams) ratingBar
				.getLayoutParams();
		float scale = context.getResources().getDisplayMetrics().density;
		// At density 3.0 this is 84 + 0.5, truncated to 84 pixels.
		linearParams.height = (int) (28 * scale + 0.5f);

		ratingBar.setLayoutParams(linearParams);
		ratingBar.setIsIndicator(false);

		addView(view);
	}

	public void setOnRatingBarChangeListener(RatingBar.OnRatingBarChangeListener listener) {
		ratingBar.setOnRatingBarChangeListener(listener);
	}

	public void setRating(float num) {
		ratingBar.setRating(num);
	}

	public void setRating(int num) {
		ratingBar.setRating(num);
	}

	public float getRating() {
		return ratingBar.getRating();
	}

	public void setIsIndicator(boolean isIndicator) {
		ratingBar.setIsIndicator(false);
	}
}
