package cn.lorvaria.planeassist.util;

import cn.lorvaria.planeassist.data.NewsRaiders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the API's list answers: {"next": bool, "data": [{"aid": ..., "title": ...}, ...]}.
 */
public class NetAddress {

	public static List<NewsRaiders> getTujianData(JSONObject json) {
		List<NewsRaiders> list = new ArrayList<NewsRaiders>();
		JSONArray data = json.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			list.add(new NewsRaiders(item.optString("aid"), item.optString("title")));
		}
		return list;
	}

	/**
	 * Returns {Boolean next, List<NewsRaiders>}; a missing "next" reads false.
	 */
	public static Object[] getNewsRaidersData(JSONObject json) {
		return new Object[] { json.optBoolean("next"), getTujianData(json) };
	}
}
