/*
 * Collects a ticket order: the product comes from a JSON string in GlobalUtil, a bookable-date
 * table is built from its validity fields, and the calendar marks each shown month from that
 * table. Picking a date stores the travel date on the order and shows the validity end. The +/-
 * buttons drive the ticket count. Submit checks the form and posts the order; on success it opens
 * OrderPaymentActivity with the returned code and order id. The product must be decoded before
 * initCalendar runs, because both the date table and the date listener read it.
 */
package com.velbetro.ui.activity.order;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbetro.R;
import com.velbetro.config.AppConfig;
import com.velbetro.model.ProductModel;
import com.velbetro.model.UserMessage;
import com.velbetro.model.order.OrderTicketModel;
import com.velbetro.service.UserService;
import com.velbetro.utils.GlobalUtil;
import com.velbetro.utils.JsonUtils;
import com.squareup.timessquare.CalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.ViewInject;
import org.kymjs.aframe.ui.activity.BaseActivity;
import org.kymjs.aframe.utils.StringUtils;

/**
 * 门票订单填写页面
 */
public class OrderTicketActivity extends BaseActivity {
	@BindView(id = R.id.header_title_tv)
	private TextView header_title_tv;
	@BindView(id = R.id.calendar, click = false)
	private CalendarView calendar;
	@BindView(click = true, id = R.id.order_minus_btn)
	private TextView order_minus_btn;
	@BindView(click = true, id = R.id.order_add_btn)
	private TextView order_add_btn;
	@BindView(id = R.id.order_number_tv)
	private TextView order_number_tv;
	@BindView(click = true, id = R.id.left_back_tv)
	private TextView left_back_tv;
	@BindView(id = R.id.invalid_date_tv)
	private TextView invalid_date_tv;//有效期
	@BindView(click = true, id = R.id.tidCard_ll)
	private LinearLayout tidCard_ll;
	@BindView(id = R.id.order_productPrice_tv)
	private TextView order_productPrice_tv;//套票价格
	@BindView(id = R.id.tname_et)
	private EditText tname_et;//联系人姓名
	@BindView(id = R.id.tphone_et)
	private EditText tphone_et;//联系人电话
	@BindView(id = R.id.tidCard_et)
	private EditText tidCard_et;//联系人身份证号码
	@BindView(click = true, id = R.id.ticketOrder_submit_btn)
	private Button ticketOrder_submit_btn;// 提交按钮

	/**
	 * Static and rebuilt on every initMarkDate call, so the last activity to initialise owns it;
	 * each entry is {"yyyy-MM-dd" date, sale price as text}, keyed by "yyyy-MM".
	 */
	public static HashMap<String, List<String[]>> dateCollection;//可订购日期集合，按年月分组，以字符串数组的形式保存了日期和价格。

