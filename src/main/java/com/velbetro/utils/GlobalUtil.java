/*
 * Holds app-wide state in static fields that screens read and write directly: login state, the
 * user, screen sizes, update results, and a key–value map for passing objects between screens.
 * Next to it sit stateless checks and helpers for phone numbers, ID numbers, email, network,
 * dates, dp conversion and stream reading. Nothing here is synchronized, so every field is read
 * and written on whatever thread calls it. isFastDoubleClick is the one helper with hidden state,
 * lastClickTime, which every caller shares.
 */
package com.velbetro.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.velbetro.model.UserMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.kymjs.aframe.http.KJStringParams;

/**
 * 全局状态与工具方法
 */
public class GlobalUtil {

	/** Preferences file and key of the first-start flag; HomeActivity writes "false". */
	public static final String GUIDE_SHARED = "guide";
	public static final String ISFIRST = "isFirst";

	/** Where LoginActivity goes after a login: 1 personal centre, 2 route order, 3 ticket order. */
	public static int finshLogin = 0;
	public static boolean isLogin = false;
	public static UserMessage userinfo;
	/** true while TouristInfoActivity edits a tourist already in the list. */
	public static boolean isEdit = false;

	/** Set by UpdateManager's check. */
	public static boolean isLatest = true;
	public static String nowVersion;
	public static String newVersion;

	/** Screen height, header bar height and status bar height, in pixels. */
	public static int height;
	public static int title_height;
	public static int status_height;

	public static ArrayList<String> mHotSearchList;

	/** Values handed from one screen to the next. */
	private static final Map<String, Object> values = new HashMap<String, Object>();

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECKS = "10X98765432";
	/** Two clicks closer than this count as one. */
	private static final long DOUBLE_CLICK_MS = 500;
	/**
	 * Half of Long.MIN_VALUE keeps now minus it from overflowing while staying far above the 500
	 * ms window, so the first call is never a double click.
	 */
	private static long lastClickTime = Long.MIN_VALUE / 2;

	public static void put(String key, Object value) {
		values.put(key, value);
	}

	public static Object get(String key) {
		return values.get(key);
	}

	public static boolean isFirstEnter(Context context) {
		SharedPreferences sp = context.getSharedPreferences(GUIDE_SHARED, Context.MODE_PRIVATE);
		// Any stored value other than "false", including a missing key, means first start.
		return !"false".equals(sp.getString(ISFIRST, "true"));
	}

	public static void getWidthOrHeight(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		height = metrics.heightPixels;
		// 48 dp is converted at the current density: at density 2.0 it becomes 96 px.
		title_height = dpTopx(activity, 48);
		status_height = getStatusHeight(activity);
	}

	public static int getStatusHeight(Activity activity) {
		// Reads the platform's own status_bar_height dimension; 0 when it is not defined.
		int id = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? Resources.getSystem().getDimensionPixelSize(id) : 0;
	}

	public static boolean isMobilePhone(String phone) {
		// Eleven digits: a leading 1, a second digit from 3 to 9, and nine more digits.
		return phone != null && MOBILE.matcher(phone).matches();
	}

	/** An 18-character resident ID number with a valid birth date and check character. */
	public static boolean isIdCard(String id) {
		if (id == null || !ID_CARD.matcher(id).matches()) {
			return false;
		}
		// Non-lenient parsing rejects dates such as a 13th month or 30 February instead of rolling
		// them over.
		SimpleDateFormat birth = new SimpleDateFormat("yyyyMMdd");
		birth.setLenient(false);
		try {
			birth.parse(id.substring(6, 14));
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		// Each of the first 17 digits is multiplied by its weight, and the sum modulo 11 indexes
		// ID_CHECKS; a sum of 200 gives 200 % 11 = 2 and so requires 'X', with lowercase accepted.
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		return Character.toUpperCase(id.charAt(17)) == ID_CHECKS.charAt(sum % 11);
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean isNullOrEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNetworkConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service and no active network both mean not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** true when the previous call was less than half a second ago. */
	public static boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		// Every call overwrites lastClickTime, so a tap rejected as a double still restarts the
		// window; a negative gap never counts as a double.
		long since = now - lastClickTime;
		lastClickTime = now;
		return since >= 0 && since < DOUBLE_CLICK_MS;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** Asks msg; 确定 finishes the activity, 取消 stays. */
	public static void isCancelShow(final Activity activity, String msg) {
		new AlertDialog.Builder(activity).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	/** true when date a is not after date b, both "yyyy-MM-dd"; false when either does not parse. */
	public static boolean compareTime(String a, String b) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Equal dates give true; parse reads only a leading date, so text after the yyyy-MM-dd
			// part is ignored.
			return !format.parse(a).after(format.parse(b));
		} catch (ParseException e) {
			return false;
		}
	}

	public static int dpTopx(Context context, float dp) {
		// Adding 0.5 before truncation rounds to nearest: 11 dp at density 1.5 is 16.5 and becomes
		// 17.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The JSON request of /Service/Mobile/index, sent as the form field "param". */
	public static KJStringParams getPhpServerKJParam(JSONObject json) {
		KJStringParams params = new KJStringParams();
		params.put("param", json.toString());
		return params;
	}

	/** The numbers of this month and the next two, e.g. {"12", "1", "2"}. */
	public static String[] getThreeMonth() {
		Calendar month = Calendar.getInstance();
		String[] months = new String[3];
		for (int i = 0; i < months.length; i++) {
			months[i] = String.valueOf(month.get(Calendar.MONTH) + 1);
			// Calendar.MONTH is zero-based, hence the +1, and add rolls over into the next year,
			// so November gives {"11", "12", "1"}.
			month.add(Calendar.MONTH, 1);
		}
		return months;
	}

	public static String readInputStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		// Closes the caller's stream once its end is reached; bytes are decoded as UTF-8 only
		// after all of them are read, so multibyte characters split across buffers stay intact.
		in.close();
		return out.toString("UTF-8");
	}
}
