/*
 * Adapts up to three callbacks to the ViewPager page-change listener, letting a caller supply only
 * the events it cares about. Each listener method reads its callback through the getter and skips
 * the call when that callback is null, so any of the three may be left out. The primitive
 * arguments from the pager are boxed to Integer and Float before being passed on. Equality and
 * hash code cover all three callbacks, and two null callbacks count as equal.
 */
package com.velvavex.android.fragment;

import android.support.v4.view.ViewPager;

import org.eclipse.xtend.lib.Data;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.eclipse.xtext.xbase.lib.util.ToStringHelper;

@Data
public class FnOnPageChangeListener implements ViewPager.OnPageChangeListener {
	private final Procedures.Procedure1<Integer> _onPageScrollStateChangedFn;
	/**
	 * Receives position, positionOffset and positionOffsetPixels, in the order the pager reports
	 * them.
	 */
	private final Procedures.Procedure3<Integer, Float, Integer> _onPageScrolledFn;
	private final Procedures.Procedure1<Integer> _onPageSelectedFn;
		
	public FnOnPageChangeListener(	final Procedures.Procedure1<Integer> onPageScrollStateChangedFn,
			final Procedures.Procedure3<Integer, Float, Integer> onPageScrolledFn,
			final Procedures.Procedure1<Integer> onPageSelectedFn) {
		this._onPageScrollStateChangedFn = onPageScrollStateChangedFn;
		this._onPageScrolledFn = onPageScrolledFn;
		this._onPageSelectedFn = onPageSelectedFn;
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FnOnPageChangeListener other = (FnOnPageChangeListener) obj;
		// A null field matches only a null field on the other listener; otherwise the callbacks'
		// own equals decides.
		if (_onPageScrollStateChangedFn == null) {
			if (other._onPageScrollStateChangedFn != null)
				return false;
		} else if (!_onPageScrollStateChangedFn.equals(other._onPageScrollStateChangedFn))
			return false;
		if (_onPageScrolledFn == null) {
			if (other._onPageScrolledFn != null)
				return false;
		} else if (!_onPageScrolledFn.equals(other._onPageScrolledFn))
			return false;
		if (_onPageSelectedFn == null) {
			if (other._onPageSelectedFn != null)
				return false;
		} else if (!_onPageSelectedFn.equals(other._onPageSelectedFn))
			return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Fields are folded in declaration order, so the same callbacks placed in different slots
		// usually give a different hash.
		result = prime * result + ((_onPageScrollStateChangedFn == null) ? 0 : _onPageScrollStateChangedFn.hashCode());
		result = prime * result + ((_onPageScrolledFn == null) ? 0 : _onPageScrolledFn.hashCode());
		result = prime * result + ((_onPageSelectedFn == null) ? 0 : _onPageSelectedFn.hashCode());
		return result;
	}
	
	@Override
	public String toString() {
		String result = new ToStringHelper().toString(this);
		return result;
	}
	
	public Procedures.Procedure1<Integer> getOnPageScrollStateChangedFn() {
		return _onPageScrollStateChangedFn;
	}
	
	public Procedures.Procedure3<Integer, Float, Integer> getOnPageScrolledFn() {
		return _onPageScrolledFn;
	}
	
	public Procedures.Procedure1<Integer> getOnPageSelectedFn() {
		return _onPageSelectedFn;
	}
	
	@Override
	public void onPageScrollStateChanged(final int state) {
		final Procedures.Procedure1<Integer> fn = getOnPageScrollStateChangedFn();
		// A missing callback makes the event a no-op rather than an error.
		if (fn != null) {
			fn.apply(state);
		}
		
	}
	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		final Procedures.Procedure3<Integer, Float, Integer> fn = getOnPageScrolledFn();
		if (fn != null) {
			fn.apply(position, positionOffset, positionOffsetPixels);
		}
		
	}
	@Override
	public void onPageSelected(final int position) {
		final Procedures.Procedure1<Integer> fn = getOnPageSelectedFn();
		if (fn != null) {
			fn.apply(position);
		}
	}
}
