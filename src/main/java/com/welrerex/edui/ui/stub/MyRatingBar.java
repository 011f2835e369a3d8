/*
 * Wraps a RatingBar inflated from view_myratingbar, fixes it at a 16dp height in indicator mode,
 * and forwards the rating accessors and change listener to it.
 */
package com.welrerex.edui.ui.stub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.welrerex.edui.R;

public class MyRatingBar extends LinearLayout {

	private RatingBar ratingBar;

	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_myratingbar, null);
		ratingBar = (RatingBar) view.findViewById(R.id.myRatingBar);
		{
			// The cast needs the bar's parent in the layout to be a LinearLayout. Since the layout
			// is inflated without a root, the bar must not be the layout's root, or its params
			// would be null.
			LinearLayout.LayoutParams linearParams = (LayoutParams) ratingBar
					.getLayoutParams();
			float scale = context.getResources().getDisplayMetrics().density;
			// Converts 16dp to pixels, rounding to the nearest: density 1.5 gives 24.5, truncated
			// to 24, and density 2.0 gives 32.
			linearParams.height = (int) (16 * scale + 0.5f);
			
			ratingBar.setLayoutParams(linearParams);
			ratingBar.setIsIndicator(true);

		}
		addView(view);

	}

	public void setOnRatingBarChangeListener(RatingBar.OnRatingBarChangeListener listener) {
		ratingBar.setOnRatingBarChangeListener(listener);
	}
	public void setRating(float num){
		ratingBar.setRating(num);
	}
	public void setRating(int num){
		ratingBar.setRating(num);
	}
	public float getRating(){
		return ratingBar.getRating();
	}
	public void setIsIndicator(boolean isIndicator){
		ratingBar.setIsIndicator(isIndicator);
	}
}
