/*
 * Extends the ticket detail host to show one scenic spot given by the "ticketId" extra, which the
 * fragment receives as its scenicId argument. Once the views exist, it wires the back and collect
 * buttons and, for a logged-in user, asks the collection service whether this spot is already
 * collected. Collecting and uncollecting post to the same endpoint with a different type and
 * switch which button is visible. Tapping either button while logged out opens the login screen.
 */
package com.velbetro.ui.activity.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velbetro.R;
import com.velbetro.ui.activity.my.LoginActivity;
import com.velbetro.ui.fragment.ticket.TicketDetailFragment;
import com.velbetro.utils.GlobalUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.aframe.http.KJHttp;
import org.kymjs.aframe.http.StringCallBack;
import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 景区详情：本页显示 "ticketId" 的 TicketDetailFragment，特色与须知在新的 TicketDetailActivity 中打开；
 * 收藏与取消收藏景区
 */
public class TicketInfoActivity extends TicketDetailActivity {
	private static final String COLLECT_URL = "http://www.ticket-service.example/Service/Mobile/index";

	private Button mCollectBtn;
	private Button mUncollectBtn;

	private KJHttp mKJHttp = new KJHttp();
	private String mTicketId;

	@Override
	public void setRootView() {
		// Read before super.setRootView so that the fragment carries the id when the parent sets
		// it up.
		mTicketId = getIntent().getStringExtra("ticketId");
		TicketDetailFragment detail = new TicketDetailFragment();
		Bundle args = new Bundle();
		args.putString("scenicId", mTicketId);
		detail.setArguments(args);
		// Assigns the static TicketDetailActivity.targetFragment field, so the value is shared by
		// every instance of that class.
		targetFragment = detail;
		super.setRootView();
	}

	/**
	 * The detail fragment's views, these buttons among them, exist once the activity has started. A
	 * logged-in user sees the uncollect button when the spot is in the user's collection.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		findViewById(R.id.ticket_detail_back_ib).setOnClickListener(this);
		mCollectBtn = (Button) findViewById(R.id.ticket_info_collect_ib);
		mCollectBtn.setOnClickListener(this);
		mUncollectBtn = (Button) findViewById(R.id.ticket_info_uncollect_ib);
		mUncollectBtn.setOnClickListener(this);
		if (GlobalUtil.isLogin) {
			try {
				// Sent only when logged in, because collectParam reads the user id from
				// GlobalUtil.userinfo.
				mKJHttp.urlPost(COLLECT_URL, GlobalUtil.getPhpServerKJParam(collectParam("collectList")), new StringCallBack() {
					@Override
					public void onSuccess(String json) {
						try {
							// flag 0 comes without a list: the spot is not collected.
							JSONArray list = new JSONObject(json).getJSONArray("list");
							for (int i = 0; i < list.length(); i++) {
								// Compares each listed scenicId with this spot's id as strings. If
								// nothing matches, the buttons keep the visibility the layout gave
								// them.
								if (list.getJSONObject(i).getString("scenicId").equals(mTicketId)) {
									showCollected(true);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.ticket_detail_back_ib:
			finish();
			break;
		case R.id.ticket_info_collect_ib:
		case R.id.ticket_info_uncollect_ib:
			if (GlobalUtil.isLogin) {
				// The tapped button's id sets the direction: the collect button adds the spot and
				// the uncollect button removes it.
				collect(v.getId() == R.id.ticket_info_collect_ib);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Adds the spot to the collection of the user logged in now (type "1") or removes it (type "2").
	 */
	private void collect(final boolean add) {
		final String failed = add ? "收藏失败!" : "取消收藏失败!";
		try {
			JSONObject param = collectParam("collect").put("scenicId", mTicketId).put("type", add ? "1" : "2");
			mKJHttp.urlPost(COLLECT_URL, GlobalUtil.getPhpServerKJParam(param), new StringCallBack() {
				@Override
				public void onSuccess(String json) {
					try {
						// Any nonzero flag counts as success. A flag of 0 or a parse error falls
						// through to the failure toast, and the buttons stay as they were.
						if (new JSONObject(json).getInt("flag") != 0) {
							showCollected(add);
							GlobalUtil.showToast(TicketInfoActivity.this, add ? "收藏成功!" : "取消收藏成功!");
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					GlobalUtil.showToast(TicketInfoActivity.this, failed);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A network failure shows the same toast as a refused request and leaves the
					// buttons unchanged.
					GlobalUtil.showToast(TicketInfoActivity.this, failed);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared by the collection query and the collect call. It reads GlobalUtil.userinfo, so it is
	 * called only on the GlobalUtil.isLogin paths.
	 */
	private JSONObject collectParam(String method) throws JSONException {
		return new JSONObject().put("account", "ACCOUNT_ID_PLACEHOLDER").put("method", method)
				.put("fromUserId", GlobalUtil.userinfo.getUid());
	}

	private void showCollected(boolean collected) {
		mCollectBtn.setVisibility(collected ? View.GONE : View.VISIBLE);
		mUncollectBtn.setVisibility(collected ? View.VISIBLE : View.GONE);
	}

	@Override
	public void changeFragment(BaseFragment targetFragment) {
		// Only the detail fragment is shown in this screen. Any other fragment is stored in the
		// static field, and a new TicketDetailActivity is started.
		if (targetFragment instanceof TicketDetailFragment) {
			super.changeFragment(targetFragment);
		} else {
			TicketDetailActivity.targetFragment = targetFragment;
			startActivity(new Intent(this, TicketDetailActivity.class));
		}
	}
}
