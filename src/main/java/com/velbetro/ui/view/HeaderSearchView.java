/*
 * Search box header that inflates its layout into itself and wires a clear icon to the EditText.
 * The TextWatcher shows the clear icon only while editing is enabled and the text is non-empty.
 * setEditFocusEnable switches between a normal editable box and a tap target whose touches are
 * swallowed and forwarded to mSearchClickListener.
 */
package com.velbetro.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velbetro.R;
import com.velbetro.utils.GlobalUtil;

public class HeaderSearchView extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	private View mRootView;
	private EditText mSearchContentEt;
	private ImageView mClearContentIv;
	private TextWatcher mEditTextWacher;

	private OnClickListener mSearchClickListener;

	private boolean mIsFocusEnable;

	public HeaderSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initViews();
	}

	public HeaderSearchView(Context context) {
		super(context);
		this.mContext = context;
		initViews();
	}

	private void initViews() {
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_header_search_view, this, true);
		mSearchContentEt = (EditText) mRootView.findViewById(R.id.search_content_et);
		mClearContentIv = (ImageView) mRootView.findViewById(R.id.clear_content_iv);
		mClearContentIv.setOnClickListener(this);
		mEditTextWacher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// With editing disabled the icon is hidden whatever the text.
				if (!mIsFocusEnable) {
					mClearContentIv.setVisibility(View.GONE);
					return;
				}
				if (GlobalUtil.isNullOrEmpty(s.toString())) {
					mClearContentIv.setVisibility(View.GONE);
				} else {
					// Keeps the cursor after the last character, so text set from code leaves the
					// caret at the end.
					mSearchContentEt.setSelection(s.length());
					mClearContentIv.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		mSearchContentEt.addTextChangedListener(mEditTextWacher);
		// The following setFocusableInTouchMode(true) makes the field focusable again, so the view
		// starts out editable.
		mSearchContentEt.setFocusable(false);
		setEditFocusEnable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_content_iv:
			// Changing the text fires onTextChanged, which updates the clear icon's visibility.
			mSearchContentEt.setText(getResources().getString(R.string.empty));
			break;

		default:
			break;
		}

	}

	/**
	 * 设置输入框点击时的自定义监听器，主要用来进行界面的跳转，主要用于 Edit获得焦点不响应输入只进行搜索动作的情形
	 * 
	 * @param onClickListener
	 */
	public void setSearchClickListener(OnClickListener onClickListener) {
		mSearchClickListener = onClickListener;
	}

	/**
	 * Header搜索内容
	 * 
	 * @param content
	 */
	public void setEditText(String content) {
		// Content that GlobalUtil.isNullOrEmpty flags is replaced with an empty string before it
		// is set.
		if (GlobalUtil.isNullOrEmpty(content)) {
			content = "";
		}
		if (mSearchContentEt != null) {
			mSearchContentEt.setText(content);
		}
	}

	public EditText getEditText() {
		return mSearchContentEt;
	}

	public TextWatcher getEditTextWatcher() {
		return mEditTextWacher;
	}

	/**
	 * 可编辑焦点设置
	 * 
	 * @param focusEnable
	 */
	public void setEditFocusEnable(boolean focusEnable) {
		this.mIsFocusEnable = focusEnable;
		mSearchContentEt.setFocusableInTouchMode(focusEnable);
		if (!focusEnable) {
			// Returning true consumes every touch, so the field never takes focus from a tap. Only
			// ACTION_DOWN calls the search listener, once per tap, passing the EditText as the
			// view.
			mSearchContentEt.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN) {
						if (mSearchClickListener != null) {
							mSearchClickListener.onClick(mSearchContentEt);
						}
					}
					return true;
				}
			});
		} else {
			// Drops the forwarding listener so touches reach the EditText again.
			mSearchContentEt.setOnTouchListener(null);
		}
	}

}
