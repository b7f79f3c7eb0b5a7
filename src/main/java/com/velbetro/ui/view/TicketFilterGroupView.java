/*
 * Hosts three filter tabs (city, price and theme), binds each to one of the ticket filter views,
 * and turns their chosen keys into a JSON query. All three bind methods must run before
 * getDriveFilterQuery, which reads every view. Each bind fills its view from the model list, so
 * the view's key starts as that list's first entry. Open, done and cancel events from the base
 * class are passed on to the single registered OnFilterStateChangeListener.
 */
package com.velbetro.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.model.FilterModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketFilterGroupView extends FilterGroupView {

	private TextView mCityTab;
	private TextView mPriceTab;
	private TextView mThemeTab;
	private TicketCityFilterView mTicketCityFilterView;
	private TicketThemeFilterView mTicketThemeFilterView;
	private TicketPriceFilterView mTicketPriceFilterView;
	private OnFilterStateChangeListener mListener;
	private Context mContext;

	/**
	 * 景区筛选条件监听状态
	 * 
	 */
	public interface OnFilterStateChangeListener {
		public void onOpened();

		public void onClosed();
	}

	public TicketFilterGroupView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public TicketFilterGroupView(Context context) {
		super(context);
	}

	public TicketFilterGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onCreate() {
		super.onCreate();

		// Tabs are created in city, price, theme order after the base setup; the bind methods
		// later pair each tab with a filter view.
		mCityTab = createTab();
		mCityTab.setText(R.string.default_filter_city);
		mPriceTab = createTab();
		mPriceTab.setText(R.string.default_filter_price);
		mThemeTab = createTab();
		mThemeTab.setText(R.string.default_filter_theme);
	}

	public TicketCityFilterView bindCityFilter(View container, int resId,
			List<FilterModel> models) {
		// The view found for resId must be a TicketCityFilterView, or the cast throws
		// ClassCastException. Dividers are added after the city and price bindings but not after
		// theme.
		mTicketCityFilterView = (TicketCityFilterView) bindFilterView(container, mCityTab, resId);
		mTicketCityFilterView.setContent(models);
		addView(createDivider());
		return mTicketCityFilterView;
	}

	public void bindPriceFilter(View container, int resId,
			List<FilterModel> models) {
		mTicketPriceFilterView = (TicketPriceFilterView) bindFilterView(container, mPriceTab, resId);
		mTicketPriceFilterView.setContent(models);
		addView(createDivider());
	}

	public TicketThemeFilterView bindThemeFilter(View container, int resId,
			List<FilterModel> models) {
		mTicketThemeFilterView = (TicketThemeFilterView) bindFilterView(container, mThemeTab, resId);
		mTicketThemeFilterView.setContent(models);
		return mTicketThemeFilterView;
	}

	public void setFilterText(String filterString, int position) {
		// position indexes the inherited mFilterGroupTitleViewList and must be within its size.
		TextView view = (TextView) mFilterGroupTitleViewList.get(position);
		view.setText(filterString);
	}

	@Override
	public void onFilterActionCancel() {
		super.onFilterActionCancel();
		// Each state callback runs the base handling first, then notifies the listener if one is
		// registered.
		if (mListener != null) {
			mListener.onClosed();
		}
	}

	@Override
	public void onFilterActionDone() {
		super.onFilterActionDone();
		if (mListener != null) {
			mListener.onClosed();
		}
	}

	@Override
	public void onFilterOpen() {
		super.onFilterOpen();
		if (mListener != null) {
			mListener.onOpened();
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops the notifications.
	 */
	public void registerListener(OnFilterStateChangeListener listener) {
		mListener = listener;
	}

	public JSONObject getDriveFilterQuery() {
		// If no row has been tapped and the first price model has id 2, price is "2", while
		// cityName and themeName hold the names of the first city and theme options.
		JSONObject paramObj = new JSONObject();
		try {
			paramObj.put("method", "scenicList");
			paramObj.put("themeName", mTicketThemeFilterView.getmKey());
			paramObj.put("cityName", mTicketCityFilterView.getmKey());
			paramObj.put("price", mTicketPriceFilterView.getmKey());
		} catch (JSONException e) {
			// On JSONException, the trace is printed and whatever was put so far is returned.
			e.printStackTrace();
		}
		return paramObj;
	}
}
