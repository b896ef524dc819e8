/*
 * InApp reads title, text, media and a list of Button from the push JSON; each Button keeps its
 * title and its Action entries. InApp and Action both cross a Parcel through JsonParcelable and
 * are rebuilt from the text on arrival.
 */
package com.zalnovio.app.gcm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A push notification's in-app data, read from its JSON; parcelled as that JSON. */
public class Notification {

	/**
	 * Base for types parcelled as their JSON text; mData is the whole object, read by getters on
	 * demand.
	 */
	abstract static class JsonParcelable implements Parcelable {
		protected final JSONObject mData;

		JsonParcelable(JSONObject data) {
			mData = data;
		}

		static JSONObject readJson(Parcel in) {
			try {
				// JSONException is checked and createFromParcel cannot throw it, so bad text
				// becomes IllegalStateException.
				return new JSONObject(in.readString());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mData.toString());
		}
	}

	public static class InApp extends JsonParcelable {
		private final ArrayList<Button> mButtons = new ArrayList<Button>();

		public InApp(JSONObject data) {
			// Buttons are built once here; a missing "buttons" key leaves the list empty.
			super(data);
			JSONArray buttons = data.optJSONArray("buttons");
			for (int i = 0; buttons != null && i < buttons.length(); i++) {
				mButtons.add(new Button(buttons.optJSONObject(i)));
			}
		}

		public String getTitle() {
			// optString returns "" when the key is absent, so these string getters give "" rather
			// than null for a missing key.
			return mData.optString("title");
		}

		public String getText() {
			return mData.optString("text");
		}

		public String getHtml() {
			return mData.optString("html");
		}

		public String getImageUrl() {
			return mData.optString("image");
		}

		public String getSound() {
			return mData.optString("sound");
		}

		public boolean getNotificationDisplayedInCenter() {
			return mData.optBoolean("displayedInCenter");
		}

		public int getButtonsCount() {
			return mButtons.size();
		}

		public Button getButton(int index) {
			return mButtons.get(index);
		}

		public static final Creator<InApp> CREATOR = new Creator<InApp>() {
			public InApp createFromParcel(Parcel in) {
				// Parses the string again, so the buttons are rebuilt from the JSON too.
				return new InApp(readJson(in));
			}

			public InApp[] newArray(int size) {
				return new InApp[size];
			}
		};
	}

	public static class Button {
		private final String mTitle;
		private final ArrayList<Action> mActions = new ArrayList<Action>();

		public Button(JSONObject data) {
			mTitle = data.optString("title");
			JSONArray actions = data.optJSONArray("actions");
			for (int i = 0; actions != null && i < actions.length(); i++) {
				mActions.add(new Action(actions.optJSONObject(i)));
			}
		}

		public String getTitle() {
			return mTitle;
		}

		public ArrayList<Action> getActions() {
			// Returns the list itself, so changes made by the caller show in this button.
			return mActions;
		}
	}

	public static class Action extends JsonParcelable {
		public Action(JSONObject data) {
			super(data);
		}

		@Override
		public String toString() {
			// The raw JSON, so a list of actions prints as e.g. [{"url":"shop"}] in
			// NotificationDialogFragmentTest.
			return mData.toString();
		}

		public static final Creator<Action> CREATOR = new Creator<Action>() {
			public Action createFromParcel(Parcel in) {
				return new Action(readJson(in));
			}

			public Action[] newArray(int size) {
				return new Action[size];
			}
		};
	}
}
