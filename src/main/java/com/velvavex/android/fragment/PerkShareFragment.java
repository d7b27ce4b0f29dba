/*
 * Lets the user share a perk page by Facebook, Twitter or email, or leave it. Each share first
 * logs two analytics events with the item id. Facebook and Twitter then open an
 * InvitePostDialogFragment; its edited message comes back through onActivityResult, keyed by
 * request code, and postToFb or postToTwitter sends it once a session or client has been obtained.
 * Email builds a chooser intent directly. Pending messages are kept in fields that are saved to
 * instance state.
 */
package com.velvavex.android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.google.common.collect.Maps;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.util.FbSessionType;

import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.json.JSONObject;

import roboguice.util.Ln;

import twitter4j.Twitter;
import twitter4j.TwitterException;

public class PerkShareFragment extends BaseSherlockWebViewFragment {

	/**
	 * Gets the top-level navigation event to show this fragment.
	 */
	public static TopLevelNavigationEvent viaTopLevelNavigation(final String html, final String title) {
		// The "title" argument is read back later to build the Facebook and email share text.
		Bundle args = new Bundle();
		args.putString("html", html);
		args.putString("title", title);
		return new TopLevelNavigationEvent(
				PerkShareFragment.class,
				args
		);
	}

	/**
	 * The request codes tell onActivityResult which dialog returned, and so which network gets the
	 * message.
	 */
	private static final int 
		REQUEST_CODE_FB_POST_DIALOG = 100,
		REQUEST_CODE_TWITTER_POST_DIALOG = 101;
	@Inject Prefs_ prefs;
	private String 
		fbPostMessage,
		twitterPostMessage;
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both pending messages are null on a fresh start, and are restored when the fragment is
		// recreated from saved state.
		fbPostMessage = (savedInstanceState != null) ? savedInstanceState.getString("fbPostMessage") : null;
		twitterPostMessage = (savedInstanceState != null) ? savedInstanceState.getString("twitterPostMessage") : null;
	}
	
	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("fbPostMessage", fbPostMessage);
		outState.putString("twitterPostMessage", twitterPostMessage);
	}

	@Override public void onFacebookPost(String from, final long itemId) {
		//Track via analytics
		Map<String, Object> trackMap = Maps.newHashMap();
		trackMap.put("itemId", itemId);
		JSONObject params = new JSONObject(Collections.unmodifiableMap(trackMap));
		h().getMixpanel().track("OnlinePerk_ShareFacebook", params);
		h().getMixpanel().track("PostPerk_SharePerkViaFacebook", params);
		
		//Show a dialog where users can customize the post message
		fbPostMessage = null;
		InvitePostDialogFragment fragment = new InvitePostDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", "Share on Facebook");
		// Double-brace anonymous subclass of StringConcatenation; the perk title from the fragment
		// arguments is appended after a fixed prefix.
		args.putString("message", new StringConcatenation() {{
			append("PRIMP Perk: ");
			append(PerkShareFragment.this.getArguments().getString("title"), "");
			// The line already holds the prefix, so this always breaks before the spacer line and
			// the pitch text.
			newLineIfNotEmpty();
			append("    ");
			newLine();
			append("Thought you might like this mobile perk I just found on Pretty in my Pocket's app! Download it to save a pretty penny and see all the beauty bonuses PRIMP has to offer.");
		}}.toString());
		fragment.setArguments(args);
		// The request code set here is the one onActivityResult switches on.
		fragment.setTargetFragment(this, REQUEST_CODE_FB_POST_DIALOG);
		// In this fragment's own manager, as a target must be in the dialog's manager.
		fragment.show(getFragmentManager(), null);
	}

	@Override public void onTwitterPost(String from, final long itemId) {
		//Track via analytics
		Map<String, Object> trackMap = Maps.newHashMap();
		trackMap.put("itemId", itemId);
		JSONObject params = new JSONObject(Collections.unmodifiableMap(trackMap));
		h().getMixpanel().track("OnlinePerk_ShareTwitter", params);
		h().getMixpanel().track("PostPerk_SharePerkViaTwitter", params);
		
		//Show a dialog where users can customize the post message
		twitterPostMessage = null;
		InvitePostDialogFragment fragment = new InvitePostDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", "Share on Twitter");
		// Unlike the Facebook text, the tweet is fixed and does not include the perk title.
		args.putString("message", "Download Pretty in my Pocket for beauty bonuses in your area! #getprimped http://bit.ly/PRIMP");
		args.putString("buttonText", "Tweet");
		fragment.setArguments(args);
		fragment.setTargetFragment(this, REQUEST_CODE_TWITTER_POST_DIALOG);
		fragment.show(getFragmentManager(), null);
	}
	
	@Override public void onEmailPost(String from, final long itemId) {
		//Track via analytics
		Map<String, Object> trackMap = Maps.newHashMap();
		trackMap.put("itemId", itemId);
		JSONObject params = new JSONObject(Collections.unmodifiableMap(trackMap));
		h().getMixpanel().track("OnlinePerk_ShareEmail", params);
		h().getMixpanel().track("PostRedeemPerkView_SharePerkViaEmail", params);
		
		//Send the user to an email app with the share message populated
		Uri uri = Uri.fromParts("mailto", "", null);
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Get Pretty with This Perk!");
		CharSequence emailBody = new StringConcatenation() {{
			append("Thought I'd share this mobile perk I just got thanks to Pretty in my Pocket's app.");
			newLine();
			newLine();
			append(PerkShareFragment.this.getArguments().getString("title"), "");
			newLineIfNotEmpty();
			newLine();
			append("Download the app at http://bit.ly/PRIMP to get your hands on all the beauty bonuses PRIMP has to offer.");
			newLine();
			newLine();
			append("Peace. Love. Primp.");
			newLine();
		}};
		// StringConcatenation is a CharSequence, so the body is passed without calling toString.
		emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
		startActivity(Intent.createChooser(emailIntent, "Send email..."));
	}

	@Override public void onNoThanks() {
		//Dismiss the fragment
		getFragmentManager().popBackStack();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes other than the two dialog codes are ignored.
		switch (requestCode) {
		case REQUEST_CODE_FB_POST_DIALOG:
			postToFb(data.getStringExtra("message"));
			break;
		case REQUEST_CODE_TWITTER_POST_DIALOG:
			postToTwitter(data.getStringExtra("message"));
			break;
		}
	}
	
	private int postToFb(final String message) {
		// The callback reads the field, not the parameter, so the message is stored here and
		// survives in saved state while a publish session is being obtained.
		fbPostMessage = message;
		getCroutonController().showCrouton("Posting to Facebook...");
		return new FbSessionRetriever(getFragmentManager(), true, FbSessionType.PUBLISH, new Procedures.Procedure1<Session>() {
					@Override public void apply(Session fbSession) {
						Bundle postParams = new Bundle();
						postParams.putString("name", "Pretty in my Pocket");
						postParams.putString("description", fbPostMessage);
						postParams.putString("link", "http://bit.ly/PRIMP");
						// Cleared once it has been copied into the request, so a later post cannot
						// resend it.
						fbPostMessage = null;
						Request.Callback callback= new Request.Callback() {
							@Override public void onCompleted(Response response) {
								// Any Graph API error shows its message and is logged; otherwise
								// the progress notice is replaced by a short confirmation.
								boolean error = (response.getError() != null);
								if (error) {
									getCroutonController().showError("Problem posting to Facebook: "+response.getError().getErrorMessage());
									Ln.e(response.getError().getException(), "Problem posting invite to Facebook: "+response.getError().toString(), new Object[0]);
								} else {
									getCroutonController().hideCrouton();
									getCroutonController().showCroutonShort("Posted to Facebook!");
								}
								
							}
						};
						// POST to the user's "me/feed" edge, with name, description and link
						// parameters, runs asynchronously through RequestAsyncTask.
						Request request = new Request(fbSession, "me/feed", postParams,	HttpMethod.POST, callback);
						new RequestAsyncTask(request).execute();
					}
				}).start();
	}
	
	private int postToTwitter(final String message) {
		// Keeps the message in a field for the same reason as the Facebook flow. The background
		// task sends the parameter, as the field may have changed by the time it runs.
		twitterPostMessage = message;
		getCroutonController().showCrouton("Sending tweet...");
		return new TwitterRetriever(getFragmentManager(), true, new Procedures.Procedure1<Twitter>() {
					@Override public void apply(final Twitter twitter) {
						//Don't block the UI thread while sending this tweet
						BackgroundExecutor.execute(new Runnable() {
							@Override public void run() {
								try {
									twitter.updateStatus(message);
									getApp().runOnUiThread(new Runnable() {
										@Override public void run() {
											getCroutonController().hideCrouton();
											getCroutonController().showCroutonShort("Posted tweet!");
										}
									});
								} catch (final TwitterException ex) { 
									getApp().runOnUiThread(new Runnable() {
										@Override public void run() {
											getCroutonController().showError("Problem sending tweet");
										}
									});
									// Logging happens on the background thread; only the crouton
									// call needs the UI thread.
									Ln.e(ex, "Problem sending tweet", new Object[0]);
								}
							}
						});
					}
				}).start();
	}

}
