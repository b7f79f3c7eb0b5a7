/*
 * Loads one ticket order by the intent's orderId through the NetWork helper and fills the detail
 * views from the decoded TicketOrderInfoModel. The order status decides whether the refund button
 * and the pay bar are shown. Pay opens OrderPaymentActivity with the loaded order's fields. Refund
 * asks for confirmation, then posts an orderRefund request and returns to TicketOrderListActivity
 * on success. The pay and refund handlers rely on the detail request having already filled ticket.
 */
package com.velbetro.ui.activity.order;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.config.AppConfig;
import com.velbetro.model.order.TicketOrderInfoModel;
import com.velbetro.network.NetWork;
import com.velbetro.ui.dialog.CustomTelDialog;
import com.velbetro.utils.GlobalUtil;
import com.velbetro.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.bitmap.KJBitmap;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.ViewInject;
import org.kymjs.aframe.ui.activity.BaseActivity;

/***
 * 门票订单详情页面
 */
public class TicketOrderInfoActivity extends BaseActivity {
    @BindView(id=R.id.header_title_tv)
    private TextView header_title_tv;
    @BindView(click=true,id=R.id.left_back_tv)
    private TextView left_back_tv;
    private KJHttp kjHttp = new KJHttp();
    private ProgressDialog pd;
    /**
     * Shared by the detail and refund requests; orderRefund overwrites its "method" and "orderId"
     * keys in place.
     */
    private JSONObject paramObj = new JSONObject();
    @BindView(id=R.id.order_info_iv)
    private ImageView order_info_iv;
    @BindView(id=R.id.ticket_orderInfo_name_tv)
    private TextView ticket_orderInfo_name_tv;//产品名称
    @BindView(id=R.id.ticketOrder_status_tv)
    private TextView ticketOrder_status_tv;//订单状态
    @BindView(id=R.id.ticket_orderInfo_price_tv)
    private TextView ticket_orderInfo_price_tv;//套票价格
    @BindView(click=true,id=R.id.order_pay_btn)
    private ImageButton order_pay_btn;//去支付
    @BindView(click=true,id=R.id.order_refund_btn)
    private ImageButton order_refund_btn;//退款按钮
    @BindView(id=R.id.order_code_tv)
    private TextView order_code_tv;//订单号
    @BindView(id=R.id.order_traveldate_tv)
    private TextView order_traveldate_tv;//出行日期
    @BindView(id=R.id.order_num_tv)
    private TextView order_num_tv;//购票张数
    @BindView(id=R.id.tname_tv)
    private TextView tname_tv;//联系人姓名
    @BindView(id=R.id.tphone_tv)
    private TextView tphone_tv;//联系人电话
    @BindView(click=true,id=R.id.order_info_tel_btn)
    private ImageView order_info_tel_btn;//联系管家
    @BindView(id=R.id.pay_btn_ll)
    private LinearLayout pay_btn_ll;//支付线性布局
    @BindView(id=R.id.total_price_btn)
    private Button total_price_btn;//总金额按钮
    /**
     * Read once from the intent's "orderId" extra, which defaults to 0 when absent, and reused by
     * the refund request.
     */
    private int orderId;

