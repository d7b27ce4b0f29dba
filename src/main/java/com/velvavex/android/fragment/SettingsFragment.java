/*
 * Builds a settings list of four rows (help, feedback, rate, privacy), each stored as a map
 * holding a display name, a description and a Runnable action. The maps go into a SimpleAdapter
 * that binds only the name and description keys to the row layout. The item click listener looks
 * up the clicked map by position and runs its action. Every action except privacy logs an
 * analytics event first, then each starts an activity through an intent, and a screen-view event
 * is tracked again on every resume.
 */
package com.velvavex.android.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.common.collect.Lists;
import com.velvavex.android.R;
import com.velvavex.android.activity.SlideshowActivity;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.core.Prefs_;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

@SuppressWarnings("all")
public class SettingsFragment extends BaseSherlockListFragment {
  @Inject
  Prefs_ prefs;
  
  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.applyCardStyle();
    // The order of these item calls is the displayed order and the position the click listener
    // indexes by: position 0 is help, 1 feedback, 2 rate and 3 privacy.
    List<HashMap<String,Object>> _newArrayList = Lists.<HashMap<String,Object>>newArrayList(this.item("Help", "Show a quick tutorial on Pretty in my Pocket\'s top features.", 
      new Runnable() {
        @Override
        public void run() {
          SettingsFragment.this.h().getMixpanel().track("Profile_Settings_ShowHelpSlideshow", null);
          PrApp _app = SettingsFragment.this.getApp();
          // The fromSettings extra, set to true, travels with the intent for the slideshow
          // activity to read.
          final Intent slideshowIntent = new Intent(_app, SlideshowActivity.class).putExtra("fromSettings", true);
          SettingsFragment.this.startActivity(slideshowIntent);
        }
      }), this.item("Feedback", "Let us know what you\'re thinking, send us feedback!", 
      new Runnable() {
        @Override
        public void run() {
          SettingsFragment.this.h().getMixpanel().track("Profile_Settings_SendUsFeedback", null);
          // Uri.fromParts with a null fragment yields a plain mailto URI, and ACTION_SENDTO with
          // that scheme limits the handlers to apps that accept mailto.
          final Uri uri = Uri.fromParts("mailto", "feedback@company.example", null);
          final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
          emailIntent.putExtra(Intent.EXTRA_SUBJECT, "PRIMP Feedback");
          // The body is built line by line: each newLine ends a line, and the three-space append
          // before each rating or question line indents it under its heading.
          StringConcatenation _builder = new StringConcatenation();
          _builder.append("Thank you for downloading our app!");
          _builder.newLine();
          _builder.newLine();
          _builder.append("Your feedback is essential to improving Pretty in my Pocket. Please be candid in your response - we want to make this product perfect for you and your beauty needs!");
          _builder.newLine();
          _builder.newLine();
          _builder.append("1. Rate our app 1 – 5 according to the key below:");
          _builder.newLine();
          _builder.append("   ");
          _builder.append("1) Nah, I\'ll never use this again");
          _builder.newLine();
          _builder.append("   ");
          _builder.append("2) Eh, It\'s ok");
          _builder.newLine();
          _builder.append("   ");
          _builder.append("3) You\'re on to something, just needs work");
          _builder.newLine();
          _builder.append("   ");
          _builder.append("4) I like it, but it\'s not perfect yet");
          _builder.newLine();
          _builder.append("   ");
          _builder.append("5) I love it! I will definitely use this app and tell my friends about it!");
          _builder.newLine();
          _builder.newLine();
          _builder.append("2. Lend us your thoughts:");
          _builder.newLine();
          _builder.append("   ");
          _builder.append("A) Which aspects of the app did you find most appealing? ex: ratings/reviews, bar-code scan capability, Power Primpers, the Primp Bag, Feed, etc.");
          _builder.newLine();
          _builder.append("   ");
          _builder.append("B) What improvements would you like to see? ex: faster functionality, more products in the database");
          _builder.newLine();
          _builder.append("   ");
          _builder.append("C) Was there anything we should remove?");
          _builder.newLine();
          _builder.append("   ");
          _builder.append("D) Do you see yourself using the social functions of the app? i.e. The PRIMP Bag, following friends, etc. Why or why not?");
          _builder.newLine();
          _builder.append("   ");
          _builder.append("E) Anything else?");
          _builder.newLine();
          _builder.newLine();
          _builder.append("Thanks for the feedback!!! peace.love.primp.");
          _builder.newLine();
          // StringConcatenation is a CharSequence, so this picks the CharSequence overload of
          // putExtra and the mail app receives the whole assembled body as its text.
          emailIntent.putExtra(Intent.EXTRA_TEXT, _builder);
          // Wrapping the intent in a chooser makes the user pick among the installed mail handlers
          // rather than going straight to a default one.
          final Intent chooser = Intent.createChooser(emailIntent, "Send feedback email...");
          SettingsFragment.this.startActivity(chooser);
        }
      }), this.item("Rate", "Rate the PRIMP app on the Google Play Store.", 
      new Runnable() {
        @Override
        public void run() {
          SettingsFragment.this.h().getMixpanel().track("Profile_Settings_RatethePRIMPApp", null);
          // The market scheme needs a Play Store handler on the device; without one the user is
          // told so.
          final Intent playStoreIntent = 
            new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.velvavex.android"));
          try {
            SettingsFragment.this.startActivity(playStoreIntent);
          } catch (final ActivityNotFoundException e) {
            Toast.makeText(SettingsFragment.this.getActivity(), "Sorry, your phone has no app store to rate the app in.", Toast.LENGTH_LONG).show();
          }
        }
      }), this.item("Privacy", "Read PRIMP\'s privacy policy.", 
      new Runnable() {
        @Override
        public void run() {
          // No analytics event is tracked for this row; the policy page opens in whatever app
          // handles a web VIEW intent.
          final Uri uri = Uri.parse("http://company.example/services/privacy-policy");
          final Intent i = new Intent(Intent.ACTION_VIEW, uri);
          SettingsFragment.this.startActivity(i);
        }
      }));
    // Wrapped as unmodifiable so nothing can add or remove rows behind the adapter once it is
    // built.
    final List<HashMap<String, Object>> items = Collections.<HashMap<String, Object>>unmodifiableList(_newArrayList);
    AdapterView.OnItemClickListener _function = new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> adapter, final View view, final int position, final long id) {
        // The clicked row is read back from the adapter, and its action entry is cast to the
        // Runnable that item() stored; a map without that key would make run() throw a
        // NullPointerException.
        ListAdapter _listAdapter = SettingsFragment.this.getListAdapter();
        Object _item = _listAdapter.getItem(position);
        Map<String,Object> _map = ((Map<String,Object>) _item);
        Object _get = _map.get("action");
        ((Runnable) _get).run();
      }
    };
    this.setOnItemClickListenerExcludingHeaderViews(_function);
    FragmentActivity _activity = this.getActivity();
    // Only name and description are mapped, to R.id.name and R.id.description; the action entry
    // stays in each map for the click listener and is never bound to a view.
    SimpleAdapter _simpleAdapter = new SimpleAdapter(_activity, items, R.layout.snippet_settings_row, 
      new String[] { "name", "description" }, 
      new int[] { R.id.name, R.id.description });
    this.setListAdapter(_simpleAdapter);
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // Tracked on every resume, so coming back from the slideshow, the mail chooser or the browser
    // logs the screen again.
    this.h().getMixpanel().track("Profile_Settings", null);
  }
  
  /**
   * Builds one row map with Xtend's double-arrow operator, which runs the procedure on the new map
   * and returns that same map. The three keys must match the adapter's from array and the click
   * listener's lookup of action.
   */
  private HashMap<String,Object> item(final String name, final String _description, final Runnable action) {
    HashMap<String,Object> _newHashMap = CollectionLiterals.<String, Object>newHashMap();
    final Procedure1<Map<String,Object>> _function = new Procedure1<Map<String,Object>>() {
      @Override
      public void apply(final Map<String,Object> it) {
        it.put("name", name);
        it.put("description", _description);
        it.put("action", action);
      }
    };
    return ObjectExtensions.<HashMap<String,Object>>operator_doubleArrow(_newHashMap, _function);
  }
}
