/*
 * Lists online perks in sections headed by owner, optionally limited to owners whose ids were
 * passed in. viaTopLevelNavigationEvent stores the id array in the arguments, and onCreate reads
 * it back. onCreate tracks a view event only on a fresh creation. onViewCreated sets up the list
 * and the tap-to-open-perk handling, then calls refreshList. refreshList's response feeds
 * updateList, which filters the perks, sorts them by owner name then title, and either creates the
 * adapter or swaps its list.
 */
package com.velvavex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.google.common.base.Objects;
import com.velvavex.android.R;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.AccessTokenRetriever;
import com.velvavex.android.server.dto.AnyPerksResponse;
import com.velvavex.android.server.model.Perk;
import com.velvavex.android.util.BaseViewHoldingListAdapter;

import java.util.Comparator;
import java.util.List;

import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

public class OnlinePerksFragment extends BaseSherlockListFragment {

	/**
	 * Passing null stores no filter, and updateList then shows every perk.
	 */
	public static TopLevelNavigationEvent viaTopLevelNavigationEvent(final int[] preferredOwnerIds) {
		return new TopLevelNavigationEvent(OnlinePerksFragment.class,
				ObjectExtensions.operator_doubleArrow(new Bundle(), new Procedures.Procedure1<Bundle>() {
					public void apply(Bundle it) {
						it.putIntArray("preferredOwnerIds", preferredOwnerIds);
					}
				})
				);
	}

	private int[] preferredOwnerIds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		// Missing arguments and a missing key both leave preferredOwnerIds null, which turns
		// filtering off.
		preferredOwnerIds = (arguments != null ? arguments.getIntArray("preferredOwnerIds") : null);
		// savedInstanceState is null only on a fresh creation, so recreating after a configuration
		// change doesn't track the view again.
		if (Objects.equal(savedInstanceState, null)) {
			h().getMixpanel().track("ViewOnlinePerks", null);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sticky_list_headers, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((StickyListHeadersListView) getListView()).setAreHeadersSticky(false);
		setOnItemClickListenerExcludingHeaderViews(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Perk perk = (Perk) getListAdapter().getItem(position);
				// Tapping a row opens that perk, passing its campaign id and store URL.
				getBus().post(PerkFragment.viaTopLevelNavigation(perk.campaign_id, perk.store_url));
			}
		});
		applyCardStyle();
		// Padding is zeroed after applyCardStyle, so this overrides any padding that call sets on
		// the list.
		getListView().setPadding(0, 0, 0, 0);
		refreshList();
	}

	public AccessTokenRetriever refreshList() {
		// No cache types or views are passed, and the onlinePerks request ignores the cache-buster
		// value it is given.
		return h().executeRequest("perks", null, null, new Functions.Function1<String, DrSpringAndroidSpiceRequest<AnyPerksResponse>>() {
			@Override
			public DrSpringAndroidSpiceRequest<AnyPerksResponse> apply(String cacheBusterParam) {
				return getRequests().onlinePerks();
			}
		}, null, new Procedures.Procedure1<AnyPerksResponse>() {
			@Override
			public void apply(AnyPerksResponse response) {
				updateList(response.perks);
			}
		});
	}

	public void updateList(final List<Perk> perksInput) {
		List<Perk> finalPerks = perksInput;
		// Example: with preferredOwnerIds [3, 7], only perks whose owner id, narrowed to int, is 3
		// or 7 are kept.
		if (!Objects.equal(preferredOwnerIds, null)) {
			finalPerks = IterableExtensions.toList(IterableExtensions.filter(perksInput, new Functions.Function1<Perk, Boolean>() {
				@Override
				public Boolean apply(final Perk perk) {
					// Wrapping the int array as a list lets contains compare against owner ids
					// boxed as Integer, like its elements.
					return ((List) Conversions.doWrapArray(preferredOwnerIds)).contains((int) perk.owner.id);
				}
			}));
		}
		List<Perk> perks = finalPerks;
		// Sorting by owner name first puts perks with the same owner name next to each other. The
		// headers are keyed by owner id and titled by owner name, so this grouping holds while
		// names and ids match one to one. Ties fall to title, so "Eye" comes before "Lip" under
		// the same owner.
		perks = IterableExtensions.sort(perks, new Comparator<Perk>() {
			@Override
			public int compare(Perk l, Perk r) {
				int result = l.owner.name.compareTo(r.owner.name);
				if (result == 0) {
					result = l.title.compareTo(r.title);
				}
				return result;
			}
		});
		// The first response builds the adapter. It uses campaign_id as the item id, a
		// PerkViewHolder built with the app, and owner id and name for the section headers. Later
		// responses only replace the adapter's list.
		if (Objects.equal(getListAdapter(), null)) {
			setListAdapter(new BaseViewHoldingListAdapter<>(perks, getActivity(), R.layout.snippet_simple_text_and_thumbnail_list_row_padded,
					new Functions.Function1<Perk, Long>() {
						@Override
						public Long apply(Perk p) {
							return p.campaign_id;
						}
					}, PerkViewHolder.class, new Object[]{getApp()},
					R.layout.snippet_list_section_header,
					new Functions.Function2<Perk, Integer, Long>() {
						@Override
						public Long apply(Perk p, Integer idx) {
							return p.owner.id;
						}
					},
					new Functions.Function2<Perk, Integer, String>() {
						@Override
						public String apply(Perk p, Integer idx) {
							return p.owner.name;
						}
					}));
		} else {
			((BaseViewHoldingListAdapter) getListAdapter()).setList(perks);
		}
	}

}
