/*
 * Builds and submits a tour booking order for one route. It loads the insurance offer, sends the
 * user to a calendar screen to pick a departure date, takes per-type head counts, travelers, an
 * insurance choice and a single-room supplement, and posts everything as one JSON object. Screens
 * pass data through GlobalUtil's shared store under keys such as "lineId", "orderObj", "tourist"
 * and "singlePrice", not only through intents. Price, bxprice, bxnum, singleTotal and the flags
 * secureNeed and selectsingleNum are shared state, and every handler rebuilds the total text from
 * them. Submitting needs a date result first, because PackageData walks the datePriceList that
 * PriceMessage fills.
 */
package com.velbetro.ui.activity.route;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.model.DatePriceModel;
import com.velbetro.model.UserMessage;
import com.velbetro.service.UserService;
import com.velbetro.ui.activity.order.OrderActivity;
import com.velbetro.ui.activity.order.OrderCalendarActivity;
import com.velbetro.ui.adapter.route.PriceTypeAdapter;
import com.velbetro.ui.adapter.tourist.TouristInfoAdapter;
import com.velbetro.utils.GlobalUtil;
import com.velbetro.utils.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.KJStringParams;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.ViewInject;
import org.kymjs.aframe.ui.activity.BaseActivity;

public class RouteOrderActivity extends BaseActivity {

	@BindView(id = R.id.dollar)
	private TextView dollarNum;
	@BindView(click = true, id = R.id.select_date)
	private LinearLayout selectDate;
	@BindView(id = R.id.start_date)
	private LinearLayout startDate_lay;
	@BindView(id = R.id.line)
	private View line;
	@BindView(id = R.id.start_date_tv)
	private TextView startDate;
	@BindView(click = true, id = R.id.select_tourist)
	private LinearLayout selectTourist;
	@BindView(id = R.id.tourist_ms)
	private ListView tourist_ms;
	@BindView(id = R.id.insurance_lay)
	private LinearLayout insuranceLay;
	@BindView(click = true, id = R.id.select_secure_lay)
	private LinearLayout selectSecurelay;
	@BindView(click = true, id = R.id.select_secure_mark)
	private ImageView selectSecure;
	@BindView(click = true, id = R.id.unselect_secure_lay)
	private LinearLayout unselectSecure;
	@BindView(click = true, id = R.id.unselect_secure_mark)
	private ImageView unselect_secure;
	@BindView(id = R.id.secure_content)
	private TextView secureContent;
	@BindView(id = R.id.view_line)
	private View viewLine;
	@BindView(id = R.id.priceTypeList)
	private ListView priceList;
	@BindView(click = true, id = R.id.submit_btn)
	private Button submitBtn;
	@BindView(id = R.id.contact_name_book)
	private EditText contactName;
	@BindView(id = R.id.contact_phone)
	private EditText contactPhone;
	@BindView(id = R.id.contact_urgent)
	private EditText contactUrgent;
	@BindView(id = R.id.OrderPrice)
	private TextView orderPrice;
	@BindView(id = R.id.header_title_tv)
	private TextView header_title_tv;
	@BindView(click = true, id = R.id.left_back_tv)
	private TextView route_line_back;
	@BindView(click = true, id = R.id.single_add_btn)
	private TextView single_addBtn;
	@BindView(click = true, id = R.id.single_check_mark)
	private ImageView singleCheckMark;
	@BindView(click = true, id = R.id.single_lay)
	private LinearLayout singleLay;
	@BindView(id = R.id.single_Price)
	private TextView singlePrice;
	@BindView(click = true, id = R.id.unsingle_lay)
	private LinearLayout unsingleLay;
	@BindView(click = true, id = R.id.single_minus_btn)
	private TextView single_minusBtn;
	@BindView(id = R.id.single_number_pl)
	private EditText single_numberPl;
	@BindView(click = true, id = R.id.unsingle_check_mark)
	private ImageView unsingle_checkMark;
	private String ctName;
	private String ctPhone;
	private String ctEmergency;
	private String userId;
	private PriceTypeAdapter priceAdapter;
	/**
	 * kjstrparm is used for both initOrder posts, and kjstringparm only for the order submit.
	 */
	private KJHttp kjhttp = new KJHttp();
	private KJStringParams kjstrparm = new KJStringParams();
	private KJStringParams kjstringparm = new KJStringParams();
	/**
	 * The order JSON is filled by PackageData and serialized by submitOrder. Because it is a
	 * field, a second submit overwrites the same keys instead of starting from an empty object.
	 */
	private JSONObject obj = new JSONObject();
	private List<DatePriceModel> datePriceList;
	private String lineid;
	private String outDate = "";
	/**
	 * Total head count across price types, set by calucateNum and checked by checkContact.
	 */
	private int sum = 0;
	private String singlenum;
	private int num;
	private Double mSingleprice;
	/**
	 * Line price only, without insurance or the single-room supplement. It is set by calucateNum
	 * and reused by every handler that rebuilds the total.
	 */
	private double Price = 0.0d;
	private List<Map<String, Object>> mData;
	private String tourist;
	private String certificate;
	private String cardType;
	private int index;
	private TouristInfoAdapter adapter;
	private int[] priceNums;
	private List<Map<String, Object>> travelerInfo;
	private String moutDate;
	/**
	 * Insurance starts out chosen, so totals include bxprice × bxnum until the user declines it.
	 */
	private boolean secureNeed = true;
	private String bxname;
	private String bxtype;
	private double bxprice;
	/**
	 * Number of insurance copies. It follows the number of rows in the traveler adapter.
	 */
	private int bxnum;
	private JSONObject orderObj;
	private ProgressDialog pd;
	/**
	 * singleTotal is added to the total only while this is true.
	 */
	private boolean selectsingleNum = false;
	private Double singleTotal = 0.0d;
	private Double singleprice;
	/**
	 * Sent as is in the order: "2" after the single-room option is picked and "1" after it is
	 * unpicked.
	 */
	private String needRoom = "1";

