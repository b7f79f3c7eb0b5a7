/*
 * Loads one scenic spot's detail from the server and fills the image, name, feature text and
 * product list. inflaterView opens a progress dialog, and initData posts a "scenicDetail" request
 * with the scenicId argument. The callback parses the reply, keeps its data object and closes the
 * dialog. widgetClick passes fields of that stored object to a feature or notice fragment and asks
 * the host TicketDetailActivity to switch to it, so it needs the reply to have been parsed.
 */
package com.velbetro.ui.fragment.ticket;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.model.ProductModel;
import com.velbetro.ui.activity.ticket.TicketDetailActivity;
import com.velbetro.ui.adapter.ticket.TicketInfoAdapter;
import com.velbetro.ui.view.CustomerListView;
import com.velbetro.utils.GlobalUtil;
import com.velbetro.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.bitmap.KJBitmap;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.ViewInject;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class TicketDetailFragment extends BaseFragment {
    public static final String TAG = TicketDetailFragment.class.getSimpleName();

    @BindView(id = R.id.ticket_detail_iv)
    private ImageView ticket_detail_iv;
    @BindView(id = R.id.ticket_detail_name_tv)
    private TextView ticket_detail_name_tv;
    @BindView(id = R.id.ticket_explain_tv)
    private TextView ticket_explain_tv;
    @BindView(id = R.id.ticket_detail_listview)
    private CustomerListView ticket_detail_listview;
    @BindView(click = true, id = R.id.ticket_feature_ll)
    private LinearLayout ticket_feature_ll;
    @BindView(click = true, id = R.id.ticket_notice_ll)
    private LinearLayout ticket_notice_ll;

    private KJHttp kjHttp = new KJHttp();

    /**
     * The reply's "data" object, null until onSuccess parses it. Before that, the clicks below
     * throw inside their try blocks and only print the trace.
     */
    private JSONObject ticket;

    private ProgressDialog pd;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_ticket_info, null);
        // The dialog is closed when the answer comes, after parsing, whether parsing worked or
        // not, or when the request fails.
        pd = ProgressDialog.show(getActivity(), "", "数据加载中，请稍候...");
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        final Bundle bundle = getArguments();
        // The request body is a JSON object naming the method and scenic id, wrapped by
        // GlobalUtil.getPhpServerKJParam before posting.
        JSONObject param = new JSONObject();
        try {
            param.put("method", "scenicDetail");
            param.put("scenicId", bundle.getString("scenicId"));
            kjHttp.post("http://mobile.appserver.example/Service/Mobile/index", GlobalUtil.getPhpServerKJParam(param), new StringCallBack() {
                @Override
                public void onSuccess(String json) {
                    try {
                        JSONObject res = new JSONObject(json);
                        // A missing key or parse error from here on jumps to the catch. Widgets
                        // filled up to that point keep their values, and a failure toast is shown.
                        ticket = res.getJSONObject("data");

                        KJBitmap kjBit = KJBitmap.create();
                        kjBit.display(ticket_detail_iv, ticket.getString("imgPath"));
                        ticket_detail_name_tv.setText(ticket.getString("scenicName"));
                        ticket_explain_tv.setText(ticket.getString("featureExplain"));

                        // The productList value is read as text and mapped by JsonUtils to a list
                        // of ProductModel for the adapter.
                        List<ProductModel> ticketDetailList = JsonUtils.fromJson(ticket.getString("productList"),
                                JsonUtils.createCollectionType(ArrayList.class, ProductModel.class));
                        TicketInfoAdapter ticketListAdapter = new TicketInfoAdapter(getActivity(), ticketDetailList);
                        ticket_detail_listview.setAdapter(ticketListAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ViewInject.toast("数据加载失败！");
                    }
                    if (pd != null)
                        pd.dismiss();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // On a failed request a toast is shown and the dialog is closed, and the
                    // ticket field stays null.
                    super.onFailure(t, errorNo, strMsg);
                    ViewInject.toast("数据加载失败！");
                    if (pd != null)
                        pd.dismiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        // The cast requires the host to be TicketDetailActivity. A fresh Bundle carries the chosen
        // values to the target fragment on each click.
        TicketDetailActivity detailActivity = (TicketDetailActivity) getActivity();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ticket_feature_ll:
                TicketFeatureFragment targetFragment = new TicketFeatureFragment();
                try {
                    // Both keys must exist in the stored object, otherwise the catch skips the
                    // fragment switch.
                    bundle.putString("address", ticket.getString("scenicAddress"));
                    bundle.putString("feature", ticket.getString("scenicFeature"));
                    targetFragment.setArguments(bundle);
                    detailActivity.changeFragment(targetFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ticket_notice_ll:
                TicketNoticeFragment noticeFragment = new TicketNoticeFragment();
                try {
                    bundle.putString("notice", ticket.getString("scenicNotice"));
                    noticeFragment.setArguments(bundle);
                    detailActivity.changeFragment(noticeFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
