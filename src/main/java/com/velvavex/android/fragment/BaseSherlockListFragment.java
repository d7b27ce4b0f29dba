/*
 * Extends an ActionBarSherlock list fragment with the same helper delegation as the other base
 * fragments, plus list-specific state. It remembers the list's scroll position, meaning the first
 * visible item and that child's top offset, across view destruction and saved instance state, and
 * restores it once when both a view and an adapter are present. Integer.MIN_VALUE in
 * savedFirstVisiblePosition means nothing is pending. applyCardStyle and runHeaderLogic detach the
 * adapter, change the list and reattach it through the overridden setListAdapter, which fires the
 * adapter listener and attempts the restore. It also drops header rows from item clicks and can
 * switch the list into a multi-choice contextual action mode.
 */
package com.velvavex.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.common.base.Objects;
import com.mobsandgeeks.saripaar.Rule;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.server.Requests;
import com.velvavex.android.util.CroutonController;
import com.velvavex.android.util.ListViewUtil;
import com.squareup.otto.Bus;

import java.util.List;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.Procedures;

public class BaseSherlockListFragment extends SherlockListFragment implements BaseFragmentHelpee {
	
	private final BaseFragmentHelper helper;
	/**
	 * Called with the new adapter, which may be null, each time setListAdapter actually changes
	 * it.
	 */
	private Procedures.Procedure1<ListAdapter> _adapterListener;
    
    public Procedures.Procedure1<ListAdapter> getAdapterListener() {
		return _adapterListener;
	}

    public void setAdapterListener(Procedures.Procedure1<ListAdapter> adapterListener) {
		_adapterListener = adapterListener;
	}
    
    public void applyCardStyle() { applyCardStyle(true, true); }

    /**
     * Detaches any current adapter so the card styling runs on a list with no adapter, then
     * reattaches the same one. Both steps go through the overridden setListAdapter, so the adapter
     * listener fires with null and then with a, and the reattach also attempts the scroll restore.
     */
    public void applyCardStyle(boolean headerGap, boolean footerGap) {
		ListAdapter a = getListAdapter();
		boolean aNotNull = !Objects.equal(a, null);
		if (aNotNull)
			setListAdapter(null);
		ListViewUtil.applyCardStyle(this.getListView(), headerGap, footerGap, getApp());
		aNotNull = !Objects.equal(a, null);
		if (aNotNull)
			setListAdapter(a);
	}
    
    /**
     * Positions reported by the list include header rows; this wrapper drops clicks on headers and
     * shifts the rest down. With 2 header views, a click at position 3 reaches listener as 1,
     * clicks at 0 or 1 are ignored, and id is passed unchanged.
     */
    public void setOnItemClickListenerExcludingHeaderViews(final AdapterView.OnItemClickListener listener) {
    	this.getListView().setOnItemClickListener(
    		new AdapterView.OnItemClickListener() {
	          @Override
	          public void onItemClick(AdapterView<?> parent, View view, int position_inclHeaders, long id) {
	            boolean _greaterEqualsThan = (position_inclHeaders >= BaseSherlockListFragment.this.getListView().getHeaderViewsCount());
	            if (_greaterEqualsThan) {
	              int position = (position_inclHeaders - BaseSherlockListFragment.this.getListView().getHeaderViewsCount());
	              listener.onItemClick(parent, view, position, id);
	            }
	          }
            });
    }
	
    /**
     * Integer.MIN_VALUE marks that no position is waiting to be restored; savedFirstChildTop is
     * the pixel offset later given to setSelectionFromTop.
     */
    protected int savedFirstVisiblePosition;
    protected int savedFirstChildTop;
    /**
     * While true, tryScrollListToSavedPosition does nothing and the saved position stays pending.
     */
    protected boolean blockRestoringSavedPosition;
    /**
     * True between onViewCreated and onDestroyView; it guards the scroll restore and the work
     * posted to the UI handler.
     */
    protected boolean hasView;
    
