/*
 * Binds one user row of a follow list and toggles following that user when its button is tapped.
 * updateViewFor fills the name, thumbnail and button label from the followed-users list shared
 * with the other rows, and remembers the bound user for onClick. The click hands callbacks to the
 * fragment's helper, which runs the follow or unfollow request. On success the shared list is
 * updated and the adapter redraws every row, so each label follows the new list.
 */
package com.velvavex.android.fragment;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.calretra.util.StaticExtensions;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.madgag.android.listviews.ViewHolder;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.velvavex.android.R;
import com.velvavex.android.core.CacheType;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.server.dto.AnyStatusResponse;
import com.velvavex.android.server.model.User;
import com.velvavex.android.util.PrefsExtension;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.json.JSONObject;

public class FollowableUserListRowViewHolder implements ViewHolder<User>,
		View.OnClickListener {

	private final PrApp app;
	/**
	 * Shared, mutable list of users the signed-in user follows; rows read it in updateViewFor and
	 * change it in onClick's success callback.
	 */
	private final List<User> usersFollowedByMe;
	private final Prefs_ prefs;
	private final BaseSherlockListFragment listFragment;

	@InjectView(R.id.thumbnail)
	protected ImageView thumbnail;
	@InjectView(R.id.name)
	protected TextView name;
	@InjectView(R.id.follow_button)
	protected Button followButton;

	/**
	 * Views are reused, so a click acts on whichever user was bound to this holder most recently.
	 */
	private User user;

	public FollowableUserListRowViewHolder(View view, PrApp app,
			List<User> usersFollowedByMe, Prefs_ prefs,
			BaseSherlockListFragment listFragment) {
		this.app = app;
		this.usersFollowedByMe = usersFollowedByMe;
		this.prefs = prefs;
		this.listFragment = listFragment;
		Views.inject(this, view);
	}

	@Override
	public void updateViewFor(User user) {
		this.user = user;

		name.setText(user.name);

		/*
		 * Clear the image so we don't continue to display another user's image.
		 */
		thumbnail.setImageDrawable(null);

		StaticExtensions.ribbonTransform(
				PrApp.getPicasso().load(user.picture_url), user, app)
				.into(thumbnail);

		// The label doubles as state: onClick compares it with "Follow" to pick the request, so
		// these two strings must stay in step.
		String buttonText = (usersFollowedByMe.contains(user)) ? "Unfollow"
				: "Follow";

		this.followButton.setText(buttonText);
		this.followButton.setOnClickListener(this);

		/*
		 * Don't show follow control for ourself.
		 */
		boolean isSelf = user.id == PrefsExtension.userIdValue(prefs);

		// isSelf compares against the signed-in user's id from preferences; GONE also removes the
		// button's space from the row.
		this.followButton.setVisibility((isSelf ? View.GONE : View.VISIBLE));

	}

	@Override
	public void onClick(final View v) {
		// For example, a row labelled "Unfollow" gives followAction false, the progress text
		// "Unfollowing" and the deleteFollower request.
		final boolean followAction = Objects.equal(this.followButton.getText(),
				"Follow");
		final String progressText = followAction ? "Following" : "Unfollowing";

		final Procedures.Procedure0 successCb = new Procedures.Procedure0() {

			@Override
			public void apply() {
				// Applies the change locally, then notifies the adapter so every visible row
				// rebinds and relabels its button.
				if (followAction) {

					usersFollowedByMe.add(user);
				}

				else {
					usersFollowedByMe.remove(user);
				}

				((BaseAdapter) listFragment.getListAdapter())
						.notifyDataSetChanged();
			}
		};

		final BaseFragmentHelper helper = listFragment.h();

		// Builds the request from a token supplied by the helper. It records an analytics event
		// named after the action with the target user's id, then calls addFollower or
		// deleteFollower with the signed-in user's id first.
		final Functions.Function1<String, DrSpringAndroidSpiceRequest<AnyStatusResponse>> requestFunction = new Functions.Function1<String, DrSpringAndroidSpiceRequest<AnyStatusResponse>>() {

			@Override
			public DrSpringAndroidSpiceRequest<AnyStatusResponse> apply(
					final String token) {

				DrSpringAndroidSpiceRequest<AnyStatusResponse> requestBuilder;

				if (followAction) {

					{
						final MixpanelAPI mixpanel = listFragment.h().getMixpanel();
						final Map<String, Object> props = Maps.newHashMap();
						props.put("followUserId", user.id);
						final Map<String, Object> unmodifiableProps = Collections
								.unmodifiableMap(props);
						mixpanel.track("Follow", new JSONObject(
								unmodifiableProps));
					}

					requestBuilder = listFragment
							.getRequests()
							.addFollower(
									PrefsExtension.userIdValue(prefs),
									user.id, token);
				}

				else {

					{
						final MixpanelAPI mixpanel = listFragment.h().getMixpanel();
						final Map<String, Object> props = Maps.newHashMap();
						props.put("followUserId", user.id);
						final Map<String, Object> unmodifiableProps = Collections
								.unmodifiableMap(props);
						mixpanel.track("Unfollow", new JSONObject(
								unmodifiableProps));
					}

					requestBuilder = listFragment
							.getRequests()
							.deleteFollower(
									PrefsExtension.userIdValue(prefs),
									user.id, token);

				}

				return requestBuilder;
			}
		};

		// A message mentioning "already" counts as success, so the local list catches up with the
		// server; any other failure leaves the list and label as they were.
		final Procedures.Procedure2<Throwable, String> errorHandler = new Procedures.Procedure2<Throwable, String>() {

			@Override
			public void apply(Throwable e, final String msg) {

				/*
				 * Handle the case where we're already following/unfollowing the
				 * user.
				 */
				if (msg.contains("already")) {

					successCb.apply();
				}
			}

		};

		final Procedures.Procedure1<AnyStatusResponse> successHandler = new Procedures.Procedure1<AnyStatusResponse>() {

			@Override
			public void apply(final AnyStatusResponse response) {
				successCb.apply();
			}

		};

		// Passes the progress label, the FOLLOW cache type and the tapped button along with the
		// three callbacks.
		helper.executeRequest(progressText + " " + user.name,
				Collections.unmodifiableList(Lists
						.<CacheType> newArrayList(CacheType.FOLLOW)),
				Collections.unmodifiableList(Lists.newArrayList(v)),
				requestFunction, errorHandler, successHandler);

	}

}
