/*
 * Search box with text entry, voice search and barcode scan. An IME search action and the first
 * voice result both go through submitQuery. It stores the query, hands it to queryListener or, if
 * none is set, posts navigation to product search, and can then clear the box. A non-empty scan
 * result instead posts navigation to a product by UPC. The three views are injected in
 * onViewCreated and reset in onDestroyView, and the stored query is written back into the field
 * whenever the view is recreated.
 */
package com.velvavex.android.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.Views;

import com.google.common.base.Objects;
import com.google.common.collect.Maps;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.velvavex.android.R;
import com.velvavex.android.core.Constants;
import com.velvavex.android.util.BarcodeScanUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.json.JSONObject;

import roboguice.util.Ln;

/**
 * Search box for product search
 */
@SuppressWarnings("all")
public class ProductSearchBoxFragment extends BaseSherlockFragment {
  @InjectView(value = R.id.product_search)
  EditText searchEditText;
  
  @InjectView(value = R.id.voice_search)
  ImageButton voiceSearchButton;
  
  @InjectView(value = R.id.scan)
  ImageButton scanButton;
  
  /**
   * When set, this listener receives each submitted query in place of the default navigation to
   * ProductSearchFragment.
   */
  private Procedures.Procedure1<String> queryListener;
  
  public Procedures.Procedure1<String> getQueryListener() {
    return this.queryListener;
  }
  
  public void setQueryListener(final Procedures.Procedure1<String> value) {
    this.queryListener = value;
  }
  
  /**
   * Defaults to true, so the text box is emptied after every submission unless a caller turns this
   * off.
   */
  private boolean clearSearchOnQuery = true;
  
  public boolean getClearSearchOnQuery() {
    return this.clearSearchOnQuery;
  }
  
  public void setClearSearchOnQuery(final boolean value) {
    this.clearSearchOnQuery = value;
  }
  
  /**
   * Read only in onViewCreated, so changing it after the view exists has no effect until the view
   * is created again.
   */
  private boolean focusRequested = false;
  
  public boolean getFocusRequested() {
    return this.focusRequested;
  }
  
  public void setFocusRequested(final boolean value) {
    this.focusRequested = value;
  }
  
