/*
 * Joins the first candidate word of each entry in a dictation result's ws array into one string.
 * Any JSON error is printed, and the text gathered up to that point is returned, which may be
 * empty.
 */
package com.zenranex.comm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/** 听写结果：取每个 ws 的第一个候选词 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
