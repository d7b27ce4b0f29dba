/*
 * Offers four ways to invite others: a Facebook post, a tweet, an email or a generic share. The
 * Facebook and Twitter buttons open an InvitePostDialogFragment aimed back at this fragment with
 * its own request code. When the user posts, onActivityResult routes the edited text to postToFb
 * or postToTwitter, which obtain a session or client and send it. Email and share go straight to a
 * system chooser, and pending post messages are kept in instance state across recreation.
 */
package com.velvavex.android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.google.common.base.Objects;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.velvavex.android.R;
import com.velvavex.android.util.FbSessionType;

import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

import roboguice.util.Ln;

import twitter4j.Twitter;
import twitter4j.TwitterException;

public class InviteFragment extends BaseSherlockFragment {

	/**
	 * The two codes must differ, as onActivityResult tells the Facebook and Twitter dialogs apart
	 * only by them.
	 */
	private static final int REQUEST_CODE_FB_POST_DIALOG = 100;
	private static final int REQUEST_CODE_TWITTER_POST_DIALOG = 101;

	private String fbPostMessage;
	private String twitterPostMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Null on a fresh start; otherwise restored from the keys written in onSaveInstanceState.
		fbPostMessage = (savedInstanceState != null) ? savedInstanceState
				.getString("fbPostMessage") : null;

