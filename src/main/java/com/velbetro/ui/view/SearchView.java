/*
 * Builds a search panel around an EditText supplied by the host: a list of past searches kept in
 * SharedPreferences, with a grid of hot keywords above it and a clear-history link below it.
 * setEditTextView must run first, because it stores the field and inflates every child view.
 * startSearch and cancelSearch then slide the panel in and out, drive the soft keyboard, and
 * report to the ActionListener and the AnimationListener. A tap on a hot keyword or a history row
 * goes through searchByKewWord, which saves the keyword to the history set, opens
 * SearchResultActivity and finishes the host activity.
 */
package com.velbetro.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.ui.activity.search.GlobalSearchActivity;
import com.velbetro.ui.activity.search.SearchResultActivity;
import com.velbetro.ui.adapter.search.HotSearchAdapter;
import com.velbetro.ui.adapter.search.SearchHistoryAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchView extends RelativeLayout implements
		TextView.OnEditorActionListener, View.OnClickListener {

	private ListView mHistoryListView;
	private Animation mInAnimation;
	private Animation mOutAnimation;
	protected EditText mSearchEditText;
	protected ActionListener mActionListener;
	private Context mContext;

	private SearchHistoryAdapter mSearchHistoryAdapter;
	private HotSearchAdapter mHotSearchAdapter;
	private SharedPreferences mSharedPreferences;
	/**
	 * Persisted form of the history; mHistoryList is the copy that backs the adapter and the row
	 * taps.
	 */
	private Set<String> mHistorySet;

	private View mContentView;
	private View mHistoryBottomView;
	private View mHotSearchLayout;
	private TextView mClearHistoryTv;

	private AnimationListener mExitListener;
	private CustomerGridView mHotKeywordView;
	private View mSearchBottomDivider;
	private View mHotSearchBottomView;

	private SharedPreferences.Editor mEditor;
	private List<String> mHistoryList;

	public SearchView(Context context) {
		super(context);
		mContext = context;
	}

	public SearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	private void initContentView(Context cxt, ArrayList<String> kwList) {
		// Nothing is built unless setEditTextView has supplied a field, so every later use of the
		// child views depends on that call.
		if (mSearchEditText != null) {
			// With attachToRoot true, inflate returns the root, so mContentView is this view
			// itself; hiding it at the end of the exit animation hides the whole panel, and
			// startSearch makes it visible again.
			mContentView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_search_view, this, true);
			mSearchBottomDivider = mContentView
					.findViewById(R.id.v_search_bottom_divider);

			mHotSearchLayout = LayoutInflater.from(mContext).inflate(
					R.layout.layout_hot_search, null);
			mHotKeywordView = (CustomerGridView) mHotSearchLayout
					.findViewById(R.id.hot_keyword_gv);
			mHotSearchBottomView = mHotSearchLayout
					.findViewById(R.id.v_hot_search_bottom_divider);
			mHotSearchAdapter = new HotSearchAdapter(mContext, kwList);
			mHotKeywordView.setAdapter(mHotSearchAdapter);
			mHotKeywordView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// position indexes the caller's kwList directly, so that list must
							// stay in the same order as the adapter's data.
							searchByKewWord(kwList.get(position));
						}
					});

			mHistoryListView = (ListView) mContentView
					.findViewById(R.id.search_history_lv);
			mSearchHistoryAdapter = new SearchHistoryAdapter(mContext);

			// 读取本地保存的历史搜索记录（复制一份，返回的集合不可修改）
			mSharedPreferences = mContext.getSharedPreferences("SEARCH_HISTORY",
					Context.MODE_PRIVATE);
			mHistorySet = new HashSet<String>(mSharedPreferences.getStringSet(
					"SEARCH_HISTORY", new HashSet<String>()));
			// The list takes the HashSet's iteration order, so rows do not appear in the order the
			// keywords were searched.
			mHistoryList = new ArrayList<String>(mHistorySet);
			mSearchHistoryAdapter.setData(mHistoryList);

			mHistoryListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// position 0 is the hot search header
							searchByKewWord(mHistoryList.get(position - 1));
						}
					});
			mHistoryBottomView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_history_bottom, null);
			mClearHistoryTv = (TextView) mHistoryBottomView
					.findViewById(R.id.clear_history_tv);
			mClearHistoryTv.setOnClickListener(this);
			// The header and footer are added before setAdapter, because older ListView versions
			// reject them afterwards. Neither can be selected: only history rows are searched, and
			// the footer's clear link handles its own tap.
			mHistoryListView.addHeaderView(mHotSearchLayout, null, false);
			mHistoryListView.addFooterView(mHistoryBottomView, null, false);
			mHistoryListView.setAdapter(mSearchHistoryAdapter);

			// Both checks run after setAdapter, so the counts they read come from the data just
			// loaded.
			setHistoryHeadVisibility();
			setHistoryFootVisibility();
			initActions();
			mInAnimation = AnimationUtils.loadAnimation(mContext,
					R.anim.slide_in_from_bottom);
			mOutAnimation = AnimationUtils.loadAnimation(mContext,
					R.anim.slide_out_to_bottom);

			mInAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// onEnterEnd is reported only when the slide-in animation finishes.
					if (mExitListener != null) {
						mExitListener.onEnterEnd();
					}
				}
			});

			mOutAnimation
					.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// invisible
							mContentView.setVisibility(GONE);

							if (mExitListener != null) {
								mExitListener.onExitEnd();
							}
						}
					});
		}
	}

	/**
	 * Shows the hot-keyword header only while its adapter has at least one keyword; with zero
	 * keywords, the header and the grid are both GONE.
	 */
	private void setHistoryHeadVisibility() {
		if (mHotSearchAdapter.getCount() > 0) {
			mHotSearchLayout.setVisibility(View.VISIBLE);
			mHotKeywordView.setVisibility(View.VISIBLE);

		} else {
			mHotSearchLayout.setVisibility(View.GONE);
			mHotKeywordView.setVisibility(View.GONE);
		}
	}

	/**
	 * The clear-history footer and both dividers show only while at least one history row exists;
	 * clearSearchHistory runs this again after emptying the history.
	 */
	private void setHistoryFootVisibility() {
		if (mSearchHistoryAdapter.getCount() > 0) {
			mHistoryBottomView.setVisibility(View.VISIBLE);
			mHotSearchBottomView.setVisibility(View.VISIBLE);
			mSearchBottomDivider.setVisibility(View.VISIBLE);

		} else {
			mHistoryBottomView.setVisibility(View.GONE);
			mHotSearchBottomView.setVisibility(View.GONE);
			mSearchBottomDivider.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs setEditTextView first, because mContentView and the animations are built there. Focus
	 * is requested on a later turn of the message queue, and the focus listener set in initActions
	 * also opens the keyboard.
	 */
	public void startSearch() {
		if (mActionListener != null) {
			mActionListener.onSearchStart(this);
		}

		// make it visible
		this.setVisibility(VISIBLE);
		mContentView.startAnimation(mInAnimation);
		// focus to edittext
		mSearchEditText.post(new Runnable() {

			@Override
			public void run() {
				mSearchEditText.requestFocus();
			}
		});
		// open input method
		showSoftInput();
	}

	/**
	 * The exit animation starts at once. The text is cleared only when the posted runnable runs,
	 * and the listener gets onSearchCanceled 100 ms after that. Does nothing until setEditTextView
	 * has set the field.
	 */
	public void cancelSearch() {
		if (mSearchEditText != null) {
			hideSoftInput();
			mSearchEditText.post(new Runnable() {

				@Override
				public void run() {
					// clear content
					mSearchEditText.setText("");
					// dismiss after displaying animation
					postDelayed(new Runnable() {

						@Override
						public void run() {
							if (mActionListener != null) {
								mActionListener.onSearchCanceled(SearchView.this);
							}
						}
					}, 100);
				}
			});

			mContentView.startAnimation(mOutAnimation);
		}
	}

	/**
	 * The panel registers itself as click listener, so a tap on it reaches onClick.
	 */
	private void initActions() {
		if (mSearchEditText != null) {
			mSearchEditText.setOnEditorActionListener(this);

			mSearchEditText
					.setOnFocusChangeListener(new OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								showSoftInput();
							}
						}
					});

			setOnClickListener(this);
		}
	}

	private void showSoftInput() {
		if (mSearchEditText != null) {
			InputMethodManager manager = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as hideSoftInput
			// does.
			manager.showSoftInput(mSearchEditText,
					InputMethodManager.SHOW_FORCED);
		}
	}

	private void hideSoftInput() {
		if (mSearchEditText != null) {
			InputMethodManager manager = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses this view's window token rather than the field's, so the call does not depend
			// on which view in the window has focus.
			manager.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}

	/**
	 * A null editText keeps the field already set; if none was set before, the
	 * addTextChangedListener call below throws NullPointerException. kwList becomes the
	 * hot-keyword data.
	 */
	public void setEditTextView(EditText editText,
			final TextWatcher textWatcher, ArrayList<String> kwList) {
		if (editText != null) {
			mSearchEditText = editText;
		}
		// Wraps the caller's watcher and forwards beforeTextChanged and afterTextChanged to it
		// when it is non-null.
		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			};

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				if (textWatcher != null) {
					textWatcher.beforeTextChanged(s, start, count, after);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (textWatcher != null) {
					textWatcher.afterTextChanged(s);
				}
			}
		});
		initContentView(mContext, kwList);
	}

	public EditText getSearchEditText() {
		return mSearchEditText;
	}

	public void setExitListener(AnimationListener l) {
		mExitListener = l;
	}

	/**
	 * The listener is kept only once setEditTextView has set the field; a listener passed earlier
	 * is dropped.
	 */
	public void setActionListener(ActionListener actionListener) {
		if (mSearchEditText != null) {
			mActionListener = actionListener;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}

	public interface AnimationListener {
		public void onEnterEnd();

		public void onExitEnd();
	}

	public interface ActionListener {
		public void onSearchStart(SearchView searchView);

		public void onSearchCanceled(SearchView searchView);
	}

	@Override
	public void onClick(View v) {
		// search_view cancels the search; clear_history_tv is the footer link registered in
		// initContentView.
		switch (v.getId()) {
		case R.id.search_view:
			cancelSearch();
			break;
		case R.id.clear_history_tv:
			clearSearchHistory();
			break;
		default:
			break;
		}
	}

	/**
	 * 清空搜索历史记录
	 */
	private void clearSearchHistory() {
		// clear removes every key in the SEARCH_HISTORY preferences file, and commit writes
		// synchronously before the in-memory set and list are emptied.
		mEditor = mSharedPreferences.edit();
		mEditor.clear();
		mEditor.commit();
		mHistorySet.clear();
		mHistoryList.clear();
		// mHistoryList is the same instance that was just cleared, handed back so the adapter
		// redraws an empty history.
		mSearchHistoryAdapter.setData(mHistoryList);
		setHistoryFootVisibility();
	}

	private ArrayList<String> mHotSearchList;

	/**
	 * Stored only to be passed on as the hotSearchList extra; if this is never called, that extra
	 * is null.
	 */
	public void setHotSearchList(ArrayList<String> list) {
		this.mHotSearchList = list;
	}

	private void searchByKewWord(String keyWord) {
		// A blank keyword such as "  " trims to empty and is not saved, but the search still opens
		// with it.
		if (keyWord != null && !"".equals(keyWord.trim())) {
			mHistorySet.add(keyWord);
		}
		// 缓存历史搜索记录
		mEditor = mSharedPreferences.edit();
		// Writes the whole set back under the key it was read from. mHistoryList is not updated,
		// because the host activity finishes right after.
		mEditor.putStringSet("SEARCH_HISTORY", mHistorySet);
		mEditor.commit();
		Intent intent = new Intent(mContext, SearchResultActivity.class);
		intent.putExtra("keyWord", keyWord);
		intent.putExtra("hotSearchList", mHotSearchList);
		// Starts the result screen and then finishes the host; the context must be a
		// GlobalSearchActivity, or that cast throws ClassCastException.
		mContext.startActivity(intent);
		((GlobalSearchActivity) mContext).finish();
	}
}
