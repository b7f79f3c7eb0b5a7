package com.velbetro.ui.activity.ticket;

import android.content.Intent;
import android.os.Bundle;

import com.velbetro.ui.fragment.ticket.TicketDetailFragment;

import org.kymjs.aframe.ui.fragment.BaseFragment;

/**
 * 景区详情：本页显示 "ticketId" 的 TicketDetailFragment，特色与须知在新的 TicketDetailActivity 中打开
 */
public class TicketInfoActivity extends TicketDetailActivity {

	@Override
	public void setRootView() {
		TicketDetailFragment detail = new TicketDetailFragment();
		Bundle args = new Bundle();
		args.putString("scenicId", getIntent().getStringExtra("ticketId"));
		detail.setArguments(args);
		targetFragment = detail;
		super.setRootView();
	}

	@Override
	public void changeFragment(BaseFragment targetFragment) {
		if (targetFragment instanceof TicketDetailFragment) {
			super.changeFragment(targetFragment);
		} else {
			TicketDetailActivity.targetFragment = targetFragment;
			startActivity(new Intent(this, TicketDetailActivity.class));
		}
	}
}
