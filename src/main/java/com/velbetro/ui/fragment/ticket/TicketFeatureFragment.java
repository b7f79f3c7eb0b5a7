/*
 * Shows a scenic spot's feature HTML, passed as the "feature" argument, in a WebView under a fixed
 * title, and closes the host activity from the back label.
 */
package com.velbetro.ui.fragment.ticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.velbetro.R;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class TicketFeatureFragment extends BaseFragment {
    public final static String TAG = TicketFeatureFragment.class.getSimpleName();

    @BindView(click = true, id = R.id.left_back_tv)
    private TextView left_back_tv;
    @BindView(id = R.id.header_title_tv)
    private TextView header_title_tv;
    @BindView(id = R.id.ticket_feature_wv)
    private WebView ticket_feature_wv;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket_feature, null);
        return view;
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.left_back_tv:
                getActivity().finish();
                break;
        }
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        header_title_tv.setText(getResources().getString(R.string.tourst_introduce));
        Bundle bundle = getArguments();
        String content = bundle.getString("feature");
        // A style header is put in front so images fill the view's width. Since this is plain
        // concatenation, a missing feature gives the text "null" after the header.
        String head = "<head> \n<style type=\"text/css\"> \n img {width:100%;}</style> \n </head> \n";
        content = head + content;
        WebSettings webSettings = ticket_feature_wv.getSettings();
        // Single-column layout makes the WebView fit content to its width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // A null base URL and a null history URL mean the string is rendered on its own, decoded
        // as UTF-8 HTML.
        ticket_feature_wv.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }


}
