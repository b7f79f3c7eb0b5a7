/*
 * Shows a month calendar that marks dates taken from the static dateList map and records the
 * tapped date as the travel date of a shared ticket order. On start, and on each move to the
 * previous or next month, a GetCalendarsOfMonthTask looks up that month's entry and marks its
 * dates. Tapping a date writes it as "yyyy-MM-dd" into the OrderTicketModel stored in GlobalUtil
 * under "TicketOrderModel", then opens OrderTicketActivity and closes this screen. The code here
 * never assigns dateList, so it has to be filled before this screen starts.
 */
package com.velbetro.ui.activity.order;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.velbetro.R;
import com.velbetro.model.order.OrderTicketModel;
import com.velbetro.utils.GlobalUtil;
import com.squareup.timessquare.CalendarView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.BaseActivity;

public class CalendarActivity extends BaseActivity {

	/* Marked dates per month, keyed by "yyyy-MM" */
	public static HashMap<String, List<String[]>> dateList;
	@BindView(id = R.id.calendar)
	private CalendarView calendar;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_order_calendar);
	}

	@Override
	protected void initWidget() {
		calendar.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
			@Override
			public void onDateUnselected(Date date) {
			}

			@Override
			public void onDateSelected(Date date) {
				// The pattern zero-pads the month and day to two digits each, giving the same text
				// form the order stores as its travel date.
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				OrderTicketModel order = (OrderTicketModel) GlobalUtil
						.get("TicketOrderModel");
				// If no order is stored yet, a new one is made so the picked date is still kept.
				if (order == null) {
					order = new OrderTicketModel();
				}
				String selectDate = format.format(date);
				order.setTravelDate(selectDate);

				// Stores the order back under the same key that the next screen reads.
				GlobalUtil.put("TicketOrderModel", order);

				Intent intent = new Intent(CalendarActivity.this,
						OrderTicketActivity.class);
				CalendarActivity.this.startActivity(intent);
				// Finishing after the start means Back on the order screen does not return to this
				// calendar.
				CalendarActivity.this.finish();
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
		// The month listeners fire only on a change, so the month shown at start is loaded here.
		new GetCalendarsOfMonthTask(Calendar.getInstance().getTime()).execute();
	}

	@Override
	public void onClick(View v) {
	}

	class GetCalendarsOfMonthTask extends
			AsyncTask<Object, Object, List<String[]>> {
		Date dateOfMonth;

		public GetCalendarsOfMonthTask(Date dateOfMonth) {
			this.dateOfMonth = dateOfMonth;
		}

		@Override
		protected List<String[]> doInBackground(Object... params) {
			SimpleDateFormat fomat = new SimpleDateFormat("yyyy-MM");
			String date = fomat.format(this.dateOfMonth);
			// The key is the month as "yyyy-MM". A month with no entry gives null, and
			// onPostExecute then marks nothing.
			List<String[]> signList = dateList.get(date);
			return signList;
		}

		@Override
		protected void onPostExecute(List<String[]> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(dateOfMonth);
				// Calendar.MONTH counts from zero and is passed on unchanged.
				calendar.markDatesOfMonth(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), false, true, result);
			}
		}
	}
}
