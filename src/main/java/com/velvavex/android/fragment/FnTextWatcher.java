/*
 * Adapts three optional callbacks to Android's TextWatcher so text-change handling can be passed
 * in as procedures. An edit is reported in three steps, before, during and after the change, and
 * each step forwards its arguments to its matching callback only if that callback is non-null.
 * Equality and hash code are derived from the three callbacks, so watchers built from the same
 * procedures compare equal.
 */
package com.velvavex.android.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import org.eclipse.xtend.lib.Data;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.eclipse.xtext.xbase.lib.util.ToStringHelper;

@Data
public class FnTextWatcher implements TextWatcher {
	/**
	 * Takes the text plus start, count and after: count characters at start are about to be
	 * replaced by after new ones.
	 */
	private final Procedures.Procedure4<CharSequence, Integer, Integer, Integer> _beforeFn; 
	/**
	 * Takes the text plus start, before and count, a different order from the before callback:
	 * count new characters at start have replaced before old ones. For example, typing one letter
	 * at index 4 gives start 4, before 0, count 1.
	 */
	private final Procedures.Procedure4<CharSequence, Integer, Integer, Integer> _onFn;
	/**
	 * Receives the Editable itself, which the callback may change; such a change is reported to
	 * the watcher again.
	 */
	private final Procedures.Procedure1<Editable> _afterFn;
	
	public FnTextWatcher(final Procedures.Procedure4<CharSequence, Integer, Integer, Integer> beforeFn, 
			final Procedures.Procedure4<CharSequence, Integer, Integer, Integer> onFn, 
			final Procedures.Procedure1<Editable> afterFn) {
		this._beforeFn = beforeFn;
		this._onFn = onFn;
		this._afterFn = afterFn;
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FnTextWatcher other = (FnTextWatcher) obj;
		if (_beforeFn == null) {
			if (other._beforeFn != null)
				return false;
		} else if (!_beforeFn.equals(other._beforeFn))
			return false;
		if (_onFn == null) {
			if (other._onFn != null)
				return false;
		} else if (!_onFn.equals(other._onFn))
			return false;
		if (_afterFn == null) {
			if (other._afterFn != null)
				return false;
		} else if (!_afterFn.equals(other._afterFn))
			return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((_beforeFn == null) ? 0 : _beforeFn.hashCode());
		result = prime * result + ((_onFn == null) ? 0 : _onFn.hashCode());
		result = prime * result + ((_afterFn == null) ? 0 : _afterFn.hashCode());
		return result;
	}
	
	@Override
	public String toString() {
		String result = new ToStringHelper().toString(this);
		return result;
	}
	
	public Procedures.Procedure4<CharSequence, Integer, Integer, Integer> getBeforeFn() {
		return _beforeFn;
	}
	
	public Procedures.Procedure4<CharSequence, Integer, Integer, Integer> getOnFn() {
		return _onFn;
	}
	
	public Procedures.Procedure1<Editable> getAfterFn() {
		return _afterFn;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(final Editable s) {
		final Procedures.Procedure1<Editable> fn = getAfterFn();
		if (null != fn) {
			fn.apply(s);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		final Procedures.Procedure4<CharSequence, Integer, Integer, Integer> fn = getBeforeFn();
		if (null != fn) {
			fn.apply(s, start, count, after);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		final Procedures.Procedure4<CharSequence, Integer, Integer, Integer> fn = getOnFn();
		if (null != fn) {
			fn.apply(s, start,  before,  count);
		}
	}
}
