/*
 * Hosts a single fragment in the ticketContainer layout. The caller must assign the static
 * targetFragment before starting this activity, because setRootView shows it right after the
 * layout is set.
 */
package com.velbetro.ui.activity.ticket;

import com.velbetro.R;

import org.kymjs.aframe.ui.activity.KJFragmentActivity;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class TicketDetailActivity extends KJFragmentActivity {

	public static BaseFragment targetFragment;
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_ticket_detail);
		changeFragment(targetFragment);
	}

	
	@Override
	public void changeFragment(BaseFragment targetFragment) {
		changeFragment(R.id.ticketContainer, targetFragment);
	}
}
