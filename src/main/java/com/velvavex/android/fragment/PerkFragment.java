/*
 * Shows one perk's details as server-rendered HTML in a WebView and wires up its save, redeem and
 * go-to-site buttons. A navigation event carries the perk id and an optional store URL as fragment
 * arguments. onCreate logs a PerkDetails analytics event on first creation. When a fresh view is
 * built, onViewCreated binds the buttons, shows a loading crouton and requests the perk HTML. The
 * success callback stores the response, loads the HTML, attaches the button listeners and chooses
 * between redeem and go-to-site from the perk type; onPageFinished later hides the crouton.
 */
package com.velvavex.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import butterknife.InjectView;
import butterknife.Views;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.velvavex.android.R;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.CacheType;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.server.dto.PerkHtmlResponse;
import com.velvavex.android.server.dto.VoidResponse;
import com.velvavex.android.util.PrefsExtension;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.json.JSONObject;

@SuppressWarnings("all")
public class PerkFragment extends BaseSherlockWebViewFragment {
  /**
   * Supplies the server URL that serves as the base for the loaded perk HTML.
   */
  @Inject
  protected Prefs_ prefs;
  public final static String STORE_URL_EXISTENCE_UNKNOWN = "STORE_URL_EXISTENCE_UNKNOWN";
  
  /**
   * Holds the last successful perk response, set inside the request's success callback.
   */
  private PerkHtmlResponse perkHtmlResponse;
  
  /**
   * These three buttons are filled by Views.inject in onViewCreated and set to null by Views.reset
   * in onDestroyView, so they are null outside that window.
   */
  @InjectView(R.id.save)
  Button saveButton;
  
  @InjectView(R.id.redeem)
  Button redeemButton;
  
  @InjectView(R.id.go_to_site)
  Button goToSiteButton;
  
