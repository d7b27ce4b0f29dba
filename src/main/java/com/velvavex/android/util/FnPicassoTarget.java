/*
 * Adapts two callbacks into a Picasso Target. A loaded bitmap goes to the success callback and a
 * failed load goes to the error callback; either call is skipped when its callback is null.
 * Equality and hashing compare both callbacks, so targets built from the same callback objects are
 * interchangeable as keys.
 */
package com.velvavex.android.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.eclipse.xtend.lib.Data;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure0;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;
import org.eclipse.xtext.xbase.lib.util.ToStringHelper;

@Data
public class FnPicassoTarget implements Target {
    private final Procedure1<Bitmap> _successCb;

    private final Procedure0 _errorCb;

    /**
     * Either callback may be null when its outcome needs no action.
     */
    public FnPicassoTarget(final Procedure1<Bitmap> successCb, final Procedure0 errorCb) {
        super();
        this._successCb = successCb;
        this._errorCb = errorCb;
    }

    @Override
    public String toString() {
        String result = new ToStringHelper().toString(this);
        return result;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With both callbacks null the hash is 31 * (31 * 1 + 0) + 0 = 961.
        result = prime * result + ((this._successCb== null) ? 0 : this._successCb.hashCode());
        result = prime * result + ((this._errorCb== null) ? 0 : this._errorCb.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so an instance of a subclass never equals a plain target.
        if (getClass() != obj.getClass())
            return false;
        FnPicassoTarget other = (FnPicassoTarget) obj;
        if (this._successCb == null) {
            if (other._successCb != null)
                return false;
        } else if (!this._successCb.equals(other._successCb))
            return false;
        if (this._errorCb == null) {
            if (other._errorCb != null)
                return false;
        } else if (!this._errorCb.equals(other._errorCb))
            return false;
        return true;
    }

    public Procedure1<Bitmap> getSuccessCb() {
        return this._successCb;
    }

    public Procedure0 getErrorCb() {
        return this._errorCb;
    }

    public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
        Procedure1<Bitmap> _successCb = this.getSuccessCb();
        boolean _tripleNotEquals = (_successCb != null);
        if (_tripleNotEquals) {
            this.getSuccessCb().apply(bitmap);
        }
    }

    /**
     * The failure drawable is not passed on, because the error callback takes no arguments.
     */
    public void onBitmapFailed(final Drawable drawable) {
        Procedure0 _errorCb = this.getErrorCb();
        boolean _tripleNotEquals = (_errorCb != null);
        if (_tripleNotEquals) {
            this.getErrorCb().apply();
        }
    }

    /**
     * Does nothing before the load starts, so the placeholder drawable is ignored.
     */
    public void onPrepareLoad(final Drawable placeHolderDrawable) {
    }
}
