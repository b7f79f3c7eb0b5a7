/*
 * Shows one tour route's details. It reads the line id and display price from the host activity's
 * intent and posts them, plus the user id when logged in, to the line-detail endpoint. The decoded
 * RouteInfoModel then fills the header views, the feature text and a per-day list. The favorites
 * icon toggles collection through two POST endpoints, and the local STATE follows the server's
 * replies. Other taps open RouteInfoActivity after placing a sub-fragment in its static
 * targetFragment, or go to ordering or login through GlobalUtil. Most click cases read routeInfo
 * or the trip arrays, so they expect the detail reply to have arrived first.
 */
package com.velbetro.ui.fragment.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.model.UserMessage;
import com.velbetro.model.route.RouteInfoModel;
import com.velbetro.network.NetWork;
import com.velbetro.service.RouteService;
import com.velbetro.service.UserService;
import com.velbetro.ui.activity.my.LoginActivity;
import com.velbetro.ui.activity.route.RouteInfoActivity;
import com.velbetro.ui.activity.route.RouteOrderActivity;
import com.velbetro.ui.dialog.CustomTelDialog;
import com.velbetro.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.aframe.bitmap.KJBitmap;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class RouteDetailFragment extends BaseFragment {
    public static final String TAG = RouteDetailFragment.class.getSimpleName();
    /**
     * Rows for the day list: one map per day, whose keys "daynum" and "trip" match the
     * SimpleAdapter's from-array. inflaterView and initData both clear it, so running them again
     * does not append a second copy of the days.
     */
    private List<HashMap<String, Object>> tripDate = new ArrayList<HashMap<String, Object>>();
    @BindView(id = R.id.header_title_tv)
    private TextView header_title_tv;
    @BindView(id = R.id.route_line_image)
    private ImageView route_line_image;
    @BindView(id = R.id.route_line_type)
    private TextView line_type;
    @BindView(id = R.id.route_line_num)
    private TextView line_num;
    @BindView(id = R.id.route_line_name)
    private TextView line_name;
    @BindView(id = R.id.trip_line)
    private TextView tripline;
    @BindView(id = R.id.line_features, click = true)
    private LinearLayout line_features;
    @BindView(id = R.id.trip_feature)
    private TextView trip_feature;
    @BindView(id = R.id.trip_day)
    private TextView tripday;
    @BindView(id = R.id.trip_detail)
    private ListView trip_detail;
    @BindView(id = R.id.trip_layout, click = true)
    private LinearLayout trip_layout;

    @BindView(id = R.id.kindly_reminder, click = true)
    private LinearLayout kindly_reminder;
    @BindView(id = R.id.promotional)
    private TextView promotional;
    @BindView(id = R.id.right_image_tv, click = true)
    private ImageView route_line_favorites;
    @BindView(id = R.id.left_back_tv, click = true)
    private TextView route_line_back;
    @BindView(id = R.id.detail_cost, click = true)
    private LinearLayout detail_cost;

    @BindView(id = R.id.serviceStand, click = true)
    private LinearLayout serviceStand;
    @BindView(id = R.id.friendly_reminder, click = true)
    private LinearLayout reminder;
    @BindView(id = R.id.orderSubmitBtn, click = true)
    private ImageButton orderSubmitBtn;
    @BindView(id = R.id.phoneTelBtn, click = true)
    private ImageButton phoneTelBtn;

    private KJBitmap kjBit;// 用来处理网络图片

    /**
     * These five are loop scratch values written by getTripDate; after the loop they hold the last
     * day's values.
     */
    private int daynum;
    private String trip;
    private String eatery;// 用餐
    private String scenic;
    private String tripdetail;// 行程详情
    /**
     * Parallel arrays indexed by day: index i is day i+1. They are filled by getTripDate and
     * handed to TripDetailFragment.
     */
    private String[] mtrip, meatery, mscenic, mtripdetail;
    /**
     * One Bundle is reused by every sub-fragment tap, so keys put by an earlier tap (for example
     * "mtrip" or "routemanage") are still there for later ones; only the keys a case puts again
     * are replaced.
     */
    Bundle bundle = new Bundle();

    /**
     * Reused for every sub-fragment launch; widgetClick points it at RouteInfoActivity on each
     * click.
     */
    Intent intent = new Intent();
    private SharedPreferences sp;
    private UserMessage userinfo;
    private String Lineid;
    private String uid;
    private String price;
    private double singlePrice;

    private KJHttp kjhttp = new KJHttp();
    /**
     * initData puts the detail query into this first instance; Collect and unCollect each swap in
     * a fresh one, so their posts carry only their own three fields.
     */
    private KJStringParams kjstrparms = new KJStringParams();
    private NetWork mNetWork;
    private RouteService routeService = new RouteService();
    private RouteInfoModel routeInfo;
    private UserService userService = new UserService();
    private Activity activity;
    /**
     * Collection flag copied from the detail reply; only the value 1 counts as collected.
     */
    private int collected;
    private enum STATE {
        COLLECT, UNCOLLECT
    }
    private SimpleAdapter tripAdapter;
    /**
     * Local record of the collection state. CollectRoute chooses collect or uncollect from it; the
     * detail reply and confirming collect replies set it.
     */
    private STATE state = STATE.UNCOLLECT;

    /**
     * 页面资源初始化
     */
    @Override
    protected View inflaterView(LayoutInflater inflate, ViewGroup container,
                                Bundle bundle) {
        tripDate.clear();
        return inflate.inflate(R.layout.fragment_route_detail, null);
    }

    /**
     * 执行收藏或取消收藏操作
     */
    private void CollectRoute() {
        // Sets the icon for the current state before the request. The callback switches it only
        // when the server confirms. The user is the one logged in at the tap, who may have logged
        // in after this screen opened.
        uid = GlobalUtil.userinfo.getUid();
        if (state == STATE.UNCOLLECT) {
            route_line_favorites.setImageResource(R.drawable.collect2_icon);
            Collect();
        } else if (state == STATE.COLLECT) {
            route_line_favorites.setImageResource(R.drawable.collect_icon);
            unCollect();
        }
    }

    /**
     * Posts userId, collectionType "1" and productId to the uncollect endpoint. The icon is
     * disabled until a reply or failure arrives, so a second tap cannot start a parallel request.
     * On failure, state stays COLLECT and the icon keeps what CollectRoute set.
     */
    private void unCollect() {
        // Offline: only a toast; the icon stays enabled and the state is unchanged.
        if (GlobalUtil.isNetworkConnect(activity)) {
            route_line_favorites.setEnabled(false);
            kjstrparms = new KJStringParams();
            kjstrparms.put("userId", uid);
            kjstrparms.put("collectionType", "1");
            kjstrparms.put("productId", Lineid);
            kjhttp.urlPost(
                    "http://www.tour-app.example/Home/Mobile/unCollectLineOrTicket",
                    kjstrparms, new StringCallBack() {
                        @Override
                        public void onSuccess(String response) {

                            try {
                                int flag = new JSONObject(response)
                                        .getInt("flag");
                                // Any nonzero flag (1, 2, and so on) counts as success; only 0 is
                                // reported as failure.
                                if (flag != 0) {
                                    route_line_favorites.setImageResource(R.drawable.collect2_icon);
                                    state = STATE.UNCOLLECT;
                                    GlobalUtil.showToast(activity, "取消收藏成功!");
                                } else {
                                    GlobalUtil.showToast(activity, "取消收藏失败!");
                                }
                            } catch (Exception e) {
                                // Reached when the body is not JSON or has no integer "flag"; the
                                // state is left as it was.
                                GlobalUtil.showToast(activity, "取消收藏失败!");
                            } finally {
                                // The finally block runs after success, a 0 flag or a parse error,
                                // so a reply never leaves the icon disabled.
                                route_line_favorites.setEnabled(true);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            GlobalUtil.showToast(activity, "取消收藏失败!");
                            route_line_favorites.setEnabled(true);
                        }
                    });
        } else {
            GlobalUtil.showToast(activity, "网络连接失败!");
        }
    }

    /**
     * Collect mirrors unCollect but sends the line id under "id" rather than "productId".
     */
    private void Collect() {

        if (GlobalUtil.isNetworkConnect(activity)) {
            route_line_favorites.setEnabled(false);
            kjstrparms = new KJStringParams();
            kjstrparms.put("userId", uid);
            kjstrparms.put("collectionType", "1");
            kjstrparms.put("id", Lineid);
            kjhttp.urlPost("http://www.tour-app.example/Home/Mobile/CollectLineOrTicket",
                    kjstrparms, new StringCallBack() {
                        @Override
                        public void onSuccess(String response) {

                            try {
                                int flag = new JSONObject(response)
                                        .getInt("flag");
                                // Flags 1 (newly collected) and 2 (already collected) both end in
                                // COLLECT. Flag 0 shows a failure toast. Any other value matches
                                // no case, so there is no toast and no state change, and the
                                // finally block still re-enables the icon.
                                switch (flag) {
                                    case 0:
                                        GlobalUtil.showToast(activity, "收藏失败!");
                                        break;
                                    case 1:
                                        route_line_favorites.setImageResource(R.drawable.collect_icon);
                                        state = STATE.COLLECT;
                                        GlobalUtil.showToast(activity, "收藏成功!");
                                        break;
                                    case 2:
                                        route_line_favorites.setImageResource(R.drawable.collect_icon);
                                        state = STATE.COLLECT;
                                        GlobalUtil.showToast(activity, "您已收藏过该线路!");
                                        break;
                                }
                            } catch (Exception e) {
                                GlobalUtil.showToast(activity, "收藏失败!");
                            } finally {
                                route_line_favorites.setEnabled(true);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            GlobalUtil.showToast(activity, "收藏失败!");
                            route_line_favorites.setEnabled(true);
                        }
                    });
        } else {
            GlobalUtil.showToast(activity, "网络连接失败!");
        }
    }


    /**
     * 网络请求获取线路详情
     */
    @Override
    public void initData() {
        // Reads the request inputs, registers the reply listener, then executes. The listener is
        // set before execute() so the reply has a handler.
        super.initData();
        tripDate.clear();
        header_title_tv.setText("线路详情");
        // lineId and price come from the hosting activity's intent extras; price is used only for
        // the displayed text.
        Lineid = getActivity().getIntent().getStringExtra("lineId");
        price = getActivity().getIntent().getStringExtra("price");
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userinfo = userService.getShare(sp);
        if (!"".equals(userinfo) && userinfo != null) {
            // uid starts as the saved profile's id; CollectRoute later replaces it with
            // GlobalUtil.userinfo's id at tap time.
            uid = userinfo.getUid();
        }
        kjstrparms.put("lineId", Lineid);
        // uid joins the request only when logged in; otherwise only lineId is posted.
        if (GlobalUtil.isLogin) {
            kjstrparms.put("uid", uid);
        }
        // NetWork is used as a singleton: init with the context, URL and params, attach a
        // listener, then execute.
        mNetWork = NetWork.getInstance();
        mNetWork.init(getActivity(),
                "http://www.tour-app.example/Home/Mobile/lineDetail", kjstrparms);
        mNetWork.setOnNetWorkResultListener(new NetWork.OnNetWorkResultListener() {
            @Override
            public void getDataSuccess(String json) {
                // A null or empty body is reported as ERROR_OTHER, and the views stay unfilled.
                if (json != null && !"".equals(json)) {
                    routeInfo = routeService.dcRouteInfoData(json);
                    // initView and getTripDate both read routeInfo, so they must run after the
                    // decode above.
                    initView();
                    getTripDate();
                    collected = routeInfo.getCollected();
                    // Only 1 shows the collected icon and keeps the state COLLECT, so the next tap
                    // uncollects; any other value shows the uncollected one.
                    if (collected == 1) {
                        route_line_favorites.setImageResource(R.drawable.collect_icon);
                        state = STATE.COLLECT;
                    } else {
                        route_line_favorites.setImageResource(R.drawable.collect2_icon);
                    }
                    // Success is reported to NetWork only after the views and icon are filled.
                    mNetWork.ConnectState(NetWork.SUCC_GETDATA, "");
                } else {
                    mNetWork.ConnectState(NetWork.ERROR_OTHER, "");
                }
            }
        });
        // Collect and unCollect use this for the network check and for their toasts.
        activity = getActivity();
        mNetWork.execute();
    }

    /**
     * 数据处理
     */
    private void initView() {
        // The price comes from the intent extra, not the reply; String.valueOf turns a null extra
        // into the text "null".
        String text = getActivity().getString(R.string.beyond_yuan, String.valueOf(price));
        SpannableString styledText = new SpannableString(text);
        // Spans split the text into three parts. For a 6-character text, index 0 is left as is,
        // indices 1 to 4 become 24dip, and index 5 turns gray. The text needs at least 2
        // characters, or the start index would pass the end.
        styledText.setSpan(new AbsoluteSizeSpan(24, true), 1, text.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.gray)),
                text.length() - 1, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        promotional.setText(styledText);
        // singlePrice from the reply, not the displayed price, is what goes on to the trip-detail
        // fragment and the order flow.
        singlePrice = routeInfo.getSinglePrice();
        kjBit = KJBitmap.create();
        String imgUrl = routeInfo.getImgPath().replace("\\", "");
        kjBit.display(route_line_image, imgUrl);
        line_type.setText(routeInfo.getProductType());
        line_num.setText(routeInfo.getCode()); // 设置线路号
        line_name.setText(routeInfo.getTitle()); // 设置线路名称
        // The "".equals test comes first and is false for null, so the null test after it still
        // runs safely.
        if ("".equals(routeInfo.getFeature()) || routeInfo.getFeature() == null) {
            line_features.setVisibility(View.GONE);
        }
        if (routeInfo.getFeature() != null) {
            // Runs even when the section is hidden, so the text is set whenever non-null; "<br/>"
            // tags become line breaks.
            trip_feature.setText(routeInfo.getFeature().replace("<br/>", "\n"));
        }

    }

    // 获取行程信息：城市、用餐、景点和行程详情
    private void getTripDate() {
        // Builds one row per route day. For three days, i runs 0 to 2, so the rows show days 1, 2
        // and 3 and each array has length 3. Only the day number and address reach the list;
        // eatery, scenic and trip text go only into the arrays.
        mtrip = new String[routeInfo.getRouteDetailList().size()];
        meatery = new String[routeInfo.getRouteDetailList().size()];
        mscenic = new String[routeInfo.getRouteDetailList().size()];
        mtripdetail = new String[routeInfo.getRouteDetailList().size()];
        for (int i = 0; i < routeInfo.getRouteDetailList().size(); i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            daynum = i + 1;
            trip = routeInfo.getRouteDetailList().get(i).getAddress();
            mtrip[i] = trip;
            eatery = routeInfo.getRouteDetailList().get(i).getEatery();
            meatery[i] = eatery;
            scenic = routeInfo.getRouteDetailList().get(i).getScenic();
            mscenic[i] = scenic;
            tripdetail = routeInfo.getRouteDetailList().get(i).getTrip();
            mtripdetail[i] = tripdetail;
            item.put("daynum", daynum);
            item.put("trip", trip);
            tripDate.add(item);
        }
        // The from-keys map in order onto the item layout's trip_day and trip_line views.
        tripAdapter = new SimpleAdapter(getActivity(), tripDate,
                R.layout.item_route_detail, new String[]{
                "daynum", "trip"
        }, new int[]{
                R.id.trip_day, R.id.trip_line
        });
        trip_detail.setAdapter(tripAdapter);
        tripAdapter.notifyDataSetChanged();
    }


    /**
     * 页面点击事件响应
     */
    @Override
    protected void widgetClick(View v) {
        // Set on every click, but only the sub-fragment cases start this intent.
        intent.setClass(getActivity(), RouteInfoActivity.class);
        super.widgetClick(v);
        switch (v.getId()) {
            // 返回
            case R.id.left_back_tv:
                getActivity().finish();
                break;
            // 收藏
            case R.id.right_image_tv:
                // When not logged in, the tap opens login instead and the collection state is left
                // alone.
                if (GlobalUtil.isLogin) {
                    CollectRoute();
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            // 行程详情
            case R.id.trip_layout:
                TripDetailFragment tripdetailfrag = new TripDetailFragment();
                // The arrays are null until the detail reply has been handled; putStringArray
                // stores the null as is.
                bundle.putStringArray("mtrip", mtrip);
                bundle.putStringArray("meatery", meatery);
                bundle.putStringArray("mscenic", mscenic);
                bundle.putStringArray("mtripdetail", mtripdetail);
                bundle.putString("detail", "行程详情"); //名称
                bundle.putString("lineId", Lineid);
                bundle.putDouble("singlePrice", singlePrice);
                tripdetailfrag.setArguments(bundle);
                // The fragment reaches RouteInfoActivity through its static targetFragment field
                // rather than through the intent, and is set just before the launch.
                RouteInfoActivity.targetFragment = tripdetailfrag;
                startActivity(intent);
                break;
            // 费用
            case R.id.detail_cost:
                RouteManageFragment routecost = new RouteManageFragment();
                // Dereferences routeInfo, so this tap needs the detail reply to have been decoded;
                // the same holds for the three cases below.
                bundle.putString("routemanage", routeInfo.getSelfpayExplain());
                bundle.putString("detail", "费用说明"); //名称
                routecost.setArguments(bundle);
                RouteInfoActivity.targetFragment = routecost;
                startActivity(intent);
                break;
            //服务标准
            case R.id.serviceStand:
                RouteManageFragment routeservice = new RouteManageFragment();
                bundle.putString("routemanage", routeInfo.getServiceStand());
                bundle.putString("detail", "服务标准");
                routeservice.setArguments(bundle);
                RouteInfoActivity.targetFragment = routeservice;
                startActivity(intent);
                break;
            // 友情提示
            case R.id.friendly_reminder:
                RouteManageFragment routeremind = new RouteManageFragment();
                bundle.putString("routemanage", routeInfo.getRemind());
                bundle.putString("detail", "友情提示");
                routeremind.setArguments(bundle);
                RouteInfoActivity.targetFragment = routeremind;
                startActivity(intent);
                break;
            // 温馨提示
            case R.id.kindly_reminder:
                RouteManageFragment routefrindly = new RouteManageFragment();
                bundle.putString("routemanage", routeInfo.getRemark());
                bundle.putString("detail", "温馨提示");
                routefrindly.setArguments(bundle);
                RouteInfoActivity.targetFragment = routefrindly;
                startActivity(intent);
                break;
            case R.id.phoneTelBtn:
                CustomTelDialog telDialog = new CustomTelDialog(getActivity());
                telDialog.showDialog();
                break;
            // 提交订单
            case R.id.orderSubmitBtn:
                // Both branches store lineId and singlePrice in GlobalUtil before leaving, so the
                // values are there whether the order screen is reached directly or after login.
                // Only the login path sets finshLogin to 2.
                Intent intet = new Intent();
                if (GlobalUtil.isLogin) {
                    GlobalUtil.put("lineId", Lineid);
                    GlobalUtil.put("singlePrice", singlePrice);
                    intet.setClass(getActivity(), RouteOrderActivity.class);
                    startActivity(intet);
                } else {
                    GlobalUtil.put("lineId", Lineid);
                    GlobalUtil.put("singlePrice", singlePrice);
                    GlobalUtil.finshLogin = 2;
                    intet.setClass(getActivity(), LoginActivity.class);
                    startActivity(intet);
                }
                break;
            default:
                break;
        }
    }
}