  /**
   * Builds the event that opens this fragment, with the perk id under perk_id and storeUrl, which
   * may be null. A non-null storeUrl makes onViewCreated show go-to-site instead of redeem until
   * the perk type arrives.
   */
  public static TopLevelNavigationEvent viaTopLevelNavigation(final long perkId, final String storeUrl) {
    Class<PerkFragment> _class = PerkFragment.class;
    Bundle _bundle = new Bundle();
    final Procedures.Procedure1<Bundle> _function = new Procedures.Procedure1<Bundle>() {
      public void apply(final Bundle it) {
        it.putLong("perk_id", perkId);
        it.putString("storeUrl", storeUrl);
      }
    };
    // operator_doubleArrow applies the procedure to the bundle and returns that same bundle, so
    // the event receives the filled arguments.
    Bundle _doubleArrow = ObjectExtensions.<Bundle>operator_doubleArrow(_bundle, _function);
    TopLevelNavigationEvent _topLevelNavigationEvent = new TopLevelNavigationEvent(_class, _doubleArrow);
    return _topLevelNavigationEvent;
  }
  
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Selects the perk layout, which must contain the save, redeem and go_to_site ids that
    // onViewCreated injects.
    this.webViewLayout = R.layout.fragment_perk;
    // Analytics fire only on first creation; a restore after, for example, a rotation passes a
    // non-null bundle and is not logged again.
    boolean _equals = Objects.equal(savedInstanceState, null);
    if (_equals) {
      BaseFragmentHelper _h = this.h();
      MixpanelAPI _mixpanel = _h.getMixpanel();
      final Bundle arguments = this.getArguments();
      long _long = arguments.getLong("perk_id");
      final Map<String,Object> params = Maps.<String, Object>newHashMap();
      params.put("itemId", Long.valueOf(_long));
      // The payload becomes a JSON object with the single key itemId; perk 42 gives {"itemId":42},
      // and a missing perk_id gives 0.
      final Map<String,Object> unmodifiableParams = Collections.<String, Object>unmodifiableMap(params);
      JSONObject _jSONObject = new JSONObject(unmodifiableParams);
      _mixpanel.track("PerkDetails", _jSONObject);
    }
  }
  
  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Everything below runs only when a new view was built; with a reused view there is no
    // injection, no listener setup and no new request.
    boolean _not = (!this.isUsingSavedView);
    if (_not) {
      Views.inject(this, view);
      final Bundle _arguments = this.getArguments();
      final String storeUrl = _arguments.getString("storeUrl");
      // A store URL suggests an online perk, so go-to-site is shown early. The success callback
      // sets both visibilities again from perk_type and can undo this choice.
      boolean _notEquals = (!Objects.equal(storeUrl, null));
      if (_notEquals) {
        this.redeemButton.setVisibility(View.GONE);
        this.goToSiteButton.setVisibility(View.VISIBLE);
      }
      // The crouton stays up until onPageFinished hides it, which covers both the request and the
      // page load.
      this.getCroutonController().showCrouton("Loading perk...");
      BaseFragmentHelper _h = this.h();
      // Request factory: the String that executeRequest hands in is passed to perkHtml together
      // with the perk id from the arguments.
      final Functions.Function1<String,DrSpringAndroidSpiceRequest<PerkHtmlResponse>> _function = new Functions.Function1<String,DrSpringAndroidSpiceRequest<PerkHtmlResponse>>() {
        public DrSpringAndroidSpiceRequest<PerkHtmlResponse> apply(final String it) {
          Bundle _arguments = PerkFragment.this.getArguments();
          long _long = _arguments.getLong("perk_id");
          DrSpringAndroidSpiceRequest<PerkHtmlResponse> _perkHtml = PerkFragment.this.getRequests().perkHtml(_long, it);
          return _perkHtml;
        }
      };
      final Procedures.Procedure1<PerkHtmlResponse> _function_1 = new Procedures.Procedure1<PerkHtmlResponse>() {
        public void apply(final PerkHtmlResponse resp) {
          PerkFragment.this.perkHtmlResponse = resp;
          Prefs_ _prefs = PerkFragment.this.prefs;
          String _serverUrl = PrefsExtension.serverUrl(_prefs);
          String _html = resp.html;
          Prefs_ _prefs_1 = PerkFragment.this.prefs;
          String _serverUrl_1 = PrefsExtension.serverUrl(_prefs_1);
          // The server URL is both the base URL and the history URL, so relative links and
          // resources in the HTML resolve against the server.
          PerkFragment.this.webView.loadDataWithBaseURL(_serverUrl, _html, "text/html", "UTF-8", 
            _serverUrl_1);
          // Listeners are attached only here, so the buttons do nothing until the perk response
          // arrives.
          final View.OnClickListener _function = new View.OnClickListener() {
            public void onClick(final View v) {
              BaseFragmentHelper _h = PerkFragment.this.h();
              MixpanelAPI _mixpanel = _h.getMixpanel();
              final Bundle arguments = PerkFragment.this.getArguments();
              long _long = arguments.getLong("perk_id");
              final Map<String,Object> params = Maps.<String, Object>newHashMap();
              params.put("itemId", Long.valueOf(_long));
              final Map<String,Object> unmodifiableParams = Collections.<String, Object>unmodifiableMap(params);
              // One payload object is shared by the two events tracked below.
              final JSONObject jdata = new JSONObject(unmodifiableParams);
              _mixpanel.track("OnlinePerk_Save", jdata);
              BaseFragmentHelper _h_1 = PerkFragment.this.h();
              MixpanelAPI _mixpanel_1 = _h_1.getMixpanel();
              _mixpanel_1.track("PerkDetails_savePerk", jdata);
              BaseFragmentHelper _h_2 = PerkFragment.this.h();
              final Functions.Function1<String,DrSpringAndroidSpiceRequest<VoidResponse>> _function = new Functions.Function1<String,DrSpringAndroidSpiceRequest<VoidResponse>>() {
                public DrSpringAndroidSpiceRequest<VoidResponse> apply(final String it) {
                  Bundle _arguments = PerkFragment.this.getArguments();
                  long _long = _arguments.getLong("perk_id");
                  DrSpringAndroidSpiceRequest<VoidResponse> _savePerk = PerkFragment.this.getRequests().savePerk(_long, it);
                  return _savePerk;
                }
              };
              final Procedures.Procedure1<VoidResponse> _function_1 = new Procedures.Procedure1<VoidResponse>() {
                public void apply(final VoidResponse it) {
                  PerkFragment.this.getCroutonController().showCrouton("Finished saving perk!");
                }
              };
              // The request is passed PERK as its only cache type and the save button as its only
              // button.
              List<CacheType> _newArrayList = Lists.<CacheType>newArrayList(CacheType.PERK);
              List<CacheType> _unmodifiableList = Collections.<CacheType>unmodifiableList(_newArrayList);
              List<Button> _newArrayList_1 = Lists.<Button>newArrayList(PerkFragment.this.saveButton);
              List<Button> _unmodifiableList_1 = Collections.<Button>unmodifiableList(_newArrayList_1);
              _h_2.executeRequest("Saving perk", _unmodifiableList, _unmodifiableList_1, _function, 
                null, _function_1);
            }
          };
          PerkFragment.this.saveButton.setOnClickListener(_function);
          // Redeem asks for confirmation first; only Yes leads to the redeem screen.
          final View.OnClickListener _function_1 = new View.OnClickListener() {
            public void onClick(final View v) {
              FragmentActivity _activity = PerkFragment.this.getActivity();
              AlertDialog.Builder _builder = new AlertDialog.Builder(_activity);
              final Procedures.Procedure1<AlertDialog.Builder> _function = new Procedures.Procedure1<AlertDialog.Builder>() {
                public void apply(final AlertDialog.Builder it) {
                  it.setTitle("Ready to redeem?");
                  it.setMessage("Are you at the register and ready to redeem this perk?");
                  DialogInterface.OnClickListener _function = new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                      Bundle _arguments = PerkFragment.this.getArguments();
                      long _long = _arguments.getLong("perk_id");
                      // The perk id comes from the arguments and the title from the captured
                      // response.
                      TopLevelNavigationEvent _viaTopLevelNavigation = RedeemPerkFragment.viaTopLevelNavigation(_long, resp.title);
                      final TopLevelNavigationEvent event = _viaTopLevelNavigation;
                      PrApp _app = PerkFragment.this.getApp();
                      final Runnable _function = new Runnable() {
                        public void run() {
                          PerkFragment.this.getBus().post(event);
                        }
                      };
                      // The navigation event is queued on the app's UI handler instead of being
                      // posted to the bus directly inside the dialog callback.
                      _app.getUiHandler().post(_function);
                    }
                  };
                  it.setPositiveButton("Yes", _function);
                  // No needs no action, because an AlertDialog dismisses itself when either button
                  // is pressed.
                  DialogInterface.OnClickListener _function_1 = new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                    }
                  };
                  it.setNegativeButton("No", _function_1);
                  it.create().show();
                }
              };
              ObjectExtensions.<AlertDialog.Builder>operator_doubleArrow(_builder, _function);
            }
          };
          PerkFragment.this.redeemButton.setOnClickListener(_function_1);
          String _perk_type = resp.perk_type;
          // Objects.equal handles null, so a null type or any type other than "online" shows
          // redeem and hides go-to-site, while "online" does the reverse. Exactly one of the two
          // buttons ends up visible.
          boolean _equals = Objects.equal(_perk_type, "online");
          boolean _not = (!_equals);
          int _xifexpression = 0;
          if (_not) {
            _xifexpression = View.VISIBLE;
          } else {
            _xifexpression = View.GONE;
          }
          PerkFragment.this.redeemButton.setVisibility(_xifexpression);
          String _perk_type_1 = resp.perk_type;
          boolean _equals_1 = Objects.equal(_perk_type_1, "online");
          int _xifexpression_1 = 0;
          if (_equals_1) {
            _xifexpression_1 = View.VISIBLE;
          } else {
            _xifexpression_1 = View.GONE;
          }
          PerkFragment.this.goToSiteButton.setVisibility(_xifexpression_1);
          final View.OnClickListener _function_2 = new View.OnClickListener() {
            public void onClick(final View v) {
              BaseFragmentHelper _h = PerkFragment.this.h();
              MixpanelAPI _mixpanel = _h.getMixpanel();
              final Bundle arguments = PerkFragment.this.getArguments();
              long _long = arguments.getLong("perk_id");
              final Map<String,Object> params = Maps.<String, Object>newHashMap();
              params.put("itemId", Long.valueOf(_long));
              final Map<String,Object> unmodifiableParams = Collections.<String, Object>unmodifiableMap(params);
              final JSONObject jdata = new JSONObject(unmodifiableParams);
              _mixpanel.track("PerkDetails_goToSite", jdata);
              // The browser opens the store URL from the response, not the storeUrl argument.
              String _store_url = resp.store_url;
              TopLevelNavigationEvent _viaTopLevelNavigationEvent = BrowserFragment.viaTopLevelNavigationEvent(_store_url);
              PerkFragment.this.getBus().post(_viaTopLevelNavigationEvent);
            }
          };
          PerkFragment.this.goToSiteButton.setOnClickListener(_function_2);
        }
      };
      _h.executeRequest("perk", false, false, _function, null, _function_1);
    }
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Sets the injected buttons back to null so the fragment keeps no references to the destroyed
    // views.
    Views.reset(this);
  }
  
  @Override
  public void onPageFinished(final String url) {
    super.onPageFinished(url);
    // Removes the loading crouton once the WebView has finished loading the perk page.
    this.getCroutonController().hideCrouton();
  }
}
