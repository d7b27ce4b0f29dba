/*
 * Creating the view gets an access token and sends a redeem request for the perk in the arguments,
 * with the user id read from prefs. The response either shows an already-redeemed dialog or loads
 * the returned HTML into the web view. The done button repeats the token-and-request steps with
 * finishRedeemPerk. On success it pops two back-stack entries and opens the share screen with the
 * response HTML and the title. Progress messages appear before each request and are hidden when
 * the page finishes loading or when the finish call succeeds.
 */
package com.velvavex.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.InjectView;
import butterknife.Views;

import com.calretra.robospice.RequestManagerExtension;
import com.google.common.base.Objects;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.velvavex.android.R;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.AccessTokenRetriever;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.server.dto.RedeemPerkHtmlResponse;
import com.velvavex.android.util.PrefsExtension;

import java.util.Collections;
import java.util.HashMap;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure2;
import org.json.JSONObject;

import roboguice.util.Ln;

/**
 * Redeems a perk and shows the server's redemption page; the done button finishes the redemption.
 */
public class RedeemPerkFragment extends BaseSherlockWebViewFragment {
	@InjectView(R.id.done)
	Button doneButton;

	/**
	 * Supplies the user id, parsed as a long for both requests, and the server URL used as the
	 * page base.
	 */
	@Inject protected Prefs_ prefs;

	/**
	 * perk_id and title are read from the arguments throughout the fragment.
	 */
	static public TopLevelNavigationEvent viaTopLevelNavigation(final long perk_id, final String title) {
		return new TopLevelNavigationEvent(RedeemPerkFragment.class,
			ObjectExtensions.operator_doubleArrow(new Bundle(), new Procedure1<Bundle>() {
				@Override
				public void apply(Bundle it) {
					it.putLong("perk_id", perk_id);
					it.putString("title", title);
				}
			})
		);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webViewLayout = R.layout.fragment_redeem_perk;

		// Tracked only on first creation, not when the fragment is restored from saved state.
		if (Objects.equal(savedInstanceState, null)) {
			h()	.getMixpanel().track("PostRedeemPerkView",
				new JSONObject(Collections.unmodifiableMap(new HashMap<String, Object>() {
					{
						put("itemId", getArguments().getLong("perk_id"));
					}
				})));
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// When the base class reuses a saved view, binding and the redeem request are skipped, so
		// the perk is not redeemed a second time.
		if (isUsingSavedView) {
			return;
		}

		Views.inject(this, view);

		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				h().getMixpanel().track("RedeemPerk_complete",
					new JSONObject(Collections.unmodifiableMap(new HashMap<String, Object>() {
						{
							put("itemId", getArguments().getLong("perk_id"));
						}
					})));

				getCroutonController().showCrouton("Finishing up...");
				AccessTokenRetriever.retrieve(getChildFragmentManager(), true,
					new Procedure2<AccessTokenRetriever, String>() {
						@Override
						public void apply(AccessTokenRetriever source, final String accessToken) {
							RequestManagerExtension.executeIgnoringCache(getRequestManager(), getApp(),
								getRequests().finishRedeemPerk(getArguments().getLong("perk_id"),
									Long.parseLong(prefs.userId().get()),
									accessToken),
								new Procedure1<RedeemPerkHtmlResponse>() {
									@Override
									public void apply(final RedeemPerkHtmlResponse resp) {
										h().getMixpanel().track("RedeemPerkView_redeemPerk",
											new JSONObject(Collections.unmodifiableMap(new HashMap<String, Object>() {
												{
													put("itemId", getArguments().getLong("perk_id"));
												}
											})));

										getCroutonController().hideCrouton();
										// The two pops remove this entry and the one below it.
										getFragmentManager().popBackStack();
										getFragmentManager().popBackStack();

										// Posted so that the share screen is pushed after the two
										// queued pops.
										getApp().getUiHandler().post(new Runnable() {
											@Override
											public void run() {
												getBus().post(PerkShareFragment.
													viaTopLevelNavigation(resp.html, getArguments().getString("title")));
											}
										});

									}
								},
								new Procedure2<SpiceException, String>() {
									@Override
									public void apply(SpiceException e, String msg) {
										getCroutonController().showError("Problem finishing up: " + msg);
										Ln.e(e, "Problem finishing up: " + msg, new Object[] { });
									}
								});
						}
					});
			}
		});

		getCroutonController().showCrouton("Redeeming perk...");
		AccessTokenRetriever.retrieve(getChildFragmentManager(), true,
			new Procedure2<AccessTokenRetriever, String>() {
				@Override
				public void apply(AccessTokenRetriever source, String accessToken) {
					RequestManagerExtension.executeIgnoringCache(getRequestManager(), getApp(),
						getRequests().redeemPerk(getArguments().getLong("perk_id"), Long.parseLong(prefs.userId().get()), accessToken),
						new Procedure1<RedeemPerkHtmlResponse>() {
							@Override
							public void apply(RedeemPerkHtmlResponse resp) {
								// Only the result "already_redeemed" shows the dialog, whose OK
								// button pops two entries. Any other result loads the HTML.
								if (Objects.equal(resp.result, "already_redeemed")) {
									ObjectExtensions.operator_doubleArrow(new AlertDialog.Builder(RedeemPerkFragment.this.getActivity()),
										new Procedure1<AlertDialog.Builder>() {
											@Override
											public void apply(final AlertDialog.Builder alertDialogBuilder) {
												alertDialogBuilder.setTitle("Oh no!");
												alertDialogBuilder.setMessage("You have already redeemed this perk.");

												alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialogInterface, int i) {
														getFragmentManager().popBackStack();
														getFragmentManager().popBackStack();
													}
												});
												alertDialogBuilder.create().show();
											}
										});

								} else {
									// The server URL serves as both the base URL and the history
									// URL, so relative links in the HTML resolve against the
									// server.
									final String baseUrl = PrefsExtension.serverUrl(prefs);
									final String baseUrl_ = PrefsExtension.serverUrl(prefs);
									webView.loadDataWithBaseURL(baseUrl, resp.html, "text/html",
										"UTF-8", baseUrl_);
								}
							}
						},
						new Procedure2<SpiceException, String>() {
							@Override
							public void apply(SpiceException e, String msg) {
								getCroutonController().showError("Problem redeeming perk: " + msg);
								// On failure, navigates to the perk screen for the same id with
								// that fixed string.
								getBus().post(PerkFragment.viaTopLevelNavigation(getArguments().getLong("perk_id"),
									"STORE_URL_EXISTENCE_UNKNOWN"));
								Ln.e(e, "Problem redeeming perk: " + msg, new Object[] { });
							}
						});
				}
			});

		// Runs right after the request starts and restricts the web view's router to local URIs.
		webViewClient.getLocalUrlRouter().setOnlyAllowLocalUris(true);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Views.reset(this);
	}

	@Override
	public void onPageFinished(String url) {
		super.onPageFinished(url);

		// Hides the "Redeeming perk..." message once the HTML has loaded.
		getCroutonController().hideCrouton();
		webView.invalidate();
	}

}
