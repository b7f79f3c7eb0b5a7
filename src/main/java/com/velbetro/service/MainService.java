/*
 * Turns JSON response strings for the main screen into Java values: one object into a three-slot
 * string array, two JSON arrays into typed model lists through the shared JsonUtils mapper, and a
 * keyword array into a string list. The methods do not depend on each other and keep no state
 * apart from the static mapper.
 */
package com.velbetro.service;

import com.velbetro.model.main.BannerInfoModel;
import com.velbetro.model.route.RouteListModel;
import com.velbetro.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainService {
	
	private static JsonUtils jsonUtils = new JsonUtils();
	
	/**
	 * Slots 0, 1 and 2 hold hotImageInfo, seasonCommandInfo and keyWord. If parsing or any key
	 * lookup fails, the array is still returned, with the slots not yet filled left null.
	 */
	public String[] json2Array(String json){
		
		String[] information = null;
		
		try {
			information = new String[3];
			
			JSONObject jsonObj = new JSONObject(json);
			information[0] = jsonObj.getString("hotImageInfo");
			information[1] = jsonObj.getString("seasonCommandInfo");
			information[2] = jsonObj.getString("keyWord");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return information;
	}
	
	public List<BannerInfoModel> decodeBannerList(String jsonString){
		return jsonUtils.fromJson(jsonString, jsonUtils.createCollectionType(ArrayList.class, BannerInfoModel.class));
	}
	
	/**
	 * 解析线路列表
	 */
	public List<RouteListModel> decodeSRLData(String jsonString){
		return jsonUtils.fromJson(jsonString, jsonUtils.createCollectionType(ArrayList.class, RouteListModel.class));
	}
	
	public ArrayList<String> decodeHotSearch(String jsonString)
	{
		ArrayList<String> hotKeyWords = new ArrayList<String>();
		try
		{
			
			// A null string, or text of two characters or fewer such as "[]", returns the empty
			// list without parsing.
			if((jsonString == null) || (jsonString.length() <= 2))
				return hotKeyWords;
			JSONArray kwJsonArray = new JSONArray(jsonString);
			for(int i=0; i< kwJsonArray.length(); i++){
				hotKeyWords.add(kwJsonArray.getString(i));
			}
			
			return hotKeyWords;
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		return hotKeyWords;
	}
	
}
