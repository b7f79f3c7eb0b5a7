/*
 * Shows the booking notice, passed as the "notice" argument, as plain text under a fixed title,
 * and closes the host activity when the back label is tapped.
 */
package com.velbetro.ui.fragment.ticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbetro.R;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class TicketNoticeFragment extends BaseFragment {
    public static final String TAG = TicketNoticeFragment.class.getSimpleName();

    @BindView(click = true, id = R.id.left_back_tv)
    private TextView left_back_tv;
    @BindView(id = R.id.header_title_tv)
    private TextView header_title_tv;
    /**
     * This view is a TextView, so any markup in the notice appears as raw text.
     */
    @BindView(id = R.id.ticket_notice_wv)
    private TextView ticket_notice_wv;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket_notice, null);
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
        header_title_tv.setText(getResources().getString(R.string.book_known));
        Bundle bundle = getArguments();
        // A missing "notice" key passes null, which leaves the text view empty.
        ticket_notice_wv.setText(bundle.getString("notice"));
    }


}
