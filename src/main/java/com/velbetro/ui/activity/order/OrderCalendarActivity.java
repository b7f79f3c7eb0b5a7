/*
 * Lets the user pick a departure date for the line given by the "lineId" extra and fetch that
 * date's prices before confirming. Dates to mark come from the list stored in GlobalUtil under
 * "datepriceList". The month task keeps the entries whose first element contains the shown month
 * as "yyyy-MM", and it runs at start and on each month change. Each tapped date posts lineId and
 * outDate to the server, and a matching reply is parsed into msg. The confirm button then writes
 * outDate and msg into the shared "orderObj" JSON, sets result 1 and finishes, so a price reply
 * has to arrive before confirming works.
 */
package com.velbetro.ui.activity.order;

import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.utils.GlobalUtil;
import com.squareup.timessquare.CalendarView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.ViewInject;
import org.kymjs.aframe.ui.activity.BaseActivity;

public class OrderCalendarActivity extends BaseActivity {

	private KJHttp kjhttp = new KJHttp();
	/**
	 * One parameter set is reused for every price request.
	 */
	private KJStringParams kjstrParms = new KJStringParams();
	@BindView(click = true, id = R.id.left_back_tv)
	private TextView route_line_back;
	@BindView(id = R.id.header_title_tv)
	private TextView header_title_tv;
	@BindView(id = R.id.route_calendar)
	private CalendarView calendar;// 日历控件 com.squareup.timessquare.CalendarView
	@BindView(click = true, id = R.id.dateSelectBtn)
	private Button date_Btn;

	/**
	 * Last tapped date as "yyyy-MM-dd". It is null until a date is picked.
	 */
	private String selectDate;
	private String lineid;
	private JSONObject msg;
	/**
	 * Each array holds a date string in element 0, which the month filter matches.
	 */
	private List<String[]> datelist;

	@Override
	public void setRootView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_route_calendar);

	}

	@Override
	protected void initData() {
		super.initData();
		setBackListener(false);

		header_title_tv.setText("日期选择");
		lineid = getIntent().getStringExtra("lineId");
		datelist = (List<String[]>) GlobalUtil.get("datepriceList");
		calendar.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
			@Override
			public void onDateUnselected(Date date) {
			}

			@Override
			public void onDateSelected(Date date) {
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				selectDate = format.format(date);
				if (selectDate != null && !"".equals(selectDate)) {
					// Each pick drops the last date's prices and sends a new request; msg is set
					// only by a non-empty reply for the date picked last that parses as JSON.
					msg = null;
					getMessage();
				}
			}

		});
		calendar.setOnMonthChangedListener(new CalendarView.OnMonthChangedListener() {
			@Override
			public void onChangedToPreMonth(Date dateOfMonth) {
				new GetCalendarsOfMonthTask(dateOfMonth).execute();
			}

			@Override
			public void onChangedToNextMonth(Date dateOfMonth) {
				new GetCalendarsOfMonthTask(dateOfMonth).execute();
			}
		});
		new GetCalendarsOfMonthTask(Calendar.getInstance().getTime()).execute();
	}

	/* Loads the price list for the selected line and date */
	private void getMessage() {
		// Keeps the date this request is for. Suppose date A is tapped, then date B, and A's reply
		// comes back after B was tapped: A no longer equals selectDate, so that reply is dropped
		// and cannot set the wrong prices.
		final String date = selectDate;
		kjstrParms.put("lineId", lineid);
		kjstrParms.put("outDate", selectDate);
		kjhttp.urlPost(
				"http://www.travel.example/Home/Mobile/getPriceByLineIdAndDate",
				kjstrParms, new StringCallBack() {
					@Override
					public void onSuccess(String json) {
						if (json != null && !"".equals(json) && date.equals(selectDate)) {
							try {
								// If parsing fails, msg stays null and the button keeps showing
								// the "no price yet" toast.
								msg = new JSONObject(json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A failed request leaves msg null, so confirming stays blocked until a
						// later pick succeeds.
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/* 点击事件监听 */
	public void onClick(View v) {
		super.onClick(v);
		// 防止重复点击
		if (!GlobalUtil.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.dateSelectBtn:
				// msg is read as it stands at tap time: until the picked date's reply has parsed it
				// is null, and the date is not taken yet.
				if (selectDate != null && !"".equals(selectDate) && msg == null) {
					ViewInject.toast("未获取到该日价格，请稍后再试！");
				} else if (selectDate != null && !"".equals(selectDate)) {
					// The shared object is changed in place, so the screen that receives result 1
					// can read outDate and pricelist from the same "orderObj".
					JSONObject orderObj = (JSONObject) GlobalUtil
							.get("orderObj");
					try {
						orderObj.put("outDate", selectDate);
						orderObj.put("pricelist", msg);
						setResult(1);
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// No date has been picked yet.
					ViewInject.toast("未选择出团日期！");
				}
				break;
			case R.id.left_back_tv:
				// Closing without setResult leaves the caller with the default result, not 1.
				this.finish();
				break;
			}
		}
	}

	class GetCalendarsOfMonthTask extends
			AsyncTask<Object, Object, List<String[]>> {
		private Date DateMonth;

		public GetCalendarsOfMonthTask(Date DateMonth) {
			this.DateMonth = DateMonth;
		}

		@Override
		protected List<String[]> doInBackground(Object... params) {
			SimpleDateFormat fomat = new SimpleDateFormat("yyyy-MM");
			String date = fomat.format(this.DateMonth);
			List<String[]> signList = new ArrayList<String[]>();
			// Each marking pass runs over the whole list.
			for (int i = 0; i < datelist.size(); i++) {
				String[] ary = datelist.get(i);
				// A contains test matches the month text anywhere in element 0, not only at its
				// start.
				if (ary[0].contains(date)) {
					signList.add(ary);
				}
			}
			return signList;
		}

		@Override
		protected void onPostExecute(List<String[]> result) {
			super.onPostExecute(result);
			// If no date falls in the month, the calendar is left unmarked.
			if (result != null && result.size() > 0) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(DateMonth);
				calendar.markDatesOfMonth(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), false, true, result);
			}
		}
	}
}
