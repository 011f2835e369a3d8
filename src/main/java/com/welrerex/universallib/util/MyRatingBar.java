/*
 * Wraps an inflated RatingBar in a LinearLayout, fixes its height at 24dp and makes it read-only
 * at first; the public methods forward to the inner bar.
 */
package com.welrerex.universallib.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.welrerex.universallib.R;

public class MyRatingBar  extends LinearLayout {

	private RatingBar ratingBar;
	
	
	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_myratingbar, null);
		ratingBar = (RatingBar) view.findViewById(R.id.myRatingBar);
		 LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) ratingBar.getLayoutParams();
		    // 固定高度为 24dp
		    float scale = context.getResources().getDisplayMetrics().density;
		    
		    // Converts 24dp to pixels, rounded to the nearest pixel: at density 1.5, 24*1.5+0.5 =
		    // 36.5, which truncates to 36.
		    linearParams.height = (int)(24* scale + 0.5f);
		    
		    ratingBar.setLayoutParams(linearParams);
		
		
		ratingBar.setIsIndicator(true);
		addView(view);
	}
	public void setOnRatingBarChangeListener(RatingBar.OnRatingBarChangeListener listener){
		ratingBar.setOnRatingBarChangeListener(listener);
	}
	public void setRating(float num){
		ratingBar.setRating(num);
	}
	public void setRating(int num){
		ratingBar.setRating(num);
	}
	/**
	 * Drops any fraction, so a rating of 3.5 is returned as 3.
	 */
	public int getRating(){
		return (int) ratingBar.getRating();
	}
	public void setIsIndicator(boolean isIndicator){
		ratingBar.setIsIndicator(isIndicator);
	}
}
