/*
 * Event properties; as a JSONObject they go directly to Mixpanel's track.
 */
package com.zalnovio.appx.analytics;

import org.json.JSONObject;

public class Properties extends JSONObject {
}
