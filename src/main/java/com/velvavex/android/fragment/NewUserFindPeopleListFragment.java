/*
 * Extends the people-finding list for new users with a header holding a Follow all button and a
 * Done button. onViewCreated inflates the header with Follow all disabled. Each updateList enables
 * Follow all and binds it to follow exactly the users just shown. Done, and the response to the
 * follow-all request, both call done. done marks this screen as shown in prefs, removes the
 * fragment and navigates to the look landing screen without saving it on the back stack.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.google.common.collect.Lists;
import com.velvavex.android.R;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.CacheType;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.server.dto.AnyStatusResponse;
import com.velvavex.android.server.model.User;
import com.velvavex.android.util.PrefsExtension;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

public class NewUserFindPeopleListFragment extends FindPeopleListFragment {

	@Inject
	Prefs_ prefs;

	public static TopLevelNavigationEvent viaTopLevelNavigation() {
		return new TopLevelNavigationEvent(NewUserFindPeopleListFragment.class,
				FindPeopleListFragment.bundle("Power Primpers", null, null, false, "Power Primpers", "Follow some of our beauty bloggers and makeup pro's on top of trends and how-to's"));
	}

	private Button followAllButton;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final View header = getActivity().getLayoutInflater().inflate(
				R.layout.snippet_follow_all_and_done, null);
		followAllButton = (Button) header.findViewById(R.id.follow_all);
		// The button stays disabled until updateList supplies a list, so it can't be clicked
		// before there are users to follow.
		followAllButton.setEnabled(false);
		header.findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		runHeaderLogic(new Runnable() {
			@Override
			public void run() {
				getListView().addHeaderView(header);
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// updateList dereferences this field, so it must not run between onDestroyView and the
		// next onViewCreated.
		followAllButton = null;
	}

	@Override
	public void updateList(final List<User> users) {
		super.updateList(users);
		followAllButton.setEnabled(true);
		// The listener captures the users from this call, and each later updateList replaces it,
		// so a click always follows the most recent list.
		final View.OnClickListener followAllClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final BaseFragmentHelper h = h();
				final Functions.Function1<String, DrSpringAndroidSpiceRequest<AnyStatusResponse>> result = new Functions.Function1<String, DrSpringAndroidSpiceRequest<AnyStatusResponse>>() {
					@Override
					public DrSpringAndroidSpiceRequest<AnyStatusResponse> apply(String cacheBusterParam) {
						// Each user is mapped to its id and sent for the current user's id. Users
						// with ids 4 and 9 become [4, 9]. cacheBusterParam comes from
						// executeRequest.
						return getRequests().addFollowers(PrefsExtension.userIdValue(prefs), ListExtensions.map(users, new Functions.Function1<User, Long>() {
							@Override
							public Long apply(User user) {
								return user.id;
							}
						}), cacheBusterParam);
					}
				};
				final Procedures.Procedure1<AnyStatusResponse> onResponse = new Procedures.Procedure1<AnyStatusResponse>() {
					@Override
					public void apply(AnyStatusResponse response) {
						done();
					}
				};
				// done runs from the response callback, not on click, so this screen stays until
				// the follow request answers. The FOLLOW cache type and the follow-all button are
				// handed to executeRequest with the request.
				h.executeRequest("Following all",
						Collections.unmodifiableList(Lists.newArrayList(new CacheType[]{CacheType.FOLLOW})),
						Collections.unmodifiableList(Lists.newArrayList(new Button[]{followAllButton})),
						result, null, onResponse);
			}

		};
		followAllButton.setOnClickListener(followAllClickListener);
	}

	private AsyncFragment done() {
		// The shown flag is written before removal, so it is recorded even if the navigation below
		// never runs.
		prefs.hasShownFollowMakeupMavens().put(true);
		getFragmentManager().beginTransaction().remove(this).commit();
		// The navigation is posted from a runnable given to an AsyncFragment on the same fragment
		// manager, after this fragment's removal has already been committed.
		return new AsyncFragment(getFragmentManager(), new Runnable() {
			@Override
			public void run() {
				getBus().post(ObjectExtensions.operator_doubleArrow(LookLandingFragment.viaTopLevelNavigation("", false), new Procedures.Procedure1<TopLevelNavigationEvent>() {
					@Override
					public void apply(TopLevelNavigationEvent it) {
						it.setSaveOnBackStack(false);
					}
				}));
			}
		});
	}

}
