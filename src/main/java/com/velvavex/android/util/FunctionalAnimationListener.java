/*
 * Adapts four optional callbacks into an AnimatorListener. Each animation event goes only to its
 * matching callback, with the animator passed through, and is dropped when that callback is null,
 * so a caller supplies only the events it cares about. The fields are final and set once in the
 * constructor. Equality and hashing compare all four callbacks, so two listeners built from the
 * same callback objects are equal and hash alike.
 */
package com.velvavex.android.util;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;

import org.eclipse.xtend.lib.Data;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;
import org.eclipse.xtext.xbase.lib.util.ToStringHelper;

@Data
public class FunctionalAnimationListener implements AnimatorListener {
    private final Procedure1<Animator> _onAnimationStart;

    private final Procedure1<Animator> _onAnimationRepeat;

    private final Procedure1<Animator> _onAnimationEnd;

    private final Procedure1<Animator> _onAnimationCancel;

    /**
     * Arguments are positional in the order start, repeat, end, cancel. Because all four share one
     * type, swapping two of them still compiles but routes events to the wrong callback.
     */
    public FunctionalAnimationListener(final Procedure1<Animator> onAnimationStart, final Procedure1<Animator> onAnimationRepeat, final Procedure1<Animator> onAnimationEnd, final Procedure1<Animator> onAnimationCancel) {
        super();
        this._onAnimationStart = onAnimationStart;
        this._onAnimationRepeat = onAnimationRepeat;
        this._onAnimationEnd = onAnimationEnd;
        this._onAnimationCancel = onAnimationCancel;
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
        // Each field folds into the running hash as 31 * result plus its hash, or 0 when null.
        // With all four null: 31, 961, 29791, 923521.
        result = prime * result + ((this._onAnimationStart== null) ? 0 : this._onAnimationStart.hashCode());
        result = prime * result + ((this._onAnimationRepeat== null) ? 0 : this._onAnimationRepeat.hashCode());
        result = prime * result + ((this._onAnimationEnd== null) ? 0 : this._onAnimationEnd.hashCode());
        result = prime * result + ((this._onAnimationCancel== null) ? 0 : this._onAnimationCancel.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a subclass instance never equals a plain listener.
        if (getClass() != obj.getClass())
            return false;
        FunctionalAnimationListener other = (FunctionalAnimationListener) obj;
        // Each of the four callbacks must be null in both listeners or equal by its own equals;
        // the first mismatch returns false.
        if (this._onAnimationStart == null) {
            if (other._onAnimationStart != null)
                return false;
        } else if (!this._onAnimationStart.equals(other._onAnimationStart))
            return false;
        if (this._onAnimationRepeat == null) {
            if (other._onAnimationRepeat != null)
                return false;
        } else if (!this._onAnimationRepeat.equals(other._onAnimationRepeat))
            return false;
        if (this._onAnimationEnd == null) {
            if (other._onAnimationEnd != null)
                return false;
        } else if (!this._onAnimationEnd.equals(other._onAnimationEnd))
            return false;
        if (this._onAnimationCancel == null) {
            if (other._onAnimationCancel != null)
                return false;
        } else if (!this._onAnimationCancel.equals(other._onAnimationCancel))
            return false;
        return true;
    }

    public Procedure1<Animator> getOnAnimationStart() {
        return this._onAnimationStart;
    }

    public Procedure1<Animator> getOnAnimationRepeat() {
        return this._onAnimationRepeat;
    }

    public Procedure1<Animator> getOnAnimationEnd() {
        return this._onAnimationEnd;
    }

    public Procedure1<Animator> getOnAnimationCancel() {
        return this._onAnimationCancel;
    }

    /**
     * Forwards a cancel to its callback only. Any follow-up end event arrives separately through
     * onAnimationEnd.
     */
    @Override
    public void onAnimationCancel(final Animator animation) {
        Procedure1<Animator> _onAnimationCancel = this.getOnAnimationCancel();
        boolean _tripleNotEquals = (_onAnimationCancel != null);
        if (_tripleNotEquals) {
            this.getOnAnimationCancel().apply(animation);
        }
    }

    /**
     * Runs the end callback when one was given; otherwise the event has no effect.
     */
    @Override
    public void onAnimationEnd(final Animator animation) {
        Procedure1<Animator> _onAnimationEnd = this.getOnAnimationEnd();
        boolean _tripleNotEquals = (_onAnimationEnd != null);
        if (_tripleNotEquals) {
            this.getOnAnimationEnd().apply(animation);
        }
    }

    /**
     * Runs the repeat callback when one was given, receiving the same animator instance.
     */
    @Override
    public void onAnimationRepeat(final Animator animation) {
        Procedure1<Animator> _onAnimationRepeat = this.getOnAnimationRepeat();
        boolean _tripleNotEquals = (_onAnimationRepeat != null);
        if (_tripleNotEquals) {
            this.getOnAnimationRepeat().apply(animation);
        }
    }

    /**
     * Runs the start callback when one was given; a null callback makes the start event a no-op.
     */
    @Override
    public void onAnimationStart(final Animator animation) {
        Procedure1<Animator> _onAnimationStart = this.getOnAnimationStart();
        boolean _tripleNotEquals = (_onAnimationStart != null);
        if (_tripleNotEquals) {
            this.getOnAnimationStart().apply(animation);
        }
    }
}
