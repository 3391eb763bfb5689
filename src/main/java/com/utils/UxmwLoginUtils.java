/*
 * Static helpers send a parameter map by POST through UxmwHttpUtils.httpPost to fixed endpoints;
 * each helper turns an empty or failed reply into null.
 */
package com.utils;

import android.util.Log;

import com.calribex.utils.UxmwHttpUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UxmwLoginUtils {
	public static String accessToken;
	public static String accessTokenUrl = "https://open.api-host.example"
			+ "/v2/oauth2/access_token";
	public static String userMeUrl = "https://open.api-host.example" + "/v2/users/me";
	public static String purchasesUrl = "https://open.api-host.example"
			+ "/v2/purchases";

	/**
	 * Returns the reply body unparsed, so any token extraction is left to the caller.
	 */
	public static String getAccessToken(String url, Map<String, String> map) {
		String result = UxmwHttpUtils.httpPost(url, map);
		if (result == null || result.equals("")) {
			return null;
		} else {
			return result;
		}
	}

	/**
	 * Posts to purchasesUrl and returns the JSON "serial" value, so {"serial":"42"} yields "42"; a
	 * missing key also ends in the catch, since getString throws JSONException.
	 */
	public static String getOrderId(Map<String, String> map) {
		String result = UxmwHttpUtils.httpPost(purchasesUrl, map);
		if (result == null || result.equals("")) {
			return null;
		} else {
			try {
				JSONObject json = new JSONObject(result);
				String serial = json.getString("serial");
				Log.d("UxmwSDK", "serial is " + serial);
				return serial;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
	}
}
