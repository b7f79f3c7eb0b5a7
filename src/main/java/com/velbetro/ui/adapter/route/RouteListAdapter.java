/*
 * Binds a list of route summaries to rows showing an image loaded from its path, a title and a
 * styled price. The price text comes from a formatted string resource and gets two spans before
 * display.
 */
package com.velbetro.ui.adapter.route;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.model.route.RouteListModel;
import com.velbetro.utils.ViewHolder;

import java.util.List;

import org.kymjs.aframe.bitmap.KJBitmap;

public class RouteListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<RouteListModel> mRouteList;
	private KJBitmap kjBitmap; // 网络图片加载框架KJLibrary

	public RouteListAdapter(Context cotext, List<RouteListModel> mBannerList) {
		mContext = cotext;
		this.mRouteList = mBannerList;
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so no row is requested.
		return mRouteList != null ? mRouteList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mRouteList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		kjBitmap = KJBitmap.create();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_route_list, parent, false);
		}
		ImageView routeImageIv = ViewHolder.get(convertView,
				R.id.rtl_image_lv);
		TextView routeTitleTv = ViewHolder.get(convertView,
				R.id.rtl_title_tv);
		TextView routePriceTv = ViewHolder.get(convertView,
				R.id.rtl_price_tv);
		
		kjBitmap.display(routeImageIv, mRouteList.get(position).getImgPath());
		routeTitleTv.setText(mRouteList.get(position).getTitle());
		String priceStr = mContext.getString(R.string.beyond_yuan, mRouteList.get(position).getPrice()+"");
		SpannableString spannablePrice = new SpannableString(priceStr); 
		// Every character except the first and last is sized to 24 dp; for a six-character string
		// that covers indices 1 through 4.
		spannablePrice.setSpan(new AbsoluteSizeSpan(24, true), 1,priceStr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);        
		// Only the final character is tinted gray; the first character keeps the view's own size
		// and color.
		spannablePrice.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray)), priceStr.length() - 1, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		routePriceTv.setText(spannablePrice);
		return convertView;
	}
}
