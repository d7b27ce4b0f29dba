/*
 * Obtains an open Facebook Session that carries the permissions for the wanted FbSessionType, and
 * passes it to the callback through fire. requestPermissions does one of three things: it reports
 * an already sufficient session straight to onFbSessionStateChange, opens an unopened session, or
 * asks an open session for more permissions. onFbSessionStateChange compares the granted
 * permissions with sessionType. Complete permissions fire the callback; a PUBLISH request holding
 * only read permissions steps up to publish once; any other shortfall re-requests the sessionType
 * set. nextIntendedType records that the publish step has already been taken.
 */
package com.velvavex.android.fragment;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.google.common.base.Objects;
import com.velvavex.android.util.FbSessionType;
import com.velvavex.android.util.FbUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

import roboguice.util.Ln;

@SuppressWarnings("all")
public class FbSessionRetriever extends BaseAsyncFragment {
  private FbSessionType nextIntendedType = FbSessionType.READ;
  
  private final FbSessionType sessionType;
  
  private final Procedures.Procedure1<Session> callback;
  
  public FbSessionRetriever() {
    this.callback = null;
    this.sessionType = null;
  }
  
  public FbSessionRetriever(final FragmentManager fragmentManager, final boolean singleFire, final FbSessionType sessionType, final Procedures.Procedure1<Session> callback) {
    super(fragmentManager, singleFire);
    this.sessionType = sessionType;
    this.callback = callback;
  }
  
  public boolean isFbSessionRequired() {
    return true;
  }
  
  public void onResume() {
    super.onResume();
    Session _activeSession = Session.getActiveSession();
    // Always begins with READ permissions, even when sessionType is PUBLISH;
    // onFbSessionStateChange takes the step up to publish after the read session opens.
    FbSessionType _read = FbSessionType.READ;
    boolean _not = (!this.stopImmediately);
    if (_not) {
      this.requestPermissions(_activeSession, _read);
    }
  }
  
  public void requestPermissions(final Session sessionArg, final FbSessionType reqSessionType) {
    Session session = sessionArg;
    boolean _xifexpression = false;
    // A null or unopened session cannot be checked for permissions, so this result routes it to
    // the opening branch.
    if ((session != null)) {
      boolean _isOpened = session.isOpened();
      _xifexpression = (!_isOpened);
    } else {
      _xifexpression = true;
    }
    boolean _xifexpression_1 = false;
    if (_xifexpression) {
      _xifexpression_1 = false;
    } else {
      List<String> _permissions = null;
      if (session != null) {
        _permissions=session.getPermissions();
      }
      List<String> _permissions_1 = FbUtil.permissions(reqSessionType);
      boolean _containsAll = _permissions.containsAll(_permissions_1);
      _xifexpression_1 = _containsAll;
    }
    // An open session that already holds every requested permission is treated as a state change
    // at once, without showing a Facebook dialog.
    if (_xifexpression_1) {
      SessionState _state = session.getState();
      this.onFbSessionStateChange(session, _state, null);
    } else {
      boolean _xifexpression_2 = false;
      if ((session != null)) {
        boolean _isOpened_1 = session.isOpened();
        _xifexpression_2 = (!_isOpened_1);
      } else {
        _xifexpression_2 = true;
      }
      // For an unopened session, the requested permissions and an EVERYONE audience go into an
      // open request. The request type decides between openForRead and openForPublish.
      if (_xifexpression_2) {
        SessionState _state_1 = session.getState();
        boolean _notEquals = (!Objects.equal(_state_1, SessionState.CREATED_TOKEN_LOADED));
        boolean _and = false;
        if (!_notEquals) {
          _and = false;
        } else {
          SessionState _state_2 = session.getState();
          boolean _notEquals_1 = (!Objects.equal(_state_2, SessionState.CREATED));
          _and = _notEquals_1;
        }
        // Only a session that is still openable is reused; any other is replaced.
        if (_and) {
          session.close();
          FragmentActivity _activity = this.getActivity();
          Session.Builder _builder = new Session.Builder(_activity);
          Session.Builder _applicationId = _builder.setApplicationId("YOUR_FACEBOOK_APP_ID");
          Session _build = _applicationId.build();
          session = (_build);
          Session.setActiveSession(session);
        }
        Session.OpenRequest req = new Session.OpenRequest(this);
        List<String> _permissions_2 = FbUtil.permissions(reqSessionType);
        Session.OpenRequest _permissions_3 = req.setPermissions(_permissions_2);
        Session.OpenRequest _defaultAudience = _permissions_3.setDefaultAudience(SessionDefaultAudience.EVERYONE);
        req = _defaultAudience;
        boolean _equals = Objects.equal(reqSessionType, FbSessionType.READ);
        if (_equals) {
          session.openForRead(req);
        } else {
          session.openForPublish(req);
        }
      } else {
        // An open session that lacks some permissions gets a new-permissions request instead of
        // being reopened.
        ArrayList<String> _permissions_4 = FbUtil.permissions(reqSessionType);
        ArrayList<String> permissions = _permissions_4;
        Session.NewPermissionsRequest _newPermissionsRequest = new Session.NewPermissionsRequest(this, permissions);
        Session.NewPermissionsRequest newPermsReq = _newPermissionsRequest;
        Session.NewPermissionsRequest _defaultAudience_1 = newPermsReq.setDefaultAudience(SessionDefaultAudience.EVERYONE);
        newPermsReq = _defaultAudience_1;
        boolean _equals_1 = Objects.equal(reqSessionType, FbSessionType.READ);
        if (_equals_1) {
          session.requestNewReadPermissions(newPermsReq);
        } else {
          session.requestNewPublishPermissions(newPermsReq);
        }
      }
    }
  }
  
