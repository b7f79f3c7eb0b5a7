/*
 * Runs the search entry screen: a SearchView bound to the header's text field, seeded with hot
 * searches passed in the intent, with past keywords kept in private SharedPreferences. The search
 * view's enter animation ends by raising the keyboard, and its exit animation ends by hiding the
 * root and finishing. The search button records the keyword, saves the history and passes the
 * keyword on to SearchResultActivity, closing this screen.
 */
package com.velbetro.ui.activity.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.ui.view.HeaderSearchView;
import com.velbetro.ui.view.SearchView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.BaseActivity;

public class GlobalSearchActivity extends BaseActivity implements SearchView.ActionListener {
    @BindView(id = R.id.left_back_bt,click = true)
    private TextView mSearchBackTv;
    @BindView(id = R.id.right_search_bt,click = true)
    private TextView mSearchBtnTv;

    @BindView(id = R.id.layout_root)
    private View mRootView;
    @BindView(id = R.id.header_search_view,click = true)
    private HeaderSearchView mHeaderSearchView;
    @BindView(id = R.id.search_view)
    private SearchView mSearchView;

    private ArrayList<String> mHotSearchList;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Working copy of the saved keywords. As a set it stores a repeated keyword once, and it is
     * written back whole on each search.
     */
    private Set<String> mHistorySet;

    private String mKeyWord;
    private Intent mIntent;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_global_search);
    }

    @Override
    protected void initData() {
        super.initData();
        mHotSearchList = getIntent().getStringArrayListExtra("hotSearchList");
        mSharedPreferences = getSharedPreferences("SEARCH_HISTORY",MODE_PRIVATE);
        // History is read once per screen, as a copy: the set getStringSet returns must not be
        // changed. When nothing has been saved yet, an empty set is used.
        mHistorySet = new HashSet<String>(mSharedPreferences.getStringSet("SEARCH_HISTORY",new HashSet<String>()));
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mHeaderSearchView.getEditText().clearFocus();
        mSearchBtnTv.setTextColor(getResources().getColor(R.color.black_2));

        // The search view is handed the header's own text field and watcher, together with the
        // hot-search list.
        mSearchView.setEditTextView(mHeaderSearchView.getEditText(),mHeaderSearchView.getEditTextWatcher(),mHotSearchList);
        mSearchView.setActionListener(this);
        mSearchView.setExitListener(new SearchView.AnimationListener() {
            @Override
            public void onExitEnd() {
                mRootView.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onEnterEnd() {
                showSoftInput();
            }
        });

        mSearchView.setHotSearchList(mHotSearchList);
        mSearchView.startSearch();
    }

    @Override
    public void onBackPressed() {
        // peekDecorView returns null before the window's views exist, and then only the keyboard
        // is hidden. Otherwise cancelSearch runs. super.onBackPressed is not called, so this
        // screen finishes only from onExitEnd or after a search.
        if (this.getWindow().peekDecorView() == null) {
            hideSoftInput();
        } else {
           mSearchView.cancelSearch();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.left_back_bt:
                mSearchView.cancelSearch();
                break;

            case R.id.right_search_bt:
                mKeyWord = mHeaderSearchView.getEditText().getText().toString();
                // Blank or whitespace-only text is not recorded, but kept text is stored
                // untrimmed, so "tour" and " tour" become two entries. The history is still saved
                // and the search still runs either way.
                if (mKeyWord != null && !"".equals(mKeyWord.trim())) {
                    mHistorySet.add(mKeyWord);
                }
                mEditor = mSharedPreferences.edit();
                mEditor.putStringSet("SEARCH_HISTORY",mHistorySet);
                // commit writes synchronously, so the history is stored before the results screen
                // starts.
                mEditor.commit();
                mIntent = new Intent(this,SearchResultActivity.class);
                mIntent.putExtra("keyWord",mKeyWord);
                mIntent.putExtra("hotSearchList",mHotSearchList);
                startActivity(mIntent);
                finish();
                break;
        }
    }

    private void showSoftInput() {
        if (mSearchView.getSearchEditText() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which onPause and
            // back both do.
            imm.showSoftInput(mSearchView.getSearchEditText(),InputMethodManager.SHOW_FORCED);
        }
    }

    private void hideSoftInput() {
        if (mSearchView.getSearchEditText() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchView.getSearchEditText().getWindowToken(),0);
        }
    }

    @Override
    public void onSearchStart(SearchView searchview) {

    }

    @Override
    public void onSearchCanceled(SearchView searchview) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground, including on the way to
        // the results screen.
        hideSoftInput();
    }
}