	@Override
	public void setRootView() {
		// The dialog is created here so submitOrder can show it while the order request runs.
		pd = new ProgressDialog(this);
		// The window feature must be requested before setContentView, or the framework rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_route_order);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		header_title_tv.setText("填写订单");
		// For a logged-in user, the contact fields are prefilled with the cursor placed at the
		// end. The name is only set when it is not null.
		if (GlobalUtil.isLogin) {
			UserMessage usg = GlobalUtil.userinfo;
			String mobilePhone = usg.getMobilePhone();
			String name = usg.getName();
			if (name != null) {
				contactName.setText(name);
				contactName.setSelection(name.length());
			}
			contactPhone.setText(mobilePhone);
			contactPhone.setSelection(mobilePhone.length());
		}
		// The per-room supplement is read from the shared store, where another screen put it, and
		// cast to Double.
		mSingleprice = (Double) GlobalUtil.get("singlePrice");//获取单间差
		// With no key listener the room count cannot be typed. It changes only through the plus
		// and minus buttons, which is what onClick parses.
		single_numberPl.setKeyListener(null);
		singlePrice.setText(mSingleprice + "");
		EditContact();
	}

	@Override
	protected void initData() {
		// On start, fetches only the insurance offer for the route. The copy count shows as zero
		// until travelers are added.
		super.initData();
		lineid = (String) GlobalUtil.get("lineId");
		kjstrparm.put("lineId", lineid);
		kjhttp.urlPost("http://www.tour-booking.example/Home/Mobile/initOrder", kjstrparm, new StringCallBack() {
			JSONObject msg;

			@Override
			public void onSuccess(String json) {
				if (json != null && !"".equals(json)) {
					try {
						msg = new JSONObject(json);
						// The server's success flag is compared as the string "true".
						if (msg.getString("success").equals("true")) {
							JSONObject bxinfoJson = msg.getJSONObject("bxinfo");
							bxname = bxinfoJson.getString("bxname");
							bxtype = bxinfoJson.getString("bxtype");
							bxprice = bxinfoJson.getDouble("price");
							secureContent.setText(bxname);
							dollarNum.setText("￥" + bxprice + "×0" + "份");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	/**
	 * Runs after the calendar returns. It reads orderObj from the store and builds the price-type
	 * list only when outDate is non-empty and priceInfo is not the string "false".
	 */
	private void PriceMessage() {
		orderObj = (JSONObject) GlobalUtil.get("orderObj");
		if (orderObj != null && !"".equals(orderObj)) {
			try {
				moutDate = orderObj.getString("outDate");
				if (moutDate != null && !"".equals(moutDate)) {
					JSONObject obj = orderObj.getJSONObject("pricelist");
					if (!obj.getString("priceInfo").equals("false")) {
						String priceInfo = obj.getString("priceInfo");
						// priceInfo is a JSON string that is parsed into DatePriceModel objects,
						// one per price type.
						datePriceList = JsonUtils.fromJson(priceInfo, JsonUtils.createCollectionType(ArrayList.class, DatePriceModel.class));
						priceAdapter = new PriceTypeAdapter(this, datePriceList);
						priceList.setAdapter(priceAdapter);
						line.setVisibility(View.VISIBLE);
						// priceNums is resized to match the new list, because calucateNum indexes
						// both with the same index.
						priceNums = new int[datePriceList.size()];
						// Changing a count in a row of the adapter recalculates the head count and
						// the total.
						priceAdapter.setDataChangedListener(new PriceTypeAdapter.OnDataChangedListener() {
							@Override
							public void onDataChanged() {
								calucateNum();
							}
						});
						// The new rows start at their own counts, so the people count and total
						// are worked out again.
						calucateNum();
						startDate.setText(moutDate);
					} else {
						ViewInject.toast("暂无发团计划！");
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each type adds count × (ITPrice − favorablePrice). For example, 2 adults at 1000 − 100 give
	 * 1800 and 1 child at 500 − 0 gives 500, so PriceSum is 2300 and sum is 3. With insurance at
	 * 20 × 3 copies the shown total becomes 2360, plus singleTotal when the single room is
	 * selected.
	 */
	private void calucateNum() {
		double PriceSum = 0;
		int totalsum = 0;
		for (int i = 0; i < datePriceList.size(); i++) {
			priceNums[i] = datePriceList.get(i).getmValue();
			PriceSum += priceNums[i] * (datePriceList.get(i).get_ITPrice() - datePriceList.get(i).get_favorablePrice());
			totalsum += priceNums[i];
		}
		if (secureNeed) {
			if (selectsingleNum) {
				orderPrice.setText(bxprice * bxnum + PriceSum + singleTotal + "");
			} else {
				orderPrice.setText(bxprice * bxnum + PriceSum + "");
			}
		} else {
			if (selectsingleNum) {
				orderPrice.setText(singleTotal + PriceSum + "");
			} else {
				orderPrice.setText(PriceSum + "");
			}
		}
		// These are stored so later handlers can rebuild the total without walking the price list
		// again.
		sum = totalsum;
		Price = PriceSum;
	}

	/**
	 * Checks run in order, and the first failure shows its toast and returns false. The traveler
	 * list may be shorter than the head count but not longer: a head count of 2 with 3 travelers
	 * is rejected.
	 */
	private boolean checkContact() {
		boolean flag = false;
		if (moutDate == null || "".equals(moutDate)) {
			ViewInject.toast("请选择出发日期!");
		} else if (sum <= 0) {
			ViewInject.toast("请填写出行人数!");
		} else if ((travelerInfo != null) && (sum < travelerInfo.size())) {
			ViewInject.toast("出行人数不能小于出行人信息数!");
		} else if (ctName == null || "".equals(ctName)) {
			ViewInject.toast("请填写联系人的姓名!");
		} else if (!GlobalUtil.isMobilePhone(ctPhone)) {
			ViewInject.toast("手机号格式不正确!");
		} else if (!GlobalUtil.isMobilePhone(ctEmergency)) {
			ViewInject.toast("紧急电话格式不正确!");
		} else {
			flag = true;
		}

		return flag;
	}

	private void EditContact() {
		// Tapping a traveler opens the editor with that row's fields and list position, under
		// request code 10. isEdit set to true marks this as an edit rather than an add.
		tourist_ms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("index", (Integer) travelerInfo.get(position).get("index"));
				bundle.putInt("position", position);
				bundle.putString("tourist", (String) travelerInfo.get(position).get("toName"));
				bundle.putString("certificate", (String) travelerInfo.get(position).get("toIdNo"));
				bundle.putString("cardType", (String) travelerInfo.get(position).get("toIdType"));
				GlobalUtil.isEdit = true;
				intent.putExtras(bundle);
				intent.setClass(RouteOrderActivity.this, TouristInfoActivity.class);
				startActivityForResult(intent, 10);
			}

		});

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Repeated taps that GlobalUtil treats as a fast double click are ignored, so the date
		// request is not fired twice.
		if (GlobalUtil.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.select_date:
			initTripData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The room count is parsed before the switch so that plus and minus start from the value
		// shown. This parse runs for every click that reaches this method.
		singlenum = single_numberPl.getText().toString();
		num = Integer.parseInt(singlenum);
		switch (v.getId()) {
		case R.id.single_lay:
			singleCheckMark.setBackgroundResource(R.drawable.common_check_mark);
			unsingle_checkMark.setBackgroundResource(R.drawable.common_uncheck_mark);
			needRoom = "2";
			// Picking the single room adds singleTotal, which is the last room count ×
			// mSingleprice, to the total.
			if (secureNeed) {
				dollarNum.setText("￥" + bxprice + "×" + bxnum + "份");
				orderPrice.setText(Price + bxprice * bxnum + singleTotal + "");
			} else {
				dollarNum.setText("￥" + bxprice + "×0" + "份");
				orderPrice.setText(Price + bxprice * 0 + singleTotal + "");
			}
			selectsingleNum = true;
			break;
		case R.id.single_minus_btn:
			// The count stops at zero. For example, 2 rooms at a supplement of 300 become 1 room,
			// and singleTotal becomes 300.
			if (num > 0) {
				num = --num;
				single_numberPl.setText(num + "");
				singleTotal = num * mSingleprice;
				// singleTotal is updated on every plus or minus, but it only enters the shown
				// total while the single-room option is selected.
				if (selectsingleNum) {
					if (secureNeed) {
						orderPrice.setText(Price + bxprice * bxnum + singleTotal + "");
					} else {
						orderPrice.setText(Price + bxprice * 0 + singleTotal + "");
					}
				} else {
					if (secureNeed) {
						orderPrice.setText(Price + bxprice * bxnum + "");
					} else {
						orderPrice.setText(Price + bxprice * 0 + "");
					}
				}
			}
			break;
		case R.id.single_add_btn:
			num = ++num;
			single_numberPl.setText(num + "");
			singleTotal = num * mSingleprice;
			if (selectsingleNum) {
				if (secureNeed) {
					orderPrice.setText(Price + bxprice * bxnum + singleTotal + "");
				} else {
					orderPrice.setText(Price + bxprice * 0 + singleTotal + "");
				}
			} else {
				if (secureNeed) {
					orderPrice.setText(Price + bxprice * bxnum + "");
				} else {
					orderPrice.setText(Price + bxprice * 0 + "");
				}
			}
			break;
		case R.id.unsingle_lay:
			unsingle_checkMark.setBackgroundResource(R.drawable.common_check_mark);
			singleCheckMark.setBackgroundResource(R.drawable.common_uncheck_mark);
			needRoom = "1";
			if (secureNeed) {
				dollarNum.setText("￥" + bxprice + "×" + bxnum + "份");
				orderPrice.setText(Price + bxprice * bxnum + "");
			} else {
				dollarNum.setText("￥" + bxprice + "×0" + "份");
				orderPrice.setText(Price + bxprice * 0 + "");
			}
			selectsingleNum = false;
			break;
		case R.id.select_tourist:
			// The traveler list is created if needed and published under "tourist".
			// onActivityResult reads that key back and appends the returned traveler.
			if (travelerInfo == null) {
				travelerInfo = new ArrayList<Map<String, Object>>();
			}
			GlobalUtil.put("tourist", travelerInfo);
			startActivityForResult(new Intent(this, TouristInfoActivity.class), 10);
			// Launching an activity is asynchronous, so clearing isEdit right after the call still
			// leaves the new screen in add mode.
			GlobalUtil.isEdit = false;
			break;
		case R.id.select_secure_lay:
			selectSecure.setBackgroundResource(R.drawable.common_check_mark);
			unselect_secure.setBackgroundResource(R.drawable.common_uncheck_mark);
			secureNeed = true;
			dollarNum.setText("￥" + bxprice + "×" + bxnum + "份");
			if (selectsingleNum) {
				orderPrice.setText(Price + bxprice * bxnum + singleTotal + "");
			} else {
				orderPrice.setText(Price + bxprice * bxnum + "");
			}
			break;
		// Declining insurance shows zero copies and removes bxprice × bxnum from the total. bxnum
		// itself is kept, so choosing insurance again restores it.
		case R.id.unselect_secure_lay:
			unselect_secure.setBackgroundResource(R.drawable.common_check_mark);
			selectSecure.setBackgroundResource(R.drawable.common_uncheck_mark);
			secureNeed = false;
			dollarNum.setText("￥" + bxprice + "×0" + "份");
			if (selectsingleNum) {
				orderPrice.setText(Price + singleTotal + "");
			} else {
				orderPrice.setText(Price + "");
			}
			break;
		case R.id.submit_btn:
			// The trimmed contact values go into fields because both checkContact and PackageData
			// read them from there.
			ctName = contactName.getText().toString().trim();
			ctPhone = contactPhone.getText().toString().trim();
			ctEmergency = contactUrgent.getText().toString().trim();
			if (checkContact()) {
				submitOrder();
			}
			break;
		case R.id.left_back_tv:
			// Leaving goes through the confirmation dialog in GlobalUtil.isCancelShow, just as the
			// hardware back key does.
			GlobalUtil.isCancelShow(this, "订单还未填写完毕，确定离开当前页面吗？");
			break;
		default:
			break;
		}
	}

	/**
	 * Posts initOrder again, this time reading the date-to-price map, the insurance offer and the
	 * single-room price. It keeps only the dates that GlobalUtil.compareTime accepts against
	 * today, publishes them along with a fresh orderObj, and opens the calendar under request code
	 * 100.
	 */
	protected void initTripData() {
		kjstrparm.put("lineId", lineid);
		kjhttp.urlPost("http://www.tour-booking.example/Home/Mobile/initOrder", kjstrparm, new StringCallBack() {
			JSONObject msg;
			List<String[]> dateList = new ArrayList<String[]>();

			@Override
			public void onSuccess(String json) {
				if (json != null && !"".equals(json)) {
					try {
						msg = new JSONObject(json);
						if (msg.getString("success").equals("true")) {
							JSONObject jsonarry = msg.getJSONObject("data");
							JSONObject bxinfoJson = msg.getJSONObject("bxinfo");
							bxname = bxinfoJson.getString("bxname");
							bxtype = bxinfoJson.getString("bxtype");
							bxprice = bxinfoJson.getDouble("price");
							JSONObject singleJson = msg.getJSONObject("singlePrice");
							// The value goes through toString and Double.valueOf, so the server
							// may send it as a number or as a numeric string.
							singleprice = Double.valueOf(singleJson.get("_single_house_price").toString());
							Iterator<String> keyinfo = jsonarry.keys();
							// Today's date is formatted as yyyy-MM-dd so it can be compared with
							// the date keys of the map.
							SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
							Date curdate = new Date(System.currentTimeMillis());
							String str = dateformat.format(curdate);
							while (keyinfo.hasNext()) {
								String datekey = keyinfo.next();
								double pricevalue = jsonarry.getDouble(datekey);
								if (GlobalUtil.compareTime(str, datekey)) {
									// Each kept date's price is also stored in the shared store
									// under the date string itself.
									GlobalUtil.put(datekey, pricevalue);
									String[] datePrice = { datekey, pricevalue + "" };
									dateList.add(datePrice);
								}
							}
							GlobalUtil.put("datepriceList", dateList);
							JSONObject orderOb = new JSONObject();
							orderOb.put("bxname", bxname);
							orderOb.put("bxtype", bxtype);
							orderOb.put("bxprice", bxprice);
							// outDate is still empty here, and PriceMessage does nothing until the
							// orderObj it reads carries a non-empty outDate.
							orderOb.put("outDate", outDate);
							orderOb.put("singleprice", singleprice);
							GlobalUtil.put("orderObj", orderOb);

							Intent intent = new Intent();
							intent.putExtra("lineId", lineid);
							intent.setClass(RouteOrderActivity.this, OrderCalendarActivity.class);
							startActivityForResult(intent, 100);
						} else {
							ViewInject.toast("不好意思，无数据信息");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ViewInject.toast("不好意思，无数据信息");
					}
				} else {
					ViewInject.toast("不好意思，无数据信息");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are dispatched on resultCode, not requestCode. A result of 1 means a date was
		// chosen, and RESULT_OK means a traveler came back from the editor.
		switch (resultCode) {
		case 1:
			PriceMessage();
			break;
		case Activity.RESULT_OK:
			List<Map<String, Object>> touristList = (List<Map<String, Object>>) GlobalUtil.get("tourist");
			if (touristList != null && !"".equals(touristList)) {
				tourist = data.getExtras().getString("toName");
				certificate = data.getExtras().getString("toIdNo");
				cardType = data.getExtras().getString("toIdType");
				index = data.getExtras().getInt("index");
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("toName", tourist);
				map.put("toIdNo", certificate);
				map.put("toIdType", cardType);
				map.put("index", index);
				// Every traveler added here is marked as insured with the value 1.
				map.put("toInsurance", 1);
				touristList.add(map);
				GlobalUtil.put("tourist", touristList);
				// The adapter is rebuilt on each add, and bxnum is set from its row count, so
				// insurance copies equal travelers. The listener keeps bxnum and the total in step
				// when rows are removed.
				adapter = new TouristInfoAdapter(this, touristList);
				tourist_ms.setAdapter(adapter);
				viewLine.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				bxnum = adapter.getCount();
				adapter.setItemCountChangeListener(new TouristInfoAdapter.OnItemCountChangeListener() {
					@Override
					public void onItemCountChanged(int num) {
						bxnum = num;
						setPrice();
					}
				});
				setPrice();
			}

			// travelerInfo is reassigned to whatever the store holds, which may be null.
			this.travelerInfo = touristList;
			break;
		default:
			break;
		}
	}

	/**
	 * 打包订单信息
	 */
	private JSONObject PackageData() {
		UserService userService = new UserService();
		JSONObject ct = new JSONObject();
		JSONObject mBx = new JSONObject();
		JSONArray priceJsonArray = new JSONArray();
		JSONArray TouristArray = new JSONArray();// 出行人信息
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		UserMessage userinfo = userService.getShare(sp);
		this.userId = userinfo.getUid();
		try {
			for (int i = 0; i < this.datePriceList.size(); i++) {
				JSONObject priceJsonObject = new JSONObject();// 每种价格类型用内层对象
				priceJsonObject.put("priceNum", this.datePriceList.get(i).getmValue());
				priceJsonObject
						.put("lineSingalPrice", this.datePriceList.get(i).get_ITPrice() - this.datePriceList.get(i).get_favorablePrice());
				priceJsonObject.put("priceId", this.datePriceList.get(i).get_id());
				priceJsonObject.put("linePriceName", this.datePriceList.get(i).get_name());
				priceJsonArray.put(i, priceJsonObject);// 外层数组
			}
			obj.put("priceList", priceJsonArray);
			if (travelerInfo != null) {
				for (int j = 0; j < travelerInfo.size(); j++) {
					JSONObject msg = new JSONObject();
					String toName = (String) travelerInfo.get(j).get("toName");
					String toIdNo = (String) travelerInfo.get(j).get("toIdNo");
					String toIdType = (String) travelerInfo.get(j).get("toIdType");
					// toInsurance is unboxed from the Integer that onActivityResult stored.
					int toInsurance = (Integer) travelerInfo.get(j).get("toInsurance");
					try {
						msg.put("toName", toName);
						msg.put("toIdNo", toIdNo);
						msg.put("toIdType", toIdType);
						msg.put("toInsurance", toInsurance);
						TouristArray.put(j, msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			obj.put("travelerInfo", TouristArray);
			mBx.put("insuranceName", bxname);
			// When insurance is declined the count is sent as 0, even when travelers exist.
			if (secureNeed) {
				mBx.put("insuranceCount", bxnum);
			} else {
				mBx.put("insuranceCount", 0);
			}

			mBx.put("insurancePrice", bxprice);
			mBx.put("insuranceType", bxtype);
			ct.put("ctEmergency", ctEmergency);
			ct.put("ctPhone", ctPhone);
			ct.put("ctName", ctName);
			obj.put("lineId", lineid);
			// linePrice carries the stored line-only sum, while totalPrice is the text last
			// written to orderPrice. The server therefore gets whatever total the most recent
			// handler displayed.
			obj.put("linePrice", Price);
			obj.put("outDate", moutDate);
			obj.put("insuranceIsNeed", secureNeed);
			obj.put("totalPrice", orderPrice.getText().toString());
			obj.put("userId", userId);
			obj.put("contactInfo", ct);
			obj.put("insuranceInfo", mBx);
			obj.put("fromDeptType", 6);
			obj.put("needRoom", needRoom);
			// With the single room chosen, roomNum is the count text read in the last onClick;
			// otherwise it is 0. singlehouseprice is always sent as singleTotal.
			if (selectsingleNum) {
				obj.put("roomNum", singlenum);
			} else {
				obj.put("roomNum", 0);
			}
			obj.put("singlehouseprice", singleTotal);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 打包并提交订单
	 */
	private void submitOrder() {
		// Its return value is ignored because the packed data is read from the obj field.
		PackageData();
		kjstringparm.put("param", this.obj.toString());
		pd.setMessage("数据正在处理，请稍等");
		pd.show();
		// The progress dialog is dismissed on both the success and failure paths. A successful
		// order opens the order list and closes this screen.
		kjhttp.urlPost("http://203.0.113.10:8088/jhglWebServer/mobile/submitOSOrder.action", kjstringparm, new StringCallBack() {
			JSONObject jsonobj;

			@Override
			public void onSuccess(String json) {
				if (json != null && !"".equals(json)) {
					try {
						jsonobj = new JSONObject(json);
						if (jsonobj.getString("success").equals("true")) {
							ViewInject.toast("提交订单成功！");
							startActivity(new Intent(RouteOrderActivity.this, OrderActivity.class));
							finish();
						} else {
							ViewInject.toast(jsonobj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ViewInject.toast("对不起！连接失败！");
					}
				}
				pd.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				pd.dismiss();
				ViewInject.toast("对不起！连接失败！");
			}
		});
	}

	/**
	 * Uses the same formula as calucateNum but takes the stored Price instead of walking the price
	 * list. For example, with Price 2300, insurance 20 × 3 and single-room total 300 selected, the
	 * total is 2660.
	 */
	private void setPrice() {
		if (secureNeed) {
			dollarNum.setText("￥" + bxprice + "×" + bxnum + "份");
			if (selectsingleNum) {
				orderPrice.setText(Price + bxprice * bxnum + singleTotal + "");
			} else {
				orderPrice.setText(Price + bxprice * bxnum + "");
			}
		} else {
			if (selectsingleNum) {
				orderPrice.setText(Price + singleTotal + "");
			} else {
				orderPrice.setText(Price + "");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Only the first back-key event, with repeat count 0, is consumed and opens the leave
		// confirmation. Every other key event goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			GlobalUtil.isCancelShow(this, "订单还未填写完毕，确定离开当前页面吗？");
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
