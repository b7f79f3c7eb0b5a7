/*
 * A loading dialog built with the CustomProgressDialog style and its own layout; callers get it
 * from createDialog and may chain setMessage, which writes into the layout's id_tv_loadingmsg
 * text.
 */
package com.velbetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.velbetro.R;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.customprogressdialog);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	/**
	 * Returns this so the call can chain onto createDialog; it relies on the constructor's
	 * setContentView having already put the text view in place.
	 */
	public CustomProgressDialog setMessage(String message) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
		return this;
	}
}