    private TicketOrderInfoModel ticket;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_ticket_order_info);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        header_title_tv.setText(getResources().getString(R.string.ticket_order_info_title));
        Intent intent=getIntent();
        // The detail request starts from initWidget, so every open of this page fetches the order
        // again.
        orderId=intent.getIntExtra("orderId",0);
        try {
            paramObj.put("method","orderDetail");
            paramObj.put("orderId",orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetWork netWork = NetWork.getInstance();
        // NetWork is a shared instance; init with this activity and the request params must come
        // before the listener is set and execute is called.
        netWork.init(this,"http://www.travel-portal.example/Service/Mobile/index",GlobalUtil.getPhpServerKJParam(paramObj));
        netWork.setOnNetWorkResultListener(new NetWork.OnNetWorkResultListener(){
            @Override
            public   void getDataSuccess(String data) {
                try {
                    JSONObject res = new JSONObject(data);
                    int flag = res.getInt("flag");
                    if (flag == 1) {
                        // Only flag 1 fills the page; any other flag, or a parse error, leaves the
                        // views unset and skips the success report below.
                        ticket=JsonUtils.decode(res.getString("data"),TicketOrderInfoModel.class);
                        ticket_orderInfo_name_tv.setText(ticket.getName());//产品名称
                        // The status is used directly as an index into
                        // AppConfig.TICKET_ORDER_STATUS.
                        ticketOrder_status_tv.setText(AppConfig.TICKET_ORDER_STATUS[ticket.getStatus()]);//订单状态
                        ticket_orderInfo_price_tv.setText("￥"+ticket.getTotalPrice());//合计金额
                        order_refund_btn = (ImageButton) findViewById(R.id.order_refund_btn);
                        // Refund is offered only for status 1.
                        if(ticket.getStatus()!=1){
                            order_refund_btn.setVisibility(View.GONE);
                        }else{
                            order_refund_btn.setVisibility(View.VISIBLE);
                        }
                        // The pay bar is hidden when the amount already paid covers the total, or
                        // when the status is not 1; a total of 300 with 100 paid shows it.
                        if (ticket.getTotalPrice()<=ticket.getAlreadyPrice()||ticket.getStatus()!=1) {
                            pay_btn_ll.setVisibility(View.GONE);
                        } else {
                            pay_btn_ll.setVisibility(View.VISIBLE);
                            String priceStr="订单总价￥";
                            SpannableString priceSpannable = new SpannableString(priceStr+ticket.getTotalPrice());
                            // Only the amount after the "订单总价￥" prefix is enlarged, to 22
                            // density-independent pixels.
                            priceSpannable.setSpan(new AbsoluteSizeSpan(22, true), priceStr.length(), priceSpannable.length(),SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                            total_price_btn.setText(priceSpannable);
                        }
                        order_code_tv.setText(ticket.getCode());//订单号
                        order_traveldate_tv.setText(ticket.getTravelDate());//出行日期
                        order_num_tv.setText(ticket.getNum()+"");//购票张数
                        tname_tv.setText(ticket.getTname());//联系人姓名
                        tphone_tv.setText(ticket.getTphone());
                        KJBitmap kjBit = KJBitmap.create();
                        kjBit.display(order_info_iv, ticket.getImgPath());
                        // Success is reported to NetWork with SUCC_GETDATA only after all fields
                        // are filled.
                        netWork.ConnectState(NetWork.SUCC_GETDATA, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        netWork.execute();

    }
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // There is no break, so after starting payment control falls into the back case, and
            // finish() closes this page.
            case R.id.order_pay_btn:// 去支付，跳转到OrderPaymentActivity后关闭当前页面
                Intent intent=new Intent();
                intent.putExtra("code",ticket.getCode());
                intent.putExtra("id",ticket.getId());
                intent.putExtra("name",ticket.getName());
                intent.putExtra("price",ticket.getTotalPrice());
                intent.putExtra("orderType",AppConfig.ORDER_TYPE_TICKET);
                intent.setClass(this,OrderPaymentActivity.class);
                startActivity(intent);
            case R.id.left_back_tv:// 返回
                finish();
                break;
            case R.id.order_info_tel_btn://联系管家
                CustomTelDialog dialog=new CustomTelDialog(this);
                dialog.showDialog();
                break;
            case R.id.order_refund_btn://退款
                getDialog(TicketOrderInfoActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * 退款
     */
    private void orderRefund() {
        // The progress dialog is kept in pd so both callbacks can dismiss it.
        pd = ProgressDialog.show(this, "", "数据处理中，请稍候...");
        try {
            // Reusing paramObj swaps the method name and keeps orderId.
            paramObj.put("method","orderRefund");
            paramObj.put("orderId",orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        kjHttp.urlPost("http://www.travel-portal.example/Service/Mobile/index",
                GlobalUtil.getPhpServerKJParam(paramObj),
                new StringCallBack() {
                    public void onSuccess(String json) {
                        Log.i("TicketOrderInfo", "onSuccess");
                        // A null or empty reply skips parsing, but the dialog is still dismissed
                        // below.
                        if (json != null && !"".equals(json)) {
                            try {
                                JSONObject res = new JSONObject(json);
                                // The server's msg is toasted before the flag is checked, so
                                // failures also show it.
                                ViewInject.toast(res.getString("msg"));
                                int flag = res.getInt("flag");
                                if (flag == 1) {
                                    // On success the order list is opened and this detail page is
                                    // closed.
                                    Intent intent = new Intent(TicketOrderInfoActivity.this,TicketOrderListActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // The dialog is also dismissed on network failure, so it never stays on
                        // screen.
                        if (pd != null) {
                            pd.dismiss();
                        }
                    }

                });
    }
    private void getDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确定取消订单吗？");
        // Not cancelable, so the dialog closes only through its two buttons.
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The refund request starts only after the user confirms.
                orderRefund();

            }
        });

        builder.create();
        builder.show();
    }
}
