/*
 * Full-screen swipe browser for a list of PersonImage passed in the "list" extra, opening at the
 * page given by the string extra "position". onCreate builds a HackyViewPager in code, adds it to
 * ll_viewpager and gives it SamplePagerAdapter, which creates one PhotoView per page and loads the
 * full-size image with ImageLoader. The title shows "current/total", updated from onPageSelected;
 * page 0 is set by hand because selecting the page the pager is already on does not fire
 * onPageSelected.
 */
package com.welrerex.edui.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrerex.edui.BaseActivity;
import com.welrerex.edui.R;
import com.welrerex.edui.chat.ui.wight.photo.PhotoView;
import com.welrerex.edui.entity.PersonImage;
import com.welrerex.edui.ui.stub.HackyViewPager;

import java.util.List;

/**
 * 
 *  类描述：图片翻页浏览
 */
public class ViewPagerActivity extends BaseActivity implements View.OnClickListener{
    private HackyViewPager mViewPager;
	/**
	 * 顶部控件
	 */
	TextView tv_left;
	ImageView iv_left;
	TextView tv_title;
	ImageView iv_right;
	TextView tv_right;
	View ll_left;
	View ll_right;
	ImageView iv_portrait;
	LinearLayout ll_viewpager;
	List<PersonImage> list;
	String userId;
	/**
	 * description：  顶部   
	 */
	private void initTopMenu() {
		View v = findViewById(R.id.include_top_menu);
		tv_left = (TextView) v.findViewById(R.id.tv_top_menu_left);
		iv_left = (ImageView) v.findViewById(R.id.iv_top_menu_left);
		tv_title = (TextView) v.findViewById(R.id.tv_top_menu_title);
		iv_right = (ImageView) v.findViewById(R.id.iv_top_menu_right);
		tv_right = (TextView) v.findViewById(R.id.tv_top_menu_right);
		ll_left = v.findViewById(R.id.ll_top_menu_left);
		ll_left.setOnClickListener(this);
		findViewById(R.id.ll_top_menu_right).setVisibility(View.GONE);
		// 顶部的默认状态
		tv_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
		iv_right.setVisibility(View.GONE);
		iv_left.setImageResource(R.drawable.back);//设置左侧图片
		tv_left.setText("返回");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager);
		ll_viewpager=(LinearLayout) findViewById(R.id.ll_viewpager);
		initTopMenu();
        Intent intent=getIntent();
        // Unchecked cast: the extra must be a serializable List of PersonImage, and this one list
        // is shared with the adapter and the page listener.
        list= (List<PersonImage>) getIntent().getSerializableExtra("list");
		// Built with the application context and attached to the container below, not declared in
		// the layout.
		mViewPager = new HackyViewPager(appContext);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int position) {
				// Position is zero-based, so position 2 of five images shows "3/5".
				tv_title.setText((position+1)+"/"+list.size());
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		ll_viewpager.addView(mViewPager);
		mViewPager.setAdapter(new SamplePagerAdapter(intent,list));
		// The position travels as a string; a missing or non-numeric extra makes parseInt throw
		// and onCreate fail.
		mViewPager.setCurrentItem(Integer.parseInt(intent.getStringExtra("position")));
		// Opening on page 0 triggers no onPageSelected, so the title is set here; any other start
		// page sets it through the listener.
		if (Integer.parseInt(intent.getStringExtra("position"))==0) {
			tv_title.setText(1+"/"+list.size());
		}
	}
	
	/**
	 * Static nested class, so it holds no reference to the activity and reads only the list given
	 * to it.
	 */
	static class SamplePagerAdapter extends PagerAdapter {
		Intent intent;
		List<PersonImage> list;
		public SamplePagerAdapter(Intent intent,List<PersonImage> list) {
			this.intent=intent;
			this.list=list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// A new PhotoView is made for each page shown; destroyItem removes it again when the
			// pager drops that page.
			PhotoView photoView = new PhotoView(container.getContext());
			// 去掉缩略图后缀，加载原图
			ImageLoader.getInstance().displayImage(
					"http://api.app-server.example/upload/" + (list.get(position)).getImage().replace("_min.jpg", ""), photoView);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity check is
			// enough.
			return view == object;
		}

	}
	
	@Override
	public void onClick(View v) {
         switch (v.getId()) {
			// Only the left top-menu container is registered with this listener; the right
			// container is hidden in initTopMenu.
			case R.id.ll_top_menu_left:
				finish();
				break;
         }
	}
}
