/*
 * Shows a dialog built from a custom layout with two buttons. One button closes the dialog and
 * opens the phone dialer with a fixed number filled in, and the other only closes it. Each
 * showDialog call builds a new dialog and replaces the stored reference.
 */
package com.velbetro.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.velbetro.R;

/**
 * 呼叫客服
 */
public class CustomTelDialog {

	private Context context;
	private AlertDialog dialog;

	public CustomTelDialog(Context context) {
		super();
		this.context = context;
	}

	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View telView = LayoutInflater.from(context).inflate(R.layout.common_hot_line, null);
		dialog = builder.create();
		// Zero padding on every side lets the inflated layout fill the dialog frame.
		dialog.setView(telView, 0, 0, 0, 0);

		Button telnum = (Button) telView.findViewById(R.id.btn_more_tel);
		Button telcancel = (Button) telView.findViewById(R.id.btn_more_cancel);

		telnum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				String number = "4001234567";
				// ACTION_DIAL only fills in the dialer, so the user still has to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
				context.startActivity(intent);
			}
		});

		telcancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
