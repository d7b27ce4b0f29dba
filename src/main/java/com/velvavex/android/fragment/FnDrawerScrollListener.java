/*
 * Adapts two no-argument callbacks to the sliding drawer's scroll listener, so a caller can hand
 * in plain procedures instead of writing a listener class. The drawer calls onScrollStarted and
 * onScrollEnded, and each one runs the callback stored for it. Equality and hash code are computed
 * from both callbacks, so two listeners built from the same callback objects compare equal.
 */
package com.velvavex.android.fragment;

import com.velvavex.android.view.PrSlidingDrawer;

import org.eclipse.xtend.lib.Data;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.eclipse.xtext.xbase.lib.util.ToStringHelper;

@Data
public class FnDrawerScrollListener implements PrSlidingDrawer.OnDrawerScrollListener {
    private final Procedures.Procedure0 _scrollStartedCb;
    private final Procedures.Procedure0 _scrollEndedCb;
    
    
	public FnDrawerScrollListener(final Procedures.Procedure0 scrollStartedCb, final Procedures.Procedure0 scrollEndedCb) {
		super();
		this._scrollStartedCb = scrollStartedCb;
		this._scrollEndedCb = scrollEndedCb;
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FnDrawerScrollListener other = (FnDrawerScrollListener) obj;
		if (_scrollStartedCb == null) {
			if (other._scrollStartedCb != null)
				return false;
		} else if (!_scrollStartedCb.equals(other._scrollStartedCb))
			return false;
		if (_scrollEndedCb == null) {
			if (other._scrollEndedCb != null)
				return false;
		} else if (!_scrollEndedCb.equals(other._scrollEndedCb))
			return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Standard 31-multiplier combination: with callback hashes a and b the result is
		// 31*(31*1+a)+b, and a null callback contributes 0.
		result = prime * result + ((_scrollStartedCb == null) ? 0 : _scrollStartedCb.hashCode());
		result = prime * result + ((_scrollEndedCb == null) ? 0 : _scrollEndedCb.hashCode());
		return result;
	}
	
	@Override
	public String toString() {
		String result = new ToStringHelper().toString(this);
		return result;
	}
	
	public Procedures.Procedure0 getScrollStartedCb() {
		return _scrollStartedCb;
	}
	
	public Procedures.Procedure0 getScrollEndedCb() {
		return _scrollEndedCb;
	}
	       
	@Override
	 public void onScrollEnded() {
        // Applied without a null check, so both callbacks must be supplied non-null.
        getScrollEndedCb().apply();
    };
    @Override
    public void onScrollStarted() {
        getScrollStartedCb().apply();
    }
}
