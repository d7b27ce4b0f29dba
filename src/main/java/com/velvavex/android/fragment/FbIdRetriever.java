/*
 * Gets the current user's Facebook id and hands it to the callback through fire. An id already
 * stored in prefs is used directly. Otherwise an FbSessionRetriever is started for a read session.
 * Once that retriever supplies a session, a "me" Graph request fetches the user, posts
 * FbCredentialsAvailableEvent on the bus and passes the user's id on.
 */
package com.velvavex.android.fragment;

import android.support.v4.app.FragmentManager;

import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.google.common.base.Objects;
import com.velvavex.android.bus.FbCredentialsAvailableEvent;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.util.FbSessionType;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("all")
public class FbIdRetriever extends BaseAsyncFragment {
  @Inject
  protected Prefs_ prefs;
  
  private final Procedures.Procedure1<String> callback;
  
  public FbIdRetriever(final FragmentManager fragmentManager, final boolean singleFire, final Procedures.Procedure1<String> callback) {
    super(fragmentManager, singleFire);
    this.callback = callback;
  }
  
  public void onResume() {
    super.onResume();
    // getOr(null) only tests whether an id is stored; the value itself is read again inside the
    // runnable, at the time fire runs it.
    String _orNull = this.prefs.fbId().getOr(null);
    boolean _notEquals = (!Objects.equal(_orNull, null));
    if (_notEquals) {
      final Runnable _function = new Runnable() {
          public void run() {
            String _get = FbIdRetriever.this.prefs.fbId().get();
            FbIdRetriever.this.callback.apply(_get);
          }
        };
      this.fire(_function);
    } else {
      final Procedures.Procedure1<Session> _function_1 = new Procedures.Procedure1<Session>() {
          public void apply(final Session it) {
            FbIdRetriever.this.makeRequest(it);
          }
        };
      // Starts a single-fire READ retriever on the same fragment manager this fragment was created
      // with.
      FbSessionRetriever _fbSessionRetriever = new FbSessionRetriever(this.fragmentManager, true, FbSessionType.READ, _function_1);
      _fbSessionRetriever.start();
    }
  }
  
  private RequestAsyncTask makeRequest(final Session session) {
    final Request.GraphUserCallback _function = new Request.GraphUserCallback() {
        public void onCompleted(final GraphUser user, final Response response) {
          // When the Graph response carries an error, nothing is posted and the callback is not
          // called.
          boolean _notEquals = (!Objects.equal(response.getError(), null));
          if (_notEquals) {
          } else {
            FbIdRetriever.this.getBus().post(new FbCredentialsAvailableEvent(user));
            final Runnable _function = new Runnable() {
                public void run() {
                  final String id = user.getId();
                  FbIdRetriever.this.callback.apply(id);
                }
              };
            FbIdRetriever.this.fire(_function);
          }
        }
      };
    Request _newMeRequest = Request.newMeRequest(session, _function);
    RequestAsyncTask _executeAsync = _newMeRequest.executeAsync();
    return _executeAsync;
  }
}