  public void onFbSessionStateChange(final Session session, final SessionState state, final Exception e) {
    // Only opened states are acted on; any other state leaves everything unchanged.
    boolean _isOpened = state.isOpened();
    if (_isOpened) {
      List<String> _permissions_2 = session.getPermissions();
      List<String> _permissions_3 = FbUtil.permissions(this.sessionType);
      boolean _containsAll = _permissions_2.containsAll(_permissions_3);
      if (_containsAll) {
        final Runnable _function = new Runnable() {
            public void run() {
              FbSessionRetriever.this.callback.apply(session);
            }
          };
        this.fire(_function);
      } else {
        // Example: sessionType is PUBLISH and the session holds all read permissions but not the
        // publish ones. On the first such change nextIntendedType is READ, so it becomes PUBLISH
        // and publish permissions are requested; a second such change does nothing.
        if (((!Objects.equal(this.sessionType, FbSessionType.PUBLISH)) ? false : session.getPermissions().containsAll(FbUtil.permissions(FbSessionType.READ)))) {
          if ((!Objects.equal(this.nextIntendedType, FbSessionType.PUBLISH))) {
            FbSessionType _publish = FbSessionType.PUBLISH;
            this.nextIntendedType = _publish;
            this.requestPermissions(session, FbSessionType.PUBLISH);
          }
        } else {
          // Any other shortfall logs the granted and wanted permissions, then requests the full
          // sessionType set again.
          StringConcatenation _builder = new StringConcatenation();
          _builder.append("Got permissions of [");
          List<String> _permissions_4 = session.getPermissions();
          String _join = IterableExtensions.join(_permissions_4, ",");
          _builder.append(_join, "");
          _builder.append("], but wanted [");
          List<String> _permissions_5 = FbUtil.permissions(this.sessionType);
          _builder.append(_permissions_5, "");
          _builder.append("]. Re-requesting");
          Ln.d(_builder);
          this.requestPermissions(session, this.sessionType);
        }
      }
    }
  }
}
