/*
 * Ticket home screen: it loads a list of recommended scenic tickets with KJHttp and a grid of
 * ticket themes through NetWork, both posting to the same mobile service endpoint. initWidget
 * starts both requests. The search button re-runs the list request with the typed text. Both
 * requests build their parameters from the shared paramObj, so each request rewrites the "method"
 * key before posting, while "search" and "account" carry over. Tapping a ticket opens
 * TicketInfoActivity with its id, and tapping a theme opens TicketListActivity with the theme name
 * and grid position.
 */
package com.velbetro.ui.activity.ticket;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velbetro.R;
import com.velbetro.model.FilterModel;
import com.velbetro.model.TicketModel;
import com.velbetro.network.NetWork;
import com.velbetro.ui.adapter.ticket.TicketListAdapter;
import com.velbetro.ui.view.CustomerListView;
import com.velbetro.utils.GlobalUtil;
import com.velbetro.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.activity.BaseActivity;

/**
 * 类描述：门票
 */
public class TicketActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private NetWork netWork;
	/**
	 * Shared by initFilter and initListData, and put() overwrites earlier values under the same
	 * key, so every request must set its own "method" before building its parameters.
	 */
	private JSONObject paramObj = new JSONObject();
	@BindView(id = R.id.header_title_tv)
	private TextView header_title_tv;
	@BindView(id = R.id.empty_tv)
	private TextView empty_tv;
	@BindView(id = R.id.ticket_listview)
	private CustomerListView ticket_listview;
	/**
	 * Stays null until the first successful list response, so the search handler and onItemClick
	 * rely on it being filled by then.
	 */
	private List<TicketModel> ticketList;
	private TicketListAdapter ticketListAdapter;
	/**
	 * Created only by the search button, so the first load from initWidget runs without a dialog
	 * and the callbacks check for null before dismissing.
	 */
	private ProgressDialog pd;
	@BindView(id = R.id.hot_theme_gv)
	private GridView hot_theme_gv;
	private ArrayList<HashMap<String, Object>> themeGridList;
	@BindView(click = true, id = R.id.ticket_more_ll)
	private LinearLayout ticket_more_ll;
	@BindView(id = R.id.ticket_search_et)
	private EditText ticket_search_et;
	@BindView(click = true, id = R.id.ticket_search_tv)
	private TextView ticket_search_tv;
	private String search = "";
	/**
	 * Backgrounds applied to the theme cells in turn, repeating after six.
	 */
	private int[] colors = new int[] { R.drawable.grid_item1, R.drawable.grid_item2,
			R.drawable.grid_item3, R.drawable.grid_item4, R.drawable.grid_item5, R.drawable.grid_item6 };
	@BindView(click = true, id = R.id.left_back_tv)
	private TextView left_back_tv;

	@Override
	public void setRootView() {
		setBackListener(false);
		setContentView(R.layout.activity_ticket);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		startActivity(intent);
		finish();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.ticket_search_tv:
			search = ticket_search_et.getText().toString();
			// The old results are cleared and the adapter refreshed before the new request, so
			// stale tickets are not shown while it loads.
			if (ticketList != null) {
				ticketList.clear();
				ticketListAdapter.refresh();
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ticket_search_et.getWindowToken(), 0); // 强制隐藏键盘
			try {
				pd = ProgressDialog.show(this, "", "数据加载中，请稍候...");
				initListData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ticket_more_ll: // 门票更多
			startActivity(new Intent(TicketActivity.this, TicketListActivity.class));
			break;
		case R.id.left_back_tv:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		// The extra is null when the screen is opened without a search; org.json's put with a null
		// value removes the "search" key instead of storing it.
		search = getIntent().getStringExtra("ticketSearch");
		header_title_tv.setText(getResources().getString(R.string.ticket_title));
		try {
			netWork = NetWork.getInstance();
			// The list request reads paramObj when urlPost is called, before initFilter switches
			// "method" to getTicketTypes.
			initListData();
			initFilter();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initFilter() throws JSONException {
		paramObj.put("method", "getTicketTypes");
		netWork.init(this, "http://www.travel-service.example/Service/Mobile/index", GlobalUtil.getPhpServerKJParam(paramObj));

		netWork.setOnNetWorkResultListener(new NetWork.OnNetWorkResultListener() {

			@Override
			public void getDataSuccess(String data) {
				try {
					JSONObject res = new JSONObject(data);
					if (res.getInt("flag") == 1) {
						List<FilterModel> themeList = JsonUtils.fromJson(
								res.getJSONObject("list").getString("themeList"),
								JsonUtils.createCollectionType(ArrayList.class, FilterModel.class));
						initThemeData(themeList);
						// Success is reported to NetWork only when flag is 1; a parse error is
						// only printed.
						netWork.ConnectState(NetWork.SUCC_GETDATA, "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		netWork.execute();
	}

	@SuppressLint("NewApi")
	private void initThemeData(List<FilterModel> themeList) {
		themeGridList = new ArrayList<HashMap<String, Object>>();
		for (FilterModel theme : themeList) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("themeName", theme.getName());
			map.put("themeId", theme.getId());
			themeGridList.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, themeGridList, R.layout.ticket_grid_item,
				new String[] { "themeName" }, new int[] { R.id.ticket_theme_tv });
		hot_theme_gv.setAdapter(adapter);

		// Posted so that it runs after the grid has laid out its cells; before that getChildCount
		// would be zero.
		hot_theme_gv.post(new Runnable() {
			public void run() {
				int count = 0;
				for (int i = 0; i < hot_theme_gv.getChildCount(); i++) {
					View v = hot_theme_gv.getChildAt(i);
					// Cycles through the six drawables, e.g. cell i = 7 gives 7 % 6 = 1 and gets
					// grid_item2; only the cells laid out at that moment are colored.
					count = i % colors.length;
					v.setBackground(getResources().getDrawable(colors[count]));
				}
			}
		});

		hot_theme_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String themeName = (String) themeGridList.get(position).get("themeName");
				Intent intent = new Intent(TicketActivity.this, TicketListActivity.class);
				intent.putExtra("themeName", themeName);
				intent.putExtra("themePosition", position);
				startActivity(intent);
			}
		});
	}

	/**
	 * Also called again by the search button; each call sets a fresh item click listener and
	 * replaces ticketList and its adapter when the response arrives.
	 */
	public void initListData() throws JSONException {
		KJHttp kjHttp = new KJHttp();
		ticket_listview.setOnItemClickListener(this);

		paramObj.put("method", "FindRecommendedScenic");
		paramObj.put("search", search);
		paramObj.put("account", "jhly_android");
		kjHttp.urlPost("http://www.travel-service.example/Service/Mobile/index", GlobalUtil.getPhpServerKJParam(paramObj),
				new StringCallBack() {

					@Override
					public void onSuccess(String json) {
						if (json == null || "".equals(json))
							return;
						try {
							JSONObject res = new JSONObject(json);
							// A new adapter is built on every successful response, and the
							// empty-state text is shown when the returned list has no items.
							if (res.getInt("flag") == 1) {
								ticketList = JsonUtils.fromJson(res.getString("list"),
										JsonUtils.createCollectionType(ArrayList.class, TicketModel.class));
								ticketListAdapter = new TicketListAdapter(aty, ticketList);
								if (ticketList.size() == 0) {
									empty_tv.setVisibility(View.VISIBLE);
								} else {
									empty_tv.setVisibility(View.GONE);
								}
								ticket_listview.setAdapter(ticketListAdapter);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (pd != null) {
							pd.dismiss();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (pd != null) {
							pd.dismiss();
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(TicketActivity.this, TicketInfoActivity.class);
		// The position indexes ticketList directly, and the id is turned into a String by
		// concatenation before it is passed as the extra.
		intent.putExtra("ticketId", ticketList.get(position).getId() + "");
		startActivity(intent);
	}
}