  /**
   * The last text submitted or set through setSearch. It starts empty and is restored into the
   * field in onViewCreated, even after the field itself was cleared.
   */
  private String query = "";
  
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_product_search_box, container, false);
  }
  
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Must run before the three view fields are used below, because they are null until injection.
    Views.inject(this, view);
    this.searchEditText.setText(this.query);
    boolean _focusRequested = this.getFocusRequested();
    if (_focusRequested) {
      this.searchEditText.requestFocus();
    }
    TextView.OnEditorActionListener _function = new TextView.OnEditorActionListener() {
      public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent ev) {
        if ((actionId == EditorInfo.IME_ACTION_SEARCH)) {
          MixpanelAPI _mixpanel = ProductSearchBoxFragment.this.h().getMixpanel();
          // Tracking happens before submitQuery because submitQuery may clear the field.
          Editable _text = ProductSearchBoxFragment.this.searchEditText.getText();
          String _string = _text.toString();
          Map<String, Object> _map = Maps.<String, Object>newHashMap();
          _map.put("query", _string);
          JSONObject _jSONObject = new JSONObject(Collections.<String, Object>unmodifiableMap(_map));
          _mixpanel.track("ProductFinderViewController_Search", _jSONObject);
          Editable _text_1 = ProductSearchBoxFragment.this.searchEditText.getText();
          String _string_1 = _text_1.toString();
          ProductSearchBoxFragment.this.submitQuery(_string_1);
          Activity _activity = ProductSearchBoxFragment.this.getActivity();
          Object _systemService = _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
          IBinder _windowToken = ProductSearchBoxFragment.this.searchEditText.getWindowToken();
          ((InputMethodManager) _systemService).hideSoftInputFromWindow(_windowToken, 0);
        }
        // Returning false, even for a handled search, leaves the event unconsumed, so the editor's
        // default action handling still runs.
        return false;
      }
    };
    this.searchEditText.setOnEditorActionListener(_function);
    View.OnClickListener _function_1 = new View.OnClickListener() {
      public void onClick(final View v) {
        try {
          Intent _intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
          _intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
          _intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say a Product Name");
          // REQUEST_CODE_PRODUCT_VOICE_SEARCH identifies the speech result in onActivityResult;
          // every other code is treated as a barcode scan.
          ProductSearchBoxFragment.this.startActivityForResult(_intent, Constants.REQUEST_CODE_PRODUCT_VOICE_SEARCH);
        } catch (final Throwable _t) {
          // Only ActivityNotFoundException is handled, which occurs when no activity can handle
          // speech recognition, and the user sees a toast. Any other throwable is rethrown
          // unchanged.
          if (_t instanceof ActivityNotFoundException) {
            final ActivityNotFoundException _e = (ActivityNotFoundException)_t;
            Activity _activity = ProductSearchBoxFragment.this.getActivity();
            Toast _makeText = Toast.makeText(_activity, "Sorry, your phone does not support voice searches.", Toast.LENGTH_LONG);
            _makeText.show();
          } else {
            throw Exceptions.sneakyThrow(_t);
          }
        }
      }
    };
    this.voiceSearchButton.setOnClickListener(_function_1);
    View.OnClickListener _function_2 = new View.OnClickListener() {
      public void onClick(final View v) {
        MixpanelAPI _mixpanel = ProductSearchBoxFragment.this.h().getMixpanel();
        _mixpanel.track("ProductFinderViewController_ScanProduct", null);
        MixpanelAPI _mixpanel_1 = ProductSearchBoxFragment.this.h().getMixpanel();
        _mixpanel_1.track("Search_BarcodeScanner", null);
        Ln.d("Starting scanner", new Object[0]);
        // The scanner's result comes back through onActivityResult under a request code other than
        // the voice-search code.
        BarcodeScanUtil.initiateScan(ProductSearchBoxFragment.this);
      }
    };
    this.scanButton.setOnClickListener(_function_2);
    Bundle _arguments = this.getArguments();
    boolean _hideScan = false;
    if (_arguments!=null) {
      // getBoolean returns false when the key is absent, so the scan button is hidden only when
      // hideScan is explicitly true.
      _hideScan=_arguments.getBoolean("hideScan");
    }
    boolean _tripleEquals = (_hideScan == true);
    if (_tripleEquals) {
      this.scanButton.setVisibility(View.GONE);
    }
  }
  
  public void onDestroyView() {
    super.onDestroyView();
    Views.reset(this);
  }
  
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The scan result is parsed for every request code but is read only in the else branch below.
    final IntentResult zxResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
    if ((requestCode == Constants.REQUEST_CODE_PRODUCT_VOICE_SEARCH)) {
      Bundle _xifexpression = null;
      if (data != null) {
        _xifexpression = data.getExtras();
      }
      final Bundle extras = _xifexpression;
      ArrayList<String> _xifexpression_1 = null;
      if ((extras != null)) {
        // A null intent or null extras leaves results null. The key is the speech recognizer's
        // result-list extra.
        _xifexpression_1 = extras.getStringArrayList("android.speech.extra.RESULTS");
      }
      final ArrayList<String> results = _xifexpression_1;
      Object[] _unwrapArray = ((Object[])Conversions.unwrapArray(results, Object.class));
      // unwrapArray of a null list gives null, which counts as length 0. So a missing or empty
      // result list skips both the display and the submission.
      int _length = (_unwrapArray != null ? _unwrapArray.length : 0);
      boolean _greaterThan = (_length > 0);
      if (_greaterThan) {
        // The first match is shown in the box and then submitted. For example, results ["red
        // shoes", "bed shoes"] give "red shoes".
        String _get = results.get(0);
        this.setSearch(_get);
        final Runnable _function = new Runnable() {
          public void run() {
            String _get = results.get(0);
            ProductSearchBoxFragment.this.submitQuery(_get);
          }
        };
        // submitQuery updates the text field and posts to the bus, so it is queued on the UI
        // thread.
        this.getApp().runOnUiThread(_function);
      }
    } else {
      // A scan counts only when the parsed result exists and its contents are neither null nor
      // empty, so a cancelled scan does nothing.
      boolean _notEquals = (!Objects.equal(zxResult, null));
      boolean _and = false;
      if (!_notEquals) {
        _and = false;
      } else {
        String _contents = zxResult.getContents();
        boolean _notEquals_1 = (!Objects.equal(_contents, null));
        _and = (_notEquals && _notEquals_1);
      }
      boolean _and_1 = false;
      if (!_and) {
        _and_1 = false;
      } else {
        String _contents_1 = zxResult.getContents();
        boolean _isEmpty = _contents_1.isEmpty();
        boolean _not = (!_isEmpty);
        _and_1 = (_and && _not);
      }
      if (_and_1) {
        final Runnable _function_1 = new Runnable() {
          public void run() {
            String _contents = zxResult.getContents();
            ProductSearchBoxFragment.this.getBus().post(ProductFragment.viaTopLevelNavigationEventForUpc(_contents, "BAG"));
          }
        };
        this.getApp().runOnUiThread(_function_1);
      }
    }
  }
  
  private void submitQuery(final String query) {
    // The query is stored before it is dispatched, so this.query keeps the submitted text even
    // after the field is cleared below.
    this.query = query;
    Procedures.Procedure1<String> _queryListener = this.getQueryListener();
    boolean _notEquals = (!Objects.equal(_queryListener, null));
    if (_notEquals) {
      Procedures.Procedure1<String> _queryListener_1 = this.getQueryListener();
      _queryListener_1.apply(query);
    } else {
      this.getBus().post(ProductSearchFragment.viaTopLevelNavigationEvent(query, null));
    }
    boolean _clearSearchOnQuery = this.getClearSearchOnQuery();
    if (_clearSearchOnQuery) {
      this.searchEditText.setText("");
    }
  }
  
  /**
   * Before injection or after reset, searchEditText is null, so only the stored query changes, and
   * it appears at the next onViewCreated.
   */
  public void setSearch(final String query) {
    this.query = query;
    boolean _notEquals = (!Objects.equal(this.searchEditText, null));
    if (_notEquals) {
      this.searchEditText.setText(query);
    }
  }
  
  /**
   * Empties both the stored query and, when a view exists, the visible field.
   */
  public void clearSearch() {
    this.setSearch("");
  }
}