		twitterPostMessage = (savedInstanceState != null) ? savedInstanceState
				.getString("twitterPostMessage") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.fragment_invite, container,
				false);

		view.findViewById(R.id.facebook_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onFacebookClick();
					}
				});

		view.findViewById(R.id.twitter_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onTwitterClick();

					}
				});

		view.findViewById(R.id.email_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onEmailClick();

					}
				});

		view.findViewById(R.id.share_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onShareClick();
					}
				});

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("fbPostMessage", fbPostMessage);
		outState.putString("twitterPostMessage", twitterPostMessage);
	}

	private void onFacebookClick() {
		h().getMixpanel().track("People_InviteViaFacebook", null);
		
		// Clears any earlier pending message; postToFb sets it again once the dialog returns text.
		fbPostMessage = null;

		final InvitePostDialogFragment fragment = new InvitePostDialogFragment();
		fragment.setArguments(ObjectExtensions.operator_doubleArrow(
				new Bundle(), new Procedures.Procedure1<Bundle>() {

					@Override
					public void apply(final Bundle it) {

						it.putString("title", "Share on Facebook");
						it.putString(
								"message",
								"I just downloaded the Pretty in my Pocket mobile app. Download it to get perks, make reviews, find reviews and to connect with the PRIMP community. Get Primpin!");
					}
				}));

		// Targeting this fragment is what lets the dialog report the edited text back through
		// onActivityResult.
		fragment.setTargetFragment(InviteFragment.this,
				REQUEST_CODE_FB_POST_DIALOG);

		// The dialog goes in this fragment's own manager, as its target must be in the same
		// manager for the state to be saved and restored.
		fragment.show(getFragmentManager(), null);
	}

	private void onTwitterClick() {

		h().getMixpanel().track("People_InviteViaTwitter", null);
		
		twitterPostMessage = null;

		final InvitePostDialogFragment fragment = new InvitePostDialogFragment();
		fragment.setArguments(ObjectExtensions.operator_doubleArrow(
				new Bundle(), new Procedures.Procedure1<Bundle>() {

					@Override
					public void apply(final Bundle it) {
						it.putString("title", "Share on Twitter");
						it.putString(
								"message",
								"Download the Pretty in my Pocket app to get perks and find reviews. Get Primpin!");
						// Overrides the dialog's default positive label; the Facebook dialog keeps
						// the default.
						it.putString("buttonText", "Tweet");
					}
				}));

		fragment.setTargetFragment(InviteFragment.this,
				REQUEST_CODE_TWITTER_POST_DIALOG);
		fragment.show(getFragmentManager(), null);
	}

	private void onEmailClick() {

		h().getMixpanel().track("People_InviteViaEmail", null);
		
		final String email = "";

		// A mailto URI with ACTION_SENDTO limits the choice to apps that handle email.
		final Uri uri = Uri.fromParts("mailto", email, null);

		final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);

		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Get PRIMPin!");
		emailIntent.putExtra(
				Intent.EXTRA_TEXT,
				"Well, ain't this pretty -- I just downloaded this cool beauty app called Pretty in my Pocket. With PRIMP, you can get location based perks, add your own product reviews and keep a PRIMP bag of all your favorite primping products that you love. We all know how it feels to wander through the beauty aisle, perplexed and unsure of what to buy. We need a shopping guide at our side.");

		// createChooser shows the app picker every time instead of using a remembered default.
		startActivity(Intent.createChooser(emailIntent, "Send email..."));
	}

	private void onShareClick() {

		// ACTION_SEND with text/plain is offered to any app that accepts plain text; unlike the
		// other three buttons, this one records no analytics event.
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Get PRIMPin!");
		intent.putExtra(
				Intent.EXTRA_TEXT,
				"Well, ain't this pretty -- I just downloaded this cool beauty app called Pretty in my Pocket. With PRIMP, you can get location based perks, add your own product reviews and keep a PRIMP bag of all your favorite primping products that you love. We all know how it feels to wander through the beauty aisle, perplexed and unsure of what to buy. We need a shopping guide at our side.");

		startActivity(Intent.createChooser(intent, "Share with app..."));

	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Other request codes are ignored. resultCode isn't checked, because the post dialog calls
		// back only when Post is pressed, and always with an Intent holding the message.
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
		
		// Kept in a field so it is saved with instance state until the session arrives; the
		// callback copies it into the post parameters and then clears it.
		fbPostMessage = message;

		// The progress notice stays up until the request completes, then is hidden on success or
		// replaced by an error.
		getCroutonController().showCrouton("Posting to Facebook...");

		return new FbSessionRetriever(getFragmentManager(), true,
				FbSessionType.PUBLISH,
				new Procedures.Procedure1<Session>() {

					@Override
					public void apply(Session session) {

						final Bundle postParams = ObjectExtensions
								.operator_doubleArrow(new Bundle(),
										new Procedures.Procedure1<Bundle>() {

											@Override
											public void apply(final Bundle it) {
												it.putString("name",
														"Pretty in my Pocket");
												it.putString("description",
														fbPostMessage);
												it.putString("link",
														"http://www.beautyapp.example");

												it.putString(
														"picture",
														"http://cdn.beautyapp.example/system/images/facebook_thumb.png");

											}
										});
						fbPostMessage = null;

						// Posts to the user's own feed through the Graph API path me/feed;
						// RequestAsyncTask runs it off the UI thread and calls onCompleted when
						// done.
						final Request request = new Request(session,
								"me/feed", postParams,
								HttpMethod.POST,
								new Request.Callback() {

									@Override
									public void onCompleted(Response response) {
										// A non-null error shows its message to the user and logs
										// the full error; otherwise the notice is cleared.
										if (!Objects.equal(
												response.getError(), null)) {
											getCroutonController()
													.showError(
															"Problem posting to Facebook: "
																	+ response
																			.getError()
																			.getErrorMessage());
											Ln.e("Problem posting invite to Facebook: "
													+ response.getError()
															.toString());

										} else {
											getCroutonController()
													.hideCrouton();
										}
									}
								});
						new RequestAsyncTask(request).execute();

					}
				}).start();
	}

	private int postToTwitter(final String message) {

		twitterPostMessage = message;
		
		getCroutonController().showCrouton("Sending tweet...");

		return new TwitterRetriever(getFragmentManager(), true,
				new Procedures.Procedure1<Twitter>() {

					@Override
					public void apply(final Twitter twitter) {

						// updateStatus is a blocking network call, so it runs on a background
						// executor, and each outcome is posted back to the UI thread before it
						// touches the notice.
						BackgroundExecutor.execute(new Runnable() {

							@Override
							public void run() {
								try {
									// The message given to postToTwitter is sent; the field may
									// have changed by the time the task runs.
									twitter.updateStatus(message);

									getApp().runOnUiThread(new Runnable() {

										@Override
										public void run() {
											getCroutonController().hideCrouton();
										}
									});

								} catch (TwitterException e) {
									getApp().runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											getCroutonController().showError("Problem sending tweet");
										}
									});
									
									
									// The failure is logged with its exception after the error
									// display has been queued.
									Ln.e(e, "Problem sending tweet");
								}
							}
						});
					}
				}).start();
	}
}
