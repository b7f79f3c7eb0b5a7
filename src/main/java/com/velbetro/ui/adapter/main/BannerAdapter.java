/*
 * Feeds a banner carousel that looks endless: the count is huge and each position wraps onto the
 * banner list by modulo, so position 7 with three banners shows banner 1. Each view loads its
 * banner image and attaches a click handler that picks a screen from the banner's open type. With
 * no banners, local placeholder drawables cycle the same way.
 */
package com.velbetro.ui.adapter.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velbetro.R;
import com.velbetro.model.main.BannerInfoModel;
import com.velbetro.ui.activity.main.BannerDetailActivity;
import com.velbetro.ui.activity.route.RouteDetailActivity;
import com.velbetro.ui.activity.search.SearchResultActivity;

import java.util.List;

import org.kymjs.aframe.bitmap.KJBitmap;

public class BannerAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<BannerInfoModel> mBannerList;
	private KJBitmap mKJBitmap;
	private static int[] ids = { R.drawable.test_banner_image,
			R.drawable.test_banner_image, R.drawable.test_banner_image };
	private Intent mIntent;

	public BannerAdapter(Context cotext, List<BannerInfoModel> mBannerList) {
		mContext = cotext;
		this.mBannerList = mBannerList;
	}

	@Override
	public int getCount() {

		// Integer.MAX_VALUE lets the user keep swiping, and getView folds each position back into
		// the list's range.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw position rather than a banner model, since positions run far past the
		// list size.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_banner_image, null);
		}
		ImageView bannerImageIv = (ImageView) convertView
				.findViewById(R.id.banner_item_iv);
		// A null or empty list goes to the placeholder branch, so the modulo below never divides
		// by zero.
		if (mBannerList != null && mBannerList.size() > 0) {

			mKJBitmap = KJBitmap.create();
			// Every backslash is stripped from the image path before the image is loaded.
			mKJBitmap.display(
					bannerImageIv,
					mBannerList.get(position % mBannerList.size()).getImgPath()
							.replace("\\", ""));

			bannerImageIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Open type "1" opens a route with the banner URL passed as the line id, "2"
					// opens a detail page with the URL and title, and "3" runs a search using the
					// URL as keyword; any other type does nothing on click.
					if ("1".equals(mBannerList.get(
							position % mBannerList.size()).getOpenType())) {
						mIntent = new Intent(mContext, RouteDetailActivity.class);
						mIntent.putExtra("lineId",
								mBannerList.get(position % mBannerList.size())
										.getUrl());
						mContext.startActivity(mIntent);
					} else if ("2".equals(mBannerList.get(
							position % mBannerList.size()).getOpenType())) {
						mIntent = new Intent(mContext, BannerDetailActivity.class);
						mIntent.putExtra("url",
								mBannerList.get(position % mBannerList.size())
										.getUrl());
						mIntent.putExtra("title",
								mBannerList.get(position % mBannerList.size())
										.getTitle());
						mContext.startActivity(mIntent);
					}else if ("3".equals(mBannerList.get(
							position % mBannerList.size()).getOpenType())) {
						mIntent = new Intent(mContext, SearchResultActivity.class);
						mIntent.putExtra("keyWord",
								mBannerList.get(position % mBannerList.size())
										.getUrl());
						mContext.startActivity(mIntent);
					}
				}
			});

		} else {
			bannerImageIv.setImageResource(ids[position % ids.length]);
		}
		return convertView;
	}

}
