package com.welrerex.universallib.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welrerex.universallib.util.StringUtils;
import com.welrerex.universallib.wheel.OnWheelChangedListener;
import com.welrerex.universallib.wheel.WheelView;
import com.welrerex.universallib.wheel.adapter.AbstractWheelTextAdapter;

import java.util.Calendar;

/**
 * 日期时间选择控件
 * Five wheels side by side: year (100 years back to 10 ahead), month, day, hour, minute. They
 * start at the current time; the day wheel follows the chosen year and month.
 */
public class SelectDateAndTimeView extends LinearLayout {

	/** 年份范围：今年之前100年到之后10年 */
	private static final int YEARS_BEFORE = 100;
	private static final int YEARS_AFTER = 10;

	WheelView wv_year;
	WheelView wv_month;
	WheelView wv_day;
	WheelView wv_hour;
	WheelView wv_minute;
	NumberAdapter dayAdapter;
	int startYear;

	public SelectDateAndTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 创建齿轮并选中当前时间
	 */
	public void init() {
		removeAllViews();
		setOrientation(HORIZONTAL);
		Calendar now = Calendar.getInstance();
		startYear = now.get(Calendar.YEAR) - YEARS_BEFORE;

		wv_year = addWheel(new NumberAdapter(getContext(), startYear,
				YEARS_BEFORE + YEARS_AFTER + 1, "年"), 1.5f);
		wv_month = addWheel(new NumberAdapter(getContext(), 1, 12, "月"), 1);
		dayAdapter = new NumberAdapter(getContext(), 1, 31, "日");
		wv_day = addWheel(dayAdapter, 1);
		wv_hour = addWheel(new NumberAdapter(getContext(), 0, 24, "时"), 1);
		wv_minute = addWheel(new NumberAdapter(getContext(), 0, 60, "分"), 1);

		OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(dayUpdater);
		wv_month.addChangingListener(dayUpdater);

		wv_year.setCurrentItem(YEARS_BEFORE);
		wv_month.setCurrentItem(now.get(Calendar.MONTH));
		updateDays();
		wv_day.setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);
		wv_hour.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
		wv_minute.setCurrentItem(now.get(Calendar.MINUTE));
	}

	private WheelView addWheel(NumberAdapter adapter, float weight) {
		adapter.setTextSize(18);
		adapter.setTextColor(Color.argb(255, 51, 51, 51));
		WheelView wheel = new WheelView(getContext());
		wheel.setViewAdapter(adapter);
		addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
		return wheel;
	}

	/**
	 * 按所选年月设置天数，例如2016年2月为29天
	 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		dayAdapter.setCount(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 所选日期时间，格式 yyyy-MM-dd  HH:mm（中间两个空格），例如 "2016-03-08  09:05"
	 */
	public String getDateAndTime() {
		return StringUtils.get2Number(startYear + wv_year.getCurrentItem()) + "-"
				+ StringUtils.get2Number(wv_month.getCurrentItem() + 1) + "-"
				+ StringUtils.get2Number(wv_day.getCurrentItem() + 1) + "  "
				+ StringUtils.get2Number(wv_hour.getCurrentItem()) + ":"
				+ StringUtils.get2Number(wv_minute.getCurrentItem());
	}

	/**
	 * Rows min, min + 1, ... shown with two digits and a unit, e.g. "08时".
	 */
	private static class NumberAdapter extends AbstractWheelTextAdapter {
		int min;
		int count;
		String unit;

		NumberAdapter(Context context, int min, int count, String unit) {
			super(context);
			this.min = min;
			this.count = count;
			this.unit = unit;
		}

		void setCount(int count) {
			if (this.count != count) {
				this.count = count;
				notifyDataChangedEvent();
			}
		}

		@Override
		public int getItemsCount() {
			return count;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return StringUtils.get2Number(min + index) + unit;
		}
	}
}
