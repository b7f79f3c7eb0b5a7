/*
 * Manages a row of tab titles, each tied to one FilterView drop-down panel, and keeps one panel
 * open at a time. Subclasses build the row in onCreate with createTab, createDivider and
 * bindFilterView, which stores each panel and its tab at the same index in two parallel lists and
 * tags the tab with that index. Tab clicks go through mFilterTriggerListener, which toggles panels
 * and tracks the open one in mOpenedFilterIndex. Panels report back through the OnActionListener
 * callbacks; a done action copies the panel's filter string into its tab and notifies the
 * OnFilterListener.
 */
package com.velbetro.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

/**专门用来管理筛选条目的一组视图 Title
 */
public abstract class FilterGroupView extends LinearLayout implements FilterView.OnActionListener {

    /**
     * Sentinel for mOpenedFilterIndex meaning no panel is open; real indexes start at 0.
     */
    private static final int NONE_FILTER_SELECTED = -1;

    private final static int TITLE_BG_NORMAL = R.drawable.filter_title_normal;
    private final static int TITLE_BG_SELECTED = R.drawable.filter_title_selected;

    private OnFilterListener mOnFilterListener;

    /**
     * Entry i pairs with entry i of mFilterGroupTitleViewList and with the tab whose tag is i.
     */
    protected List mBindFilterViewList = new ArrayList();

    protected List mFilterGroupTitleViewList = new ArrayList();

    protected int mOpenedFilterIndex = NONE_FILTER_SELECTED;

    protected View.OnClickListener mFilterTriggerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int filterViewIndex = (Integer) v.getTag();
            FilterView targetFilter = (FilterView) mBindFilterViewList.get(filterViewIndex);

