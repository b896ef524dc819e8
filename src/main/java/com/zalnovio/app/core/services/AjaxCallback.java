package com.zalnovio.app.core.services;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.util.Map;

import org.json.JSONObject;

public class AjaxCallback {
	private final AQuery mAQuery;

	public AjaxCallback(Context context) {
		mAQuery = new AQuery(context);
	}

	/** params: POST parameters, null for a GET; expire: how long a cached answer serves in ms, -1 for none */
	public void ajax(String url, final CallBack<JSONObject> callBack, Map<String, ?> params, long expire) {
		// The inner class is AQuery's AjaxCallback, named in full because this class has the same
		// name.
		mAQuery.ajax(new com.androidquery.callback.AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject result, AjaxStatus status) {
				// Every failure, including a reply that is not a JSON object, arrives as a null
				// result; the message reads "code message error".
				if (result != null) {
					callBack.success(result);
				} else {
					callBack.fail(status.getCode() + " " + status.getMessage() + " " + status.getError());
				}
			}
		}.url(url).type(JSONObject.class).params(params).expire(expire));
	}
}