	public BaseSherlockListFragment() {
		super();
        this.helper = new BaseFragmentHelper(this);
        this.savedFirstVisiblePosition = Integer.MIN_VALUE;
        this.savedFirstChildTop = Integer.MIN_VALUE;
        this.blockRestoringSavedPosition = false;
        this.hasView = false;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		helper.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper.onCreate(savedInstanceState);
        // On recreation the values written by onSaveInstanceState become the pending position; a
        // missing key reads as 0.
        if (!Objects.equal(savedInstanceState, null)) {
            this.savedFirstVisiblePosition = savedInstanceState.getInt("listViewFirstVisiblePosition");
            this.savedFirstChildTop = savedInstanceState.getInt("listViewFirstChildTop");
        }
	}

	@Override
	public void onStart() {
		super.onStart();
		helper.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		helper.onStop();
	}
	
	/**
	 * Pending action that runs once on the UI handler after the next view is created, and is then
	 * cleared.
	 */
	protected Runnable onViewCreatedListSetter;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.hasView = true;
		
        // Restores at once if an adapter is already attached; otherwise the restore waits for
        // setListAdapter.
        this.tryScrollListToSavedPosition();
		
        // Posting defers the pending setter past the current UI message. If the view is destroyed
        // first, hasView is false and the setter is kept for the next view.
        getApp().getUiHandler().post(new Runnable() {
			@Override
			public void run() {
				// run the pending list setter once, only while the view still exists
				if (hasView) {
					if (onViewCreatedListSetter != null)
						onViewCreatedListSetter.run();
					onViewCreatedListSetter = null;
				}
			}
		});
		
	}	
	
	@Override
	public void onDestroyView() {
		// Must run before super.onDestroyView, while getListView still has a view to read.
		this.saveScrollListPosition();
		hasView = false;			
		
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		helper.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		helper.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		helper.onPause();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		helper.onSaveInstanceState(outState);
        
        // With a live view the current scroll is read; without one the pending values are written
        // back, so a position saved in onDestroyView survives a save made while off screen. An
        // empty list has no child 0, so its top is taken as 0.
        int firstVisiblePosition, firstChildTop;
        if (!Objects.equal(getView(), null)) {
        	firstVisiblePosition = getListView().getFirstVisiblePosition();
        	View v = getListView().getChildAt(0);
        	int t = (v == null) ? 0 : v.getTop();
        	firstChildTop = t;
        } else {
        	firstVisiblePosition = savedFirstVisiblePosition;
        	firstChildTop = savedFirstChildTop;
        }
        outState.putInt("listViewFirstVisiblePosition", firstVisiblePosition);
		outState.putInt("listViewFirstChildTop", firstChildTop);  
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		helper.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		helper.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onCreateOptionsMenu2(Menu menu, MenuInflater inflater) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		return helper.onOptionsItemSelected(item);
	}
	
	@Override
	public void setListAdapter(ListAdapter adapter) {
		boolean adapterSet = !Objects.equal(adapter, null);
		// Setting null while no adapter is attached is a no-op: super, the listener and the
		// restore are all skipped.
		if (!(adapterSet || !Objects.equal(this.getListAdapter(), null)))
			return;
		
		super.setListAdapter(adapter);
		Procedures.Procedure1<ListAdapter> l = this.getAdapterListener();
		if (l != null) {
			l.apply(adapter);
		}
		
		// Each real adapter change gives a pending position a chance to be applied.
		this.tryScrollListToSavedPosition();
	}
	
	/**
	    * Try to scroll to last known position
	    * @return Integer.MIN_VALUE if the saved position was consumed, 0 otherwise
	    */
	   protected int tryScrollListToSavedPosition() {
			int result = 0;
	        // All must hold: not blocked, view created, an adapter on the list, a position
	        // pending, and a root view present.
	        boolean cond = !blockRestoringSavedPosition && hasView && !Objects.equal(getListView().getAdapter(), null);
	        cond = cond && (this.savedFirstVisiblePosition > Integer.MIN_VALUE) && !Objects.equal(getView(), null);
	        
			if (cond) {
	            int adapterCount = getListView().getAdapter().getCount();
	            // A position past the adapter's count is not applied but is still cleared below.
	            // Saved 12 with top -30 and 20 items puts item 12 with its top 30 px above the
	            // list top; with 10 items nothing moves.
	            if (this.savedFirstVisiblePosition < adapterCount) {
	            	getListView().setSelectionFromTop(this.savedFirstVisiblePosition,	this.savedFirstChildTop);
	            }
                // Consuming the position means it is restored at most once, so later adapter
                // changes do not jump the list back.
                this.savedFirstVisiblePosition = Integer.MIN_VALUE;
                this.savedFirstChildTop = Integer.MIN_VALUE;
                result = Integer.MIN_VALUE;
			}
			return result;
		}
	
	public int saveScrollListPosition() {
		// Overwrites any position still pending; the returned value is the same top offset stored
		// in savedFirstChildTop.
		this.savedFirstVisiblePosition = getListView().getFirstVisiblePosition();
		
    	View v = getListView().getChildAt(0);
    	int top = (v == null) ? 0 : v.getTop();
		
		this.savedFirstChildTop = top;
		return top;
	}
	
	
	//this is BaseFragmentHelpee impl::
	
	@Override
	public BaseFragmentHelper getBaseFragmentHelper() { return helper; }
	
	@Override
	public boolean isFbSessionRequired() {
		return false;
	}
	
	@Override
	public void onFbSessionStateChange(Session session, SessionState state, Exception exception) {
    }

	@Override
	public void onRefresh() {
		// empty
	}

	public PrApp getApp() {
		return helper.getApp();
	}

	public Requests getRequests() {
		return helper.getRequests();
	}

	public Bus getBus() {
		return helper.getBus();
	}
	
	public SpiceManager getRequestManager() {
		return helper.getRequestManager();
	}
	
	@Override
	public <R> void executeRequest(String humanReadableRequestName, boolean ignoreCache,
	boolean executeOnlyIfNotInCache,
	Functions.Function1<String, ? extends SpringAndroidSpiceRequest<R>> requestFactory,
	Procedures.Procedure2<Throwable, String> errorCb, 
	Procedures.Procedure1<R> successCb) {
		helper.executeRequest(humanReadableRequestName, ignoreCache, executeOnlyIfNotInCache, requestFactory, errorCb, successCb);
	}	
	
	@Override
	public boolean isCreating() {
		return helper.isCreating();
	}
	
	@Override
	public CroutonController getCroutonController() {
		return helper.croutonController;
	}
	
	
	public void preValidation() {
		
	}

	@Override
	public void onValidationSucceeded() {
		
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		helper.onValidationFailed(failedView, failedRule);
	}

	public void onValidationCancelled() {
		
	}
	
	@Override
	public BaseFragmentHelper h() {
		return helper;
	}
	
	@Override
	public void setPreferredSlidingMenuTouchMode(int value) {
		helper.setPreferredSlidingMenuTouchMode(value);
	}	
	
	/**
	 * Set by useCab and kept so callers can adjust the listener, for example its edit flag.
	 */
	protected BaseSherlockListMultiChoiceModeListener cabListener;
	
	/**
	 * Called by the contextual action listener with the checked item ids; empty by default.
	 */
	public void onCabDeleteClicked(List<Long> checkedIds) {}
	
	public void onCabEditClicked(List<Long> checkedIds) {}
	
	public void useCab() {
	    // Modal multi-choice lets a long press start the contextual action mode, whose callbacks
	    // go to the listener below.
	    this.getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
	    this.getListView().setMultiChoiceModeListener(
	    	cabListener = new BaseSherlockListMultiChoiceModeListener(this));
	}
	
	/**
	 * Saves the scroll position, detaches the adapter, runs r and reattaches, so r alters the list
	 * while no adapter is attached. Reattaching through setListAdapter then restores the saved
	 * position, provided the view exists and restoring is not blocked.
	 */
	public void runHeaderLogic(Runnable r){
		ListAdapter a = getListAdapter();
		boolean aNotNull = !Objects.equal(a, null);
		
		// Saving happens only with an adapter attached; without one any earlier pending position
		// is kept.
		if (aNotNull)
			saveScrollListPosition();
		
		// With no adapter attached this call returns early in the overridden setListAdapter.
		setListAdapter(null);
		
		r.run(); //namely plugging a header view
		
		aNotNull = !Objects.equal(a, null);
		if (aNotNull)
			setListAdapter(a);
	}
	
}
