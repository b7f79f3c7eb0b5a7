/*
 * Shows three swipeable intro pages in a ViewPager, with three dot images that follow the selected
 * page. Tapping the button on the last page opens the home screen. The pages are inflated once in
 * initWidget, and the adapter's instantiateItem and destroyItem add and remove those same views.
 */
package com.velbetro.ui.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velbetro.R;
import com.velbetro.ui.activity.main.HomeActivity;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.BaseActivity;

/**
 * 首次启动的引导页：三页滑动，最后一页的按钮进入主界面
 */
public class GuideActivity extends BaseActivity {

	@BindView(id = R.id.viewpager)
	private ViewPager mViewPager;
	@BindView(id = R.id.page0)
	private ImageView mPage0;
	@BindView(id = R.id.page1)
	private ImageView mPage1;
	@BindView(id = R.id.page2)
	private ImageView mPage2;

	/**
	 * Inflated once. The adapter attaches these views again rather than inflating one per
	 * position.
	 */
	private View[] mPages;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_guide);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		LayoutInflater inflater = LayoutInflater.from(this);
		mPages = new View[] { inflater.inflate(R.layout.guide_view1, null),
				inflater.inflate(R.layout.guide_view2, null), inflater.inflate(R.layout.guide_view3, null) };
		// Only the third page has the start button, and its clicks are routed to widgetClick
		// through this activity.
		mPages[2].findViewById(R.id.appstart).setOnClickListener(this);
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Identity comparison works because instantiateItem returns the page view itself
				// as its key.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mPages[position]);
				return mPages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// onPageSelected does not fire for the page shown first, so the dots are set once here for
		// position 0.
		showPage(0);
	}

	private void showPage(int position) {
		// Array positions 0 to 2 match the pager positions, so the dot at the selected position
		// gets the focused image and the others the unfocused one.
		ImageView[] dots = { mPage0, mPage1, mPage2 };
		for (int i = 0; i < dots.length; i++) {
			dots[i].setImageResource(i == position ? R.drawable.page_indicator_focused
					: R.drawable.page_indicator_unfocused);
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v.getId() == R.id.appstart) {
			startActivity(new Intent(this, HomeActivity.class));
			// Finishing removes the guide from the back stack, so pressing Back on the home screen
			// does not return here.
			finish();
		}
	}
}
