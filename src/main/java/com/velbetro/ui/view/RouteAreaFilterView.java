/*
 * Two-level area filter panel: a list of top-level areas and, for areas that have sub-areas, a
 * second list of children. Picking an area with no sub-areas, or picking a child, stores the
 * display string in mFilterString and the key in mAreaKey, then calls doFilter. That closes the
 * panel and lets the group copy the string into the tab. setContent loads the top-level options
 * and makes their first entry the default that resetFilter restores.
 */
package com.velbetro.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velbetro.R;
import com.velbetro.model.ChildAreaModel;
import com.velbetro.model.FilterModel;
import com.velbetro.ui.adapter.ChildAdapter;
import com.velbetro.ui.adapter.RouteCityFilterAdapter;

import java.util.List;

public class RouteAreaFilterView extends FilterView implements AdapterView.OnItemClickListener {
	private ListView mAreaOptionView;
	private ListView mAreaChildView;
	private String[] childArry;
	private ChildAdapter mChildAdapter;
	private String mDefaultAreaString;
	private String mDefaultAreaKey;
	private String mAreaKey;
	private RouteCityFilterAdapter mRouteFilterAdapter;
	private List<ChildAreaModel> childList;
	private View choose_line;

	public RouteAreaFilterView(Context context) {
		super(context);
	}

	public RouteAreaFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RouteAreaFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.filter_view_area;
	}

	@Override
	protected void initView() {
		this.mAreaOptionView = (ListView) findViewById(R.id.choose_list_lv);
		mAreaChildView = (ListView) findViewById(R.id.choose_child_list_lv);
		choose_line = findViewById(R.id.choose_line);
		mRouteFilterAdapter = new RouteCityFilterAdapter(getContext());
		this.mAreaOptionView.setAdapter(mRouteFilterAdapter);
		mAreaOptionView.setOnItemClickListener(this);
		mAreaChildView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mChildAdapter.setSelectPosition(position);
				mChildAdapter.notifyDataSetChanged();
				mFilterString = mChildAdapter.getRouteFilterContent(position);
				mAreaKey = mChildAdapter.getRouteFilterValue(position);
				doFilter();
			}
		});
		// Empty defaults until setContent supplies real ones; initView runs from the FilterView
		// constructor, before setContent can be called.
		this.mDefaultAreaString = "";
		this.mDefaultAreaKey = "";
		resetFilter();
	}

	@Override
	public boolean resettable() {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mRouteFilterAdapter.setSelectPosition(position);
		mRouteFilterAdapter.notifyDataSetChanged();
		// An area with a non-null getKuozhan list opens the child list without finishing the
		// filter. The choice completes only when a child is picked.
		if (mRouteFilterAdapter.getContent().get(position).getKuozhan() != null) {
			childList = mRouteFilterAdapter.getContent().get(position).getKuozhan();
			childArry = new String[childList.size()];
			for (int i = 0; i < childList.size(); i++) {
				childArry[i] = childList.get(i).getName();
			}
			mChildAdapter = new ChildAdapter(getContext(), childArry);
			mAreaChildView.setAdapter(mChildAdapter);
			choose_line.setVisibility(View.VISIBLE);
			mAreaChildView.setVisibility(View.VISIBLE);
		} else {
			choose_line.setVisibility(View.GONE);
			mAreaChildView.setVisibility(View.GONE);
			// Position 0 uses a fixed label and key instead of the adapter's values.
			if (position == 0) {
				mFilterString = "全部地区";
				mAreaKey = "全部地区";
			} else {
				mFilterString = mRouteFilterAdapter.getFilterContent(position);
				mAreaKey = mRouteFilterAdapter.getFilterValue(position);
			}
			doFilter();
		}

	}

	@Override
	public void resetFilter() {
		mFilterString = mDefaultAreaString;
		mAreaKey = mDefaultAreaKey;
		// Only the top list's selection returns to 0; the child list and its adapter are left as
		// they are.
		mRouteFilterAdapter.setSelectPosition(0);
	}

	public void setContent(List<FilterModel> filters) {
		mRouteFilterAdapter.initFilterContent(filters);
		mRouteFilterAdapter.notifyDataSetChanged();
		// filters must hold at least one entry, since get(0) is read. The key is built with + "",
		// so a null name gives the key "null" while the display default stays null.
		this.mDefaultAreaString = filters.get(0).getName();
		this.mDefaultAreaKey = filters.get(0).getName() + "";
		resetFilter();
	}

	public String getmAreaKey() {
		return mAreaKey;
	}

}