            // Example with tabs 0 and 1: with nothing open, tapping 0 sets the index to 0 and
            // shows panel 0. Tapping 1 then shows panel 1, and the mismatch branch toggles panel 0
            // closed and moves the index to 1. Tapping 1 again hides it, so the GONE check goes
            // through onFilterActionCancel, which clears the index.
            if (mOpenedFilterIndex == NONE_FILTER_SELECTED) {
                mOpenedFilterIndex = filterViewIndex;
                onFilterOpen();
            }
            targetFilter.toggle();
            if (mOpenedFilterIndex != filterViewIndex) {
                ((FilterView) mBindFilterViewList.get(mOpenedFilterIndex)).toggle();
                mOpenedFilterIndex = filterViewIndex;
            }
            if (targetFilter.getVisibility() == View.GONE) {
                onFilterActionCancel();
            }
            setTitleBgState();
        }
    };

    public FilterGroupView(Context context) {
        super(context);
        // onCreate runs inside the super constructor chain, so a subclass's own field initializers
        // have not run yet when it is called.
        onCreate();
    }

    public FilterGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate();
    }

    public FilterGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onCreate();
    }

    /**
     * 点击时修改标题颜色
     */
    private void setTitleBgState() {
        if (mFilterGroupTitleViewList == null || mFilterGroupTitleViewList.isEmpty()) {
            return;
        }
        // With NONE_FILTER_SELECTED no index matches, so every tab gets the normal background.
        for (int i = 0; i < mFilterGroupTitleViewList.size(); i++) {
            TextView titleView = (TextView) mFilterGroupTitleViewList.get(i);
            if (mOpenedFilterIndex == i) {
                titleView.setBackgroundResource(TITLE_BG_SELECTED);
            } else {
                titleView.setBackgroundResource(TITLE_BG_NORMAL);
            }
        }
    }

    /**
     * Call once per panel, in tab order, because the tab's place in the row and its index both
     * follow call order. The panel is looked up inside rootView, and this group becomes its action
     * listener.
     */
    protected FilterView bindFilterView(View rootView, TextView filterGroupTitle, int filterViewId) {
        FilterView targetFilterView = (FilterView) rootView.findViewById(filterViewId);
        // 绑定过滤操作监听器
        targetFilterView.setOnActionListener(this);
        // 绑定FilterView对象
        mBindFilterViewList.add(targetFilterView);
        // 绑定过滤标题的TAB，并为TAB分别指定存放在对象列表中的索引
        filterGroupTitle.setTag(mBindFilterViewList.size() - 1);
        mFilterGroupTitleViewList.add(filterGroupTitle);
        addView(filterGroupTitle);
        filterGroupTitle.setOnClickListener(mFilterTriggerListener);
        return targetFilterView;
    }

    protected View createDivider() {
        Context context = getContext();
        View splitterView = new View(context);
        // A 0.5dp wide, 38dp tall vertical separator for placing between tabs.
        splitterView.setLayoutParams(new LayoutParams(GlobalUtil.dpTopx(context, 0.5f), GlobalUtil.dpTopx(context, 38)));
        splitterView.setBackgroundResource(R.color.header_divider);
        return splitterView;
    }

    protected TextView createTab() {
        Context context = getContext();
        TextView tabTextView = new TextView(context);
        // Zero width with weight 1 makes tabs built here share the row's width equally.
        LayoutParams tabParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tabTextView.setLayoutParams(tabParams);
        tabTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_dropdown_arrow, 0);
        tabTextView.setCompoundDrawablePadding(GlobalUtil.dpTopx(context, 3));
        tabTextView.setEllipsize(TextUtils.TruncateAt.END);
        tabTextView.setMaxLines(1);
        tabTextView.setPadding(GlobalUtil.dpTopx(context, 5), 0, GlobalUtil.dpTopx(context, 10), 0);
        tabTextView.setGravity(Gravity.CENTER);
        tabTextView.setTextColor(context.getResources().getColor(R.color.dark_gray));
        tabTextView.setTextSize(14);
        tabTextView.setBackgroundResource(R.drawable.filter_title_normal);
        return tabTextView;
    }

    public boolean isFilterOpened() {
        return mOpenedFilterIndex != NONE_FILTER_SELECTED;
    }

    /**
     * 具体子类可以在此方法中进行展现视图布局
     */
    protected void onCreate() {
    }

    @Override
    public void onFilterActionCancel() {
        // Acts only while a panel is open. A panel that already hid itself, through cancelFilter
        // or the tab toggle, is left as is. The index is cleared so the next tab tap starts from
        // the closed state.
        if (mOpenedFilterIndex != NONE_FILTER_SELECTED) {
            FilterView openedFilterView = (FilterView) mBindFilterViewList.get(mOpenedFilterIndex);
            if (openedFilterView.getVisibility() != GONE) {
                openedFilterView.setVisibility(GONE);
            }
            mOpenedFilterIndex = NONE_FILTER_SELECTED;
            setTitleBgState();
        }
    }

    @Override
    public void onFilterActionDone() {
        // Relies on mOpenedFilterIndex still naming the panel that finished. FilterView.doFilter
        // has already hidden that panel, so only the title text, index and backgrounds change
        // here.
        TextView activeFilterTitle = (TextView) mFilterGroupTitleViewList.get(mOpenedFilterIndex);
        FilterView activeFilterView = (FilterView) mBindFilterViewList.get(mOpenedFilterIndex);
        activeFilterTitle.setText(activeFilterView.getFilterString());
        // 重置为未选择状态
        mOpenedFilterIndex = NONE_FILTER_SELECTED;
        if (mOnFilterListener != null) {
            mOnFilterListener.onFilterDone();
        }
        setTitleBgState();
    }

    public void onFilterOpen() {
        setTitleBgState();
    }

    /**
     * 重置所有面过滤菜单选项
     */
    public void resetFilter() {
        resetFilter(-1);
    }

    protected void resetFilter(int stopIndex) {
        // The skipped index keeps its state and, if open, stays open and highlighted. Every other
        // open panel is closed. Only panels whose resettable() is true are reset, and their tab
        // text is refreshed from the reset filter string.
        for (int i = 0; i < mBindFilterViewList.size(); i++) {
            if (stopIndex != i) {
                FilterView fv = (FilterView) mBindFilterViewList.get(i);
                if (i == mOpenedFilterIndex) {
                    mOpenedFilterIndex = NONE_FILTER_SELECTED;
                    fv.setVisibility(GONE);
                }
                if (fv.resettable()) {
                    fv.resetFilter();
                    ((TextView) mFilterGroupTitleViewList.get(i)).setText(fv.getFilterString());
                }
            }
        }
        setTitleBgState();
    }

    public void setOnFilterListener(OnFilterListener listener) {
        mOnFilterListener = listener;
    }

    public interface OnFilterListener {
        void onFilterDone();
    }

}
