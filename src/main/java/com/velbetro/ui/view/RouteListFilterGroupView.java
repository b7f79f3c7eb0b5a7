/*
 * Tab bar grouping four route filters, namely area, date, price and trip length, each as a
 * separate panel under its own tab. onCreate makes the tabs, and bindFilterView then attaches each
 * panel from the root layout and loads its options. getDriveFilterQuery gathers the four panels'
 * current keys into one RouteListInputInfo. Filter open, cancel and done events are passed on to
 * one optional listener after the inherited handling, and a type string chooses which price and
 * day resource arrays initArrayData loads.
 */
package com.velbetro.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.model.FilterModel;
import com.velbetro.model.route.RouteListInputInfo;
import com.velbetro.utils.GlobalUtil;

import java.util.List;

public class RouteListFilterGroupView extends FilterGroupView {

	private TextView mAreaTab;
	private TextView mDateTab;
	private TextView mPriceTab;
	private TextView mDayTab;

	private RouteAreaFilterView mRouteAreaFilterView;
	private RouteDateFilterView mRouteDateFilterView;
	private RoutePriceFilterView mRoutePriceFilterView;
	private RouteDayFilterView mRouteDayFilterView;

	/**
	 * Four slots: index 0 holds the fixed label with an empty value and indexes 1 onward hold the
	 * months, so at most three months fit before the loop overflows.
	 */
	private String[] mDateContentArray = new String[4];// 出发时间
	private String[] mDateValueArray = new String[4];
	private String[] mPriceContentArray;// 价格范围
	private String[] mPriceValueArray; 					
	private String[] mDayContentArray;//行程天数
	private String[] mDayValueArray;
	private Context mContext;
	
	private String mType;
	public RouteListFilterGroupView(Context context) {
		super(context);
	}

	public RouteListFilterGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RouteListFilterGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onCreate() {
		// Inherited setup runs first; the tabs are then made in the order date, price, day, area,
		// each titled from a string resource.
		super.onCreate();
		mDateTab = createTab();
		mDateTab.setText(R.string.default_route_date);
		mPriceTab = createTab();
		mPriceTab.setText(R.string.default_route_price);
		mDayTab = createTab();
		mDayTab.setText(R.string.default_route_day);
		mAreaTab = createTab();
		mAreaTab.setText(R.string.default_route_area);
	}
	private void initArrayData(){
		// Slot 0 always gets the fixed label and an empty value; month i goes to slot i+1 as text
		// plus a month suffix, with the bare month as the value.
		String[] Months = GlobalUtil.getThreeMonth();
		
		mDateContentArray[0] = "出发日期";
		mDateValueArray[0] = "";
		for (int i = 0; i < Months.length; i++) {
			mDateContentArray[i+1] = Months[i] + "月";
			mDateValueArray[i+1] = Months[i];
		}
		
		// mType picks the price arrays: "1" or "2" set 1, "3" set 2, "4" or "5" set 3, anything
		// else, null included, set 4, since equals on a literal never throws.
		if("1".equals(mType)||"2".equals(mType)){
			mPriceContentArray = getResources().getStringArray(R.array.route_price_content1);
			mPriceValueArray = getResources().getStringArray(R.array.route_price_value1);
		}else if("3".equals(mType)){
			mPriceContentArray = getResources().getStringArray(R.array.route_price_content2);
			mPriceValueArray = getResources().getStringArray(R.array.route_price_value2);
		}else if("4".equals(mType)||"5".equals(mType)){
			mPriceContentArray = getResources().getStringArray(R.array.route_price_content3);
			mPriceValueArray = getResources().getStringArray(R.array.route_price_value3);
		}else{
			mPriceContentArray = getResources().getStringArray(R.array.route_price_content4);
			mPriceValueArray = getResources().getStringArray(R.array.route_price_value4);
		}
		
		// The day arrays split more finely: each of "1", "2" and "3" has its own set, "4" and "5"
		// share set 4, and other values use set 5; e.g. type "5" yields price set 3 and day set 4.
		if("1".equals(mType)){
			mDayContentArray = getResources().getStringArray(R.array.route_day_content1);
			mDayValueArray = getResources().getStringArray(R.array.route_day_value1);
		}else if("2".equals(mType)){
			mDayContentArray = getResources().getStringArray(R.array.route_day_content2);
			mDayValueArray = getResources().getStringArray(R.array.route_day_value2);
		}else if("3".equals(mType)){
			mDayContentArray = getResources().getStringArray(R.array.route_day_content3);
			mDayValueArray = getResources().getStringArray(R.array.route_day_value3);
		}else if("4".equals(mType)||"5".equals(mType)){
			mDayContentArray = getResources().getStringArray(R.array.route_day_content4);
			mDayValueArray = getResources().getStringArray(R.array.route_day_value4);
		}else{
			mDayContentArray = getResources().getStringArray(R.array.route_day_content5);
			mDayValueArray = getResources().getStringArray(R.array.route_day_value5);
		}
	}

	/**
	 * Each id must name a view of the matching panel class, or the cast throws; each list must be
	 * non-empty because the panels' setContent reads its first entry. A divider follows the area,
	 * date and price panels, three in all, with none after the day panel.
	 */
	public void bindFilterView(View rootLayout,int areaFilterId,int dateFilterId,int priceFilterId,int dayFilterId,List<FilterModel> cityList,List<FilterModel> timeList
			,List<FilterModel> priceList ,List<FilterModel> dayList) {
		mRouteAreaFilterView = (RouteAreaFilterView) bindFilterView(rootLayout, mAreaTab,areaFilterId);
		mRouteAreaFilterView.setContent(cityList);
		addView(createDivider());

		mRouteDateFilterView = (RouteDateFilterView) bindFilterView(rootLayout, mDateTab, dateFilterId);
		mRouteDateFilterView.setContent(timeList);
		addView(createDivider());

		mRoutePriceFilterView = (RoutePriceFilterView) bindFilterView(rootLayout, mPriceTab, priceFilterId);
		mRoutePriceFilterView.setContent(priceList);
		addView(createDivider());
		
		mRouteDayFilterView = (RouteDayFilterView) bindFilterView(rootLayout, mDayTab,dayFilterId);
		mRouteDayFilterView.setContent(dayList);
	}


	/**
	 * One listener at most; registerListener replaces any earlier one, and null is allowed because
	 * every callback checks it.
	 */
	private OnFilterStateChangeListener mListener;

	public interface OnFilterStateChangeListener {
		void onOpened();

		void onClosed();
	}

	@Override
	public void onFilterActionCancel() {
		// Cancel and done both end in onClosed, after the inherited handling has run.
		super.onFilterActionCancel();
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

	public void registerListener(OnFilterStateChangeListener listener) {
		mListener = listener;
	}

	public RouteListInputInfo getDriveFilterQuery() {
		// Needs bindFilterView to have run, since the panel fields are null before that; builds a
		// fresh query from each panel's current key every call.
		RouteListInputInfo query = new RouteListInputInfo();
		query.setArea(mRouteAreaFilterView.getmAreaKey());
		query.setDate(mRouteDateFilterView.getmDateKey());
		query.setPrice(mRoutePriceFilterView.getmPriceKey());
		query.setDay(mRouteDayFilterView.getmDayKey());
		return query;
	}

	public void setmType(String mType) {
		// initArrayData reads this value, so it must be set before that method runs for a
		// type-specific choice.
		this.mType = mType;
	}
}