	private OrderTicketModel order;//订单对象。
	private ProductModel product;//产品对象
	/**
	 * Reloaded from order_number_tv on every click, so the displayed counter is the value that
	 * widgetClick and orderSumit use.
	 */
	private int num;//购买数量
	private ProgressDialog pd;
	private KJHttp kjHttp = new KJHttp();
	private UserService userService = new UserService();
	private JSONObject param = new JSONObject();

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_order_ticket);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		header_title_tv.setText(getResources().getString(
				R.string.order_ticket_title));
		order = new OrderTicketModel();
		getIntent();
		try {
			// The JSON string is decoded again on each initWidget, and the calendar setup below
			// depends on it.
			product= JsonUtils.decode(String.valueOf(GlobalUtil.get("product")),ProductModel.class);
			initCalendar();//绘制日历控件
			updateNumPrice();
			String price = product.getSalePrice()+"";
			String unit="元/位";
			SpannableString spanString = new SpannableString(price+unit);
			// The span covers only price.length() characters, so the number is coloured and the
			// "元/位" unit is not.
			spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.route_price_red)),
					0,price.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			order_productPrice_tv.setText(spanString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The ID-card row is shown only when must_id_number is exactly 1; orderSumit applies the
		// same rule when it requires the ID number.
		if (product.getMust_id_number() == 1) {
			tidCard_ll.setVisibility(View.VISIBLE);
		} else {
			tidCard_ll.setVisibility(View.GONE);
		}
	}

	/***
	 * 初始化日历
	 */
	private void initCalendar() {
		// The date table must exist before the month task below looks up the current month in it.
		initMarkDate();
		calendar.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {

			public void onDateUnselected(Date date) {
			}

			public void onDateSelected(Date date) {
				SimpleDateFormat fomat = new SimpleDateFormat("yyyy-MM-dd");
				if (order == null) {
					order = new OrderTicketModel();
				}
				String selectDate=fomat.format(date);
				// orderSumit checks this travel date before it will submit.
				order.setTravelDate(selectDate);//将选择的日期保存进入订单对象
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				String datestr="";
				// Type "1" counts validity_day days from the chosen date (a validity_day of 3
				// gives the chosen date plus 3); any other type shows the product's fixed
				// expire_time, which is in seconds and so multiplied by 1000.
				if (product.getValidity_type().equals("1")) {
					cal.add(Calendar.DATE, product.getValidity_day());
					datestr="即日起至"+fomat.format(cal.getTime());
				} else {
					datestr="即日起至"+fomat.format(new Date(
							product.getExpire_time() * 1000L));
				}
				invalid_date_tv.setText(datestr);
			}

		});

		// Each month change only looks up that month's entries in dateCollection, so months
		// outside the bookable range are left unmarked.
		calendar.setOnMonthChangedListener(new CalendarView.OnMonthChangedListener() {

			public void onChangedToPreMonth(Date dateOfMonth) {
				new GetCalendarsOfMonthTask(dateOfMonth).execute();
			}

			public void onChangedToNextMonth(Date dateOfMonth) {
				new GetCalendarsOfMonthTask(dateOfMonth).execute();
			}

		});

		new GetCalendarsOfMonthTask(Calendar.getInstance().getTime()).execute();
	}

	@Override
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The order is restored from GlobalUtil instead of from the intent, and the saved count is
        // written back to the counter.
        order = (OrderTicketModel) GlobalUtil.get("TicketOrderModel");
        if(order != null){
			tname_et.setText(order.getTname());//联系人姓名
			tphone_et.setText(order.getTphone());//联系人手机号码
			tidCard_et.setText(order.getTno());//联系人身份证号码
			num = order.getNum();
			updateNumPrice();
		}
	}


	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// The count is parsed from the label before the switch, so all branches work from what is
		// shown.
		String snum = order_number_tv.getText().toString();
		num = Integer.parseInt(snum);
		switch (v.getId()) {
		case R.id.order_minus_btn:
			// The count never drops below 0; submit later rejects 0.
			if (num>0) {
				num--;
				updateNumPrice();
			}
			break;
		case R.id.order_add_btn:
			num++;
			updateNumPrice();
			break;
		case R.id.ticketOrder_submit_btn:
			orderSumit();
			break;
		case R.id.left_back_tv:
			// Shows the same leave-confirmation as the hardware back key.
			GlobalUtil.isCancelShow(OrderTicketActivity.this,"订单还未填写完毕，确定离开当前页面吗？");
			break;
		default:
			break;
		}
	}

	/***
	 * 初始化，在内存中保存每月可订票的集合dateColleciton
	 */
	private void initMarkDate() {
		// Each day from the start is tested against yesterday and grouped by month for the
		// calendar.
		dateCollection = new HashMap<String, List<String[]>>();
		SimpleDateFormat fomat = new SimpleDateFormat("yyyy-MM-dd");
		// 日期记录集
		Calendar startday = Calendar.getInstance();// 取得开始日期
		long start;
		long end;
		int totalday;// 距离起始日期的总天数
		// Type "1" opens the 60 days after today; otherwise the range runs from start_time to
		// expire_time, both in seconds.
		if (product.getValidity_type().equals("1")) {
			totalday = 60;
			startday.setTime(new Date());
		} else {
			startday.setTime(new Date(product.getExpire_time() * 1000L));
			end = startday.getTimeInMillis();
			startday.setTime(new Date(product.getStart_time() * 1000L));
			start = startday.getTimeInMillis();
			// The span is in whole days, with the remainder dropped: a start and expiry 10 days
			// apart give 864000000 / 86400000 = 10, and the loop below then visits 11 days.
			totalday = (int) ((end - start) / (3600 * 24 * 1000));//计算起始日期和失效日期之间的时间间隔。
		}
		// The loop adds a day before each test, so starting one day back makes the first tested
		// day the start date itself.
		startday.add(Calendar.DATE, -1);
		// 记录当前日期和时间
		Calendar now = Calendar.getInstance();
		now.setTime(new Date());
		// A day is kept only if its instant is no earlier than this moment minus one day; with
		// type "1" the first kept day is today.
		now.add(Calendar.DATE, -1);
		// 循环对比开始日期，符合则存入日期集合中
		for (int i = 0; i <= totalday; i++) {
			String[] priceDate = new String[2];
			priceDate[1] = product.getSalePrice() + "";
			startday.add(Calendar.DATE, 1);// 比较当前日期，如果过期则不纳入集合，否则存入集合
			if (startday.getTimeInMillis() >= now.getTimeInMillis()) {
				Date td = startday.getTime();
				priceDate[0] = fomat.format(td);
				// Cutting at the last '-' turns a "yyyy-MM-dd" date into the "yyyy-MM" key that
				// GetCalendarsOfMonthTask formats.
				String key = priceDate[0].substring(0,
						priceDate[0].lastIndexOf("-"));
				List<String[]> list;
				if (dateCollection.get(key) == null) {
					list = new ArrayList<String[]>();
				} else {
					list = dateCollection.get(key);
				}
				list.add(priceDate);
				dateCollection.put(key, list);
			}
		}

	}

	/***
	 * 订单提交
	 */
	private void orderSumit() {
		// The checks run in order, and only the first failure shows a toast; nothing is sent until
		// all of them pass.
		if (order.getTravelDate() == null) {
			ViewInject.toast("请选择出行日期");
		} else if (num < 1) {
			ViewInject.toast("请填写购买张数");
		} else if (StringUtils.isEmpty(tname_et.getText().toString())) {
			ViewInject.toast("请填写联系人姓名");
		} else if (!GlobalUtil.isMobilePhone(tphone_et.getText().toString())) {
			ViewInject.toast("联系人手机填写错误");
		} else if (product.getMust_id_number() == 1 && StringUtils.isEmpty(tidCard_et.getText().toString())) {
			ViewInject.toast("请填写联系人身份证号码");
		} else {
			// The sender's uid comes from the "userInfo" preferences through UserService.
			SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			UserMessage user = userService.getShare(sp);
			try {
				param.put("method", "submitTicketOrder");
				param.put("fromUserId", user.getUid());
				param.put("productId", product.getId());
				param.put("tname", tname_et.getText().toString());
				param.put("tphone", tphone_et.getText().toString());
				// tno is sent even when the ID number is optional, so it can be an empty string.
				param.put("tno", tidCard_et.getText().toString());
				param.put("num", num);
                param.put("travelDate",order.getTravelDate());
            } catch (JSONException e) {
				e.printStackTrace();
			}

			// The reply JSON carries flag, msg, and on success code and orderId.
			kjHttp.post("http://www.travel-portal.example/Service/Mobile/index",
						GlobalUtil.getPhpServerKJParam(param),
					new StringCallBack() {
						@Override
						public void onSuccess(String json) {
							try {
								JSONObject res = new JSONObject(json);
								int flag = res.getInt("flag");
								if (flag == 1) {
									Intent intent = new Intent(OrderTicketActivity.this,OrderPaymentActivity.class);
									intent.putExtra("code",res.getString("code"));
									intent.putExtra("id",res.getString("orderId"));
									intent.putExtra("name",product.getName());
									// The total is the sale price times the count at submit time;
									// a price of 80 and 3 tickets pass 240.
									intent.putExtra("price",product.getSalePrice() * num);
									intent.putExtra("orderType",AppConfig.ORDER_TYPE_TICKET);
									startActivity(intent);
									finish();
								}
								// The server's msg is shown whatever the flag, after the payment
								// screen has been started on success.
								Toast.makeText(OrderTicketActivity.this,
										res.getString("msg"), Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (pd != null) {
								pd.dismiss();
							}
						}
					});
		}
	}

	public void updateNumPrice() {
		// Keeps the counter label and order.num in step; no price is recomputed here.
		order_number_tv.setText(num+"");
		order.setNum(num);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// The back key opens the leave-confirmation instead of reaching super, and all other keys
		// pass through.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			GlobalUtil.isCancelShow(OrderTicketActivity.this,"订单还未填写完毕，确定离开当前页面吗？");
			ret = false;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * The work in the background is only a map lookup; marking the calendar happens on the UI
	 * thread in onPostExecute.
	 */
	class GetCalendarsOfMonthTask extends
			AsyncTask<Object, Object, List<String[]>> {
		Date dateOfMonth;

		public GetCalendarsOfMonthTask(Date dateOfMonth) {
			this.dateOfMonth = dateOfMonth;
		}

		@Override
		protected List<String[]> doInBackground(Object... params) {
			SimpleDateFormat fomat = new SimpleDateFormat("yyyy-MM");
			String date = fomat.format(dateOfMonth);
			// The "yyyy-MM" key matches the keys made in initMarkDate, and months with no entry
			// return null.
			List<String[]> signList = dateCollection.get(date);// 从内存中取与指定月份相关的数据
			return signList;
		}

		@Override
		protected void onPostExecute(List<String[]> result) {
			super.onPostExecute(result);
			// A null or empty result leaves the month unmarked.
			if (result != null && result.size() > 0) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(dateOfMonth);
				// Calendar.MONTH is zero-based; the full {date, price} list of the month is passed
				// for marking.
				calendar.markDatesOfMonth(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), false, true, result);
			}
		}

	}
}
