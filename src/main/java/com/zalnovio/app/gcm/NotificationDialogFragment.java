/*
 * Shows an in-app notification as an AlertDialog, built from a Notification.InApp that is given as
 * a Parcelable or parsed from a JSON string. onCreateDialog picks the body: a custom view with a
 * WebView and an image for HTML or image content, or the dialog's plain message for text only. It
 * then adds a close button and up to two action buttons, which broadcast their actions. The data
 * is written to the instance state and read back when the fragment is recreated. Both dismiss and
 * cancel remove the stored "notification_inapp" preference.
 */
package com.zalnovio.app.gcm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.zalnovio.app.ILocalization;
import com.zalnovio.app.R;
import com.zalnovio.app.Utils;
import com.zalnovio.app.core.Injector;
import com.zalnovio.app.core.PreferencesWrapper;
import com.zalnovio.app.pages.loyaltyprogram.helper.MediaPlayerHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDialogFragment extends DialogFragment {
	private static final String TAG = "NotificationDialogFragment";
	/**
	 * Set by a newInstance factory or restored from saved state, and read without a null check by
	 * onCreateDialog and playSound, so the fragment must come from a factory.
	 */
	private Notification.InApp mNotificationData = null;
	private boolean mHasImage = false;
	
	/**
	 * Creates a new instance of NotificationDialogFragment
	 * @param inAppData - the InApp notification data
	 * @return The fragment or null if something wrong
	 */
	public static NotificationDialogFragment newInstance(Parcelable inAppData){
		// Anything that is not an InApp gives null, so callers must check the result.
		if ((inAppData == null) || !(inAppData instanceof Notification.InApp)) {
			return null;
		}
		NotificationDialogFragment f = new NotificationDialogFragment();
		f.mNotificationData = (Notification.InApp)inAppData;
		return f;
	}
	
	/**
	 * Creates a new instance of NotificationDialogFragment
	 * @param inAppData - the InAppObject JSON as String
	 * @return The fragment or null if something wrong
	 */
	public static NotificationDialogFragment newInstance(String inAppData){
		// Stays null for a blank string or JSON that fails to parse, so a parse error gives a null
		// result instead of an exception.
		NotificationDialogFragment f = null;
		if (!Utils.Strings.isBlankString(inAppData)) {
			JSONObject inAppObject;
			try {
				inAppObject = new JSONObject(inAppData);
				f = new NotificationDialogFragment();
				f.mNotificationData = new Notification.InApp(inAppObject);
			} catch (JSONException e) {
			}
		}
		return f;
	}
	
	@NonNull
    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {		
		// After recreation only the bundle written in onSaveInstanceState holds the data, under
		// the same "inApp" key.
		if (savedInstanceState != null) {
			mNotificationData = savedInstanceState.getParcelable("inApp");
		}
		String title = mNotificationData.getTitle();
		String htmlBody = mNotificationData.getHtml();
		String imageUrl = mNotificationData.getImageUrl();
		String textContent =  mNotificationData.getText();
		
		boolean bHasHtml = !Utils.Strings.isBlankString(htmlBody);
		boolean bHasImage = !Utils.Strings.isBlankString(imageUrl);
		boolean bHasTextContent = !Utils.Strings.isBlankString(textContent);
		
		if (!bHasHtml && !bHasImage && !bHasTextContent) {
			// no content: show the title as the text and fall back to the default title
			textContent = title;
			// Example: title "Sale" with no HTML, image or text shows "Sale" as the body, and the
			// default title below replaces it.
			bHasTextContent = !Utils.Strings.isBlankString(textContent);
			title = null;
		}
		
		// Tries the localized {$PushNotificationTitle} string first, then a fixed English title if
		// that is blank too.
		if (Utils.Strings.isBlankString(title)) {
			ILocalization localization = Injector.getInstance().inject(ILocalization.class);
			title = localization.getTranslatedString("{$PushNotificationTitle}", null, null);
			if(Utils.Strings.isBlankString(title)) {
				title = "New Notification";
			}
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle(title);
		
		try {
			// The custom layout is used only for HTML or an image. Text alone uses setMessage, and
			// with no content at all the dialog has just a title and buttons.
			if (bHasHtml || bHasImage) {
				View dialogView = getActivity().getLayoutInflater().inflate(R.layout.notification_webview, null);
				builder.setView(dialogView);
				
				WebView webView = dialogView.findViewById(R.id.notificationWebView);
				ImageView image = dialogView.findViewById(R.id.image);
				TextView textDescription = dialogView.findViewById(R.id.description);
				View textIntroContainer = dialogView.findViewById(R.id.container);
				
				
				if (bHasHtml) {
					webView.setWebViewClient(new WebViewClient() {
					    @Override
					    public void onPageFinished(WebView view, String url)
					    {
					        super.onPageFinished(view, url);
					        // After loading, the WebView is resized to wrap its content so the
					        // dialog fits the rendered HTML.
					        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
					    }
					});
					
					// White text is used because the WebView background is made transparent just
					// below.
					String htmlMarkup = "<font color='white'>" +htmlBody+ "</font>";
					String mimeType = "text/html";
					String encoding = "utf-8";
					
					webView.setBackgroundColor(Color.TRANSPARENT);
					webView.getSettings().setJavaScriptEnabled(true);
					webView.loadData(htmlMarkup, mimeType, encoding);
					// When there is HTML, the plain text container is hidden even if text exists.
					textIntroContainer.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				} else {
					webView.setVisibility(View.GONE);
					// Without HTML the text goes in the description, and with no text the
					// container is hidden so only the image shows.
					if (bHasTextContent) {
						textDescription.setText(textContent);
					} else {
						textIntroContainer.setVisibility(View.GONE);
					}
				}
				if (bHasImage) {
					AQuery aq = new AQuery(image);
					aq.image(imageUrl);
				} else {
					image.setVisibility(View.GONE);
				}
			} else if (bHasTextContent) {
				builder.setMessage(textContent);
			}
			
			ILocalization localization = Injector.getInstance().inject(ILocalization.class);
			
			//Negative Button.
			String dialogString = localization.getTranslatedString("{$ButtonClose}", null, null);		
			// An empty translation falls back to the English "Close".
			if (dialogString.equals("")) {
				dialogString = "Close";
			}
			builder.setNegativeButton(dialogString, new DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface dialog, int id) {
		    	   dialog.dismiss();
		       }
			});
			
			// add more buttons
			int buttonsCount = mNotificationData.getButtonsCount();
			// Counts buttons already used: the first goes to the positive slot and the second to
			// the neutral slot. For example, with 3 buttons, buttons 0 and 1 are shown and button
			// 2 is not.
			int index = 0;
			
			//Positive Button.
			if(buttonsCount > index) {
				final Notification.Button button = mNotificationData.getButton(index);
				// Button titles go through the same localization lookup as the placeholder keys
				// above. The listener sends this button's actions, and the dialog then closes as
				// usual.
				builder.setPositiveButton(localization.getTranslatedString(button.getTitle(), null, null), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						ArrayList<Notification.Action> actions = button.getActions();
						broadcastNotificationsActions(actions);
					}
				});
				index++;
			}
			
			//Neutral button.
			if(buttonsCount > index) {
				final Notification.Button button2 = mNotificationData.getButton(index);
				builder.setNeutralButton(localization.getTranslatedString(button2.getTitle(), null, null), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						ArrayList<Notification.Action> actions = button2.getActions();
						broadcastNotificationsActions(actions);
					}
				});
				index++;
			}
			
		} catch (Exception e) {
			// On an error the dialog is still created with whatever the builder already holds, at
			// least the title.
			Utils.Log.e(TAG, "InApp dialogFragment from rich push create error", e);
		}
		
		// Create the AlertDialog
		AlertDialog dialog = builder.create();
		// Tapping outside does not close the dialog. Only the buttons or back can close it.
		dialog.setCanceledOnTouchOutside(false);
		// Sends cancel and dismiss to this fragment's overrides, which clear the stored in-app
		// notification.
		dialog.setOnCancelListener(this);
		dialog.setOnDismissListener(this);
		dialog.setOnShowListener( new DialogInterface.OnShowListener() {

		    @Override
		    public void onShow(DialogInterface dialog) {
		    	// Runs each time the dialog is shown, so the sound plays again if the dialog is
		    	// shown again.
		    	playSound();
		    }
		});
		return dialog;
	}
	
	private void playSound() {
		if(!Utils.Strings.isBlankString(mNotificationData.getSound())) {
			//Don't play if displayed in the notification center.
			if(!mNotificationData.getNotificationDisplayedInCenter()) {
				try {
					// The sound is a raw resource name. getIdentifier returns 0 when no resource
					// has that name, and then nothing plays.
					int audioFile = getResources().getIdentifier(mNotificationData.getSound(), "raw", getActivity().getPackageName());
					if(audioFile != 0) {
						MediaPlayerHandler.getInstance().playSound(getActivity(), audioFile);
					}
				} catch (Exception e) {
					Utils.Log.e(TAG, "Error playing audio file: " + mNotificationData.getSound() ,e);
				}
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("inApp", mNotificationData);
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Cancel clears the same key too, so it is cleared however the dialog closes.
		removeAllPushObjectsFromSharedPref();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		removeAllPushObjectsFromSharedPref();
	}
	
	private void removeAllPushObjectsFromSharedPref() {
		// An explicit commit follows the removal to write the change.
		PreferencesWrapper.removeValue("notification_inapp", false);
		PreferencesWrapper.commit();
	}
	
	private void broadcastNotificationsActions(ArrayList<Notification.Action> richPushActions) {
		Intent i = new Intent();
		// The same string is used as both the broadcast action and the extra key, so receivers
		// register for this action and read the list under it.
		i.setAction("notificationActions");
		i.putParcelableArrayListExtra("notificationActions", richPushActions);
		getActivity().sendBroadcast(i);
	}
	
}
