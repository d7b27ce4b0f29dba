/*
 * Shows one full-screen tutorial image. forDrawable stores the drawable resource id in the
 * fragment arguments, and onCreateView reads it back, so the image survives fragment recreation.
 */
package com.velvavex.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvavex.android.R;
import com.velvavex.android.util.BundleBuilder;

import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("all")
public class SlideFragment extends Fragment {
  public static SlideFragment forDrawable(final int resId) {
    SlideFragment _slideFragment = new SlideFragment();
    final Procedures.Procedure1<SlideFragment> _function = new Procedures.Procedure1<SlideFragment>() {
      public void apply(final SlideFragment it) {
        final Bundle bundle = new BundleBuilder().putInt("drawable", resId).build();
        it.setArguments(bundle);
      }
    };
    return ObjectExtensions.<SlideFragment>operator_doubleArrow(_slideFragment, _function);
  }
  
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    View _inflate = inflater.inflate(R.layout.fragment_slide, container, false);
    // The root of fragment_slide must be an ImageView, or this cast fails.
    final ImageView view = ((ImageView) _inflate);
    Bundle _arguments = this.getArguments();
    // The arguments are expected to come from forDrawable; an instance built another way has no
    // "drawable" argument.
    int _int = _arguments.getInt("drawable");
    view.setImageResource(_int);
    return view;
  }
}
