/*
 * Manages the signed-in user. It validates login input, decodes a login response and saves the
 * user's fields to SharedPreferences, rebuilds the user from those saved keys, and clears them on
 * logout. Login state is shared through GlobalUtil.userinfo and GlobalUtil.isLogin, which
 * userLogin and autoLogin set and logout resets. The keys written in userLogin must match the keys
 * read in autoLogin and getShare; note that the ID number is stored under "idCard".
 */
package com.velbetro.service;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velbetro.model.UserMessage;
import com.velbetro.utils.GlobalUtil;
import com.velbetro.utils.JsonUtils;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONException;

public class UserService {

	private static JsonUtils jsonUtils = new JsonUtils();

	/**
	 * 检查登陆中的必要信息
	 * @param phone
	 * @param pwd
	 * @return
	 */
	public boolean checkLogin(String phone, String pwd) {
		boolean check = true;
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
			check = false;
		} else {
			// Reached only when both fields are non-empty; the phone must then also pass
			// GlobalUtil.isMobilePhone.
			if (!GlobalUtil.isMobilePhone(phone)) {
				check = false;
			}
		}
		return check;
	}

	/**
	 * 用户登陆，成功后保存信息到手机
	 * @param result
	 * @param user
	 * @param sp
	 * @throws JSONException
	 */
	public String userLogin(String result, String user,
			SharedPreferences sp) throws JSONException {
		try {
			// Only a response whose decoded success flag is true gets saved. Otherwise nothing is
			// written, and the raw result is still returned.
			UserMessage um = jsonUtils.decode(result, UserMessage.class);
			boolean checkMessage = um.isSuccess();
			if (checkMessage) {

				SharedPreferences.Editor ed = sp.edit();
				ed.putString("mobilePhone", user);
				ed.putString("uid", um.getUid());
				// Each optional field is saved only if its key text appears anywhere in the raw
				// response. A field missing from the reply keeps whatever value the preferences
				// already held.
				if (result.contains("name")) {
					ed.putString("name", um.getName());
				}
				if (result.contains("IDNo")) {
					ed.putString("idCard", um.getIDNo());
				}
				if (result.contains("email")) {
					ed.putString("email", um.getEmail());
				}
				if (result.contains("idType")) {
					ed.putInt("idType", um.getIdType());
				}
				if (result.contains("birthday")) {
					ed.putString("birthday", um.getBirthday());
				}
				if (result.contains("sex")) {
					ed.putString("sex", um.getSex());
				}
				if (result.contains("acceptEmail")) {
					ed.putString("acceptEmail", um.getAcceptEmail());
				}
				if (result.contains("petName")) {
					ed.putString("petName", um.getPetName());
				}
				if (result.contains("zipCode")) {
					ed.putString("zipCode", um.getZipCode());
				}
				if (result.contains("phone")) {
					ed.putString("phone", um.getPhone());
				}
				// commit writes synchronously, so the saved keys are stored before the global
				// login flags are set.
				ed.commit();

				GlobalUtil.userinfo = um;
				GlobalUtil.isLogin = true;
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public UserMessage getShare(SharedPreferences sp) {
		UserMessage userinfo = null;
		// Returns null unless the user is already logged in and a uid is saved. Only the phone and
		// uid are filled in.
		if (GlobalUtil.isLogin && sp != null) {
			String userid = sp.getString("uid", null);
			if (userid != null) {
				userinfo = new UserMessage();
				userinfo.setMobilePhone(sp.getString("mobilePhone", null));
				userinfo.setUid(userid);
			}
		}
		return userinfo;
	}

	/**
	 * 自动登陆，读取SharedPreferences中保存的用户登陆信息
	 * @param sp
	 */
	public void autoLogin(SharedPreferences sp) {

		if (sp != null) {
			String userId = sp.getString("uid", null);
			if (userId != null) {
				UserMessage user = new UserMessage();
				user.setUid(userId);
				user.setMobilePhone(sp.getString("mobilePhone", null));
				user.setPhone(sp.getString("phone", null));
				user.setName(sp.getString("name", null));
				user.setAcceptEmail(sp.getString("acceptEmail", null));
				user.setBirthday(sp.getString("birthday", null));
				user.setIDNo(sp.getString("idCard", null));
				// idType falls back to 0 when it was never saved.
				user.setIdType(sp.getInt("idType", 0));
				user.setPetName(sp.getString("petName", null));
				user.setSex(sp.getString("sex", null));
				user.setZipCode(sp.getString("zipCode", null));
				user.setEmail(sp.getString("email", null));
				GlobalUtil.userinfo = user;
				GlobalUtil.isLogin = true;
			}
		}

	}

	public void logout(SharedPreferences sp) {

		SharedPreferences.Editor ed = sp.edit();
		// Clears every key in this preferences file, not only the login ones, and then resets the
		// global login state.
		ed.clear();
		ed.commit();
		GlobalUtil.userinfo = null;
		GlobalUtil.finshLogin = 0;
		GlobalUtil.isLogin = false;
	}

}
