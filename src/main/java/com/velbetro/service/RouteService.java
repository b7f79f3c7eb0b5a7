/*
 * Decodes route JSON into either a plain list of routes, or one route's info with its numbered
 * detail entries and first image path attached. For the info case the same string is parsed twice:
 * once by the Jackson-based JsonUtils for the top-level model, and once with org.json to walk the
 * nested objects.
 */
package com.velbetro.service;

import com.velbetro.model.route.RouteDetailModel;
import com.velbetro.model.route.RouteInfoModel;
import com.velbetro.model.route.RouteListModel;
import com.velbetro.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteService {
	
	private static JsonUtils jsonUtils = new JsonUtils();
	private RouteDetailModel routeDetail;

	public List<RouteListModel> decodeRLData(String jsonString){
		return jsonUtils.fromJson(jsonString, jsonUtils.createCollectionType(ArrayList.class, RouteListModel.class));
	}
	
	/**
	 * Any parse failure is printed and whatever was decoded so far is returned. Callers may
	 * therefore get null, or a model without its detail list or image path.
	 */
	public RouteInfoModel dcRouteInfoData(String jsonString) {

		RouteInfoModel routeInfoModel = null;
		try {
			routeInfoModel = jsonUtils.decode(jsonString, RouteInfoModel.class);

			if (routeInfoModel == null || "".equals(routeInfoModel)) {
				return routeInfoModel;
			}

			List<RouteDetailModel> dataList = new ArrayList<RouteDetailModel>();

			JSONObject obj = new JSONObject(jsonString);
			
			// "route" holds the details under the keys "1", "2", ...
			JSONObject obRoute = obj.getJSONObject("route");
			// Keys are read as "1" through "n", where n is the number of entries: with three
			// entries it fetches "1", "2" and "3". A gap in the numbering throws and ends
			// decoding.
			for (int i = 1; i <= obRoute.length(); i++) {
				String json = obRoute.getString(i+"");
				routeDetail = jsonUtils.decode(json, RouteDetailModel.class);
				dataList.add(routeDetail);
			}
			
			routeInfoModel.setRouteDetailList(dataList);
			routeInfoModel.setImgPath(((JSONObject) obj.getJSONArray("imgList").get(0))
					.getString("imgPath"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return routeInfoModel;
	}
}
