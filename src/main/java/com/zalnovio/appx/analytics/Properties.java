package com.zalnovio.appx.analytics;

import org.json.JSONObject;

/** An event's properties, as a JSON object. */
public class Properties extends JSONObject {
}
