package com.velvavex.android.fragment;

import android.support.v4.app.FragmentManager;

import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * Headless fragment that adds itself to the given manager and runs its work once resumed, with
 * the helper's requests at hand. A fragment made with a Runnable removes itself after running;
 * one made with stopAfterRun false stays until its work calls stop.
 */
public class AsyncFragment extends BaseSherlockFragment {

	private final FragmentManager fragmentManager;
	private final boolean stopAfterRun;
	private final Procedures.Procedure1<AsyncFragment> work;
	private boolean hasRun = false;

	/**
	 * Used when the system re-creates the fragment: it has no work, so it removes itself.
	 */
	public AsyncFragment() {
		this(null, true, null);
	}

	public AsyncFragment(FragmentManager fragmentManager, final Runnable runnable) {
		this(fragmentManager, true, new Procedures.Procedure1<AsyncFragment>() {
			@Override
			public void apply(AsyncFragment it) {
				runnable.run();
			}
		});
	}

	public AsyncFragment(FragmentManager fragmentManager, boolean stopAfterRun, Procedures.Procedure1<AsyncFragment> work) {
		this.fragmentManager = fragmentManager;
		this.stopAfterRun = stopAfterRun;
		this.work = work;
		if (fragmentManager != null) {
			// Adds itself on construction; the work runs on the first onResume after the commit
			// takes effect.
			fragmentManager.beginTransaction().add(this, null).commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (work == null) {
			stop();
		} else if (!hasRun) {
			// Set before running, so later resumes skip the work and it runs at most once per
			// instance.
			hasRun = true;
			work.apply(this);
			if (stopAfterRun) {
				stop();
			}
		}
	}

	public int stop() {
		// An instance the system re-created has no stored manager, so the attached one is used.
		// The result is 0 when neither exists. Committing allows state loss, so stopping after
		// state is saved does not throw.
		FragmentManager fm = fragmentManager != null ? fragmentManager : getFragmentManager();
		return fm == null ? 0 : fm.beginTransaction().remove(this).commitAllowingStateLoss();
	}
}
