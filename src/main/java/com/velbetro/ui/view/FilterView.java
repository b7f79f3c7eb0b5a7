/*
 * Base for a drop-down filter panel. The constructor inflates the subclass's layout from
 * getLayoutRes, adds it as the child, then calls initView so the subclass can find its widgets. A
 * subclass finishes a selection by setting mFilterString and calling doFilter, or backs out with
 * cancelFilter. Both hide the panel first and then tell the OnActionListener, which
 * FilterGroupView registers when binding.
 */
package com.velbetro.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.velbetro.R;

/**
 * 每个过滤菜单只负责填充指定的视图选项
 */
public abstract class FilterView extends RelativeLayout implements View.OnClickListener {
    //每个片段的选择结果
    protected String mFilterString;
    protected View mLayout;
    private OnActionListener mOnActionListener;

    public FilterView(Context context) {
        super(context);
        onCreate(context);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onCreate(context);
    }

    private void onCreate(Context context) {
        // Inflated with no parent, so the layout root's layout_ attributes are not applied and
        // addView gives it default parameters.
        mLayout = LayoutInflater.from(context).inflate(getLayoutRes(), null, false);
        setBackgroundResource(R.color.filter_background);
        addView(mLayout);
        setOnClickListener(this);
        initView();
    }

    protected void cancelFilter() {
        setVisibility(GONE);
        if (mOnActionListener != null) {
            mOnActionListener.onFilterActionCancel();
        }
    }

    protected void doFilter() {
        setVisibility(GONE);
        if (mOnActionListener != null) {
            mOnActionListener.onFilterActionDone();
        }
    }

    protected abstract int getLayoutRes();

    protected abstract void initView();

    public String getFilterString() {
        return mFilterString;
    }

    @Override
    public void onClick(View v) {
        // 只有在点击自己时才取消筛选
        if (this.equals(v)) {
            cancelFilter();
        }
    }

    /**
     * 重置当前页面的筛选条件
     */
    public void resetFilter() {
    }

    /**
     * 子视图是否允许被单独重置
     */
    public boolean resettable() {
        return false;
    }

    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    public void toggle() {
        // INVISIBLE counts as hidden here and becomes VISIBLE.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public interface OnActionListener {

        void onFilterActionCancel();

        void onFilterActionDone();

    }

}
