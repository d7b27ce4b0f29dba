/*
 * Shows the registration form and handles its input and submission. onCreateView inflates the
 * layout, binds the widgets and attaches their listeners. It also adds a birthday rule to the
 * shared validator. Submitting starts asynchronous validation. On success, onValidationSucceeded
 * disables the form and sends a register request. A success response posts the new credentials on
 * the bus, sets RESULT_OK and finishes the activity. A failure response re-enables the form and
 * shows the error message.
 */
package com.velvavex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.calretra.robospice.RequestManagerExtension;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.velvavex.android.R;
import com.velvavex.android.bus.EmailPasswordAvailableEvent;
import com.velvavex.android.fragment.BaseSherlockFragment;
import com.velvavex.android.server.Requests;
import com.velvavex.android.server.dto.PostRegisterResponse;
import com.velvavex.android.util.ViewEnabler;

import java.text.DateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.kapati.widgets.DatePicker;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.Procedures;
import org.json.JSONObject;

import roboguice.util.Ln;

public class CreateAccountFragment extends BaseSherlockFragment {
  @InjectView(R.id.birthday)
  DatePicker birthday;
  
  @InjectView(R.id.cancel)
  Button cancel;
  
  /**
   * The order values set the sequence of checks: email required, email format, password required,
   * password rule, confirmation, first name, last name.
   */
  @InjectView(R.id.confirm_password)
  @ConfirmPassword(order = 5)
  EditText confirmPassword;
  
  @InjectView(R.id.email)
  @Email(message = "This must be an email address.", order = 2)
  @Required(order = 1)
  EditText email;
  
  @InjectView(R.id.first_name)
  @Required(order = 6)
  EditText firstName;
  
  @InjectView(R.id.last_name)
  @Required(order = 7)
  EditText lastName;
  
  @InjectView(R.id.password)
  @Password(order = 4)
  @Required(order = 3)
  EditText password;
  
  @InjectView(R.id.submit)
  Button submit;
  
  @InjectView(R.id.tos_link)
  View tosLink;
  
  /**
   * The view list is supplied through a function because the injected fields are still null when
   * this field is initialised. The list is built from whatever the fields hold when the function
   * is applied.
   */
  private final ViewEnabler viewEnabler = new ViewEnabler(new Functions.Function0<List<? extends View>>() {
    public List<? extends View> apply() {
      List<View> _newArrayList = Lists.<View>newArrayList(CreateAccountFragment.this.email, CreateAccountFragment.this.password, CreateAccountFragment.this.confirmPassword, CreateAccountFragment.this.firstName, CreateAccountFragment.this.lastName, CreateAccountFragment.this.birthday, CreateAccountFragment.this.cancel, CreateAccountFragment.this.submit, CreateAccountFragment.this.tosLink);
      return Collections.<View>unmodifiableList(_newArrayList);
    }
  });
  
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    View _inflate = inflater.inflate(R.layout.activity_create_account, container, false);
    final View view = _inflate;
    // Must come before the listener setup below, because every widget field is null until
    // injection.
    Views.<CreateAccountFragment>inject(this, view);
    
    // Any editor action on the last-name field, such as Next or Done, opens the birthday picker
    // and is reported as handled.
    TextView.OnEditorActionListener _onEditorActionListener = new TextView.OnEditorActionListener() {
      public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        CreateAccountFragment.this.birthday.showDatePicker();
        return true;
      }
    };
    this.lastName.setOnEditorActionListener(_onEditorActionListener);
    
    View.OnClickListener _onClickListener = new View.OnClickListener() {
      public void onClick(final View v) {
        FragmentActivity _activity = CreateAccountFragment.this.getActivity();
        _activity.setResult(Activity.RESULT_CANCELED);
        FragmentActivity _activity_1 = CreateAccountFragment.this.getActivity();
        _activity_1.finish();
      }
    };
    this.cancel.setOnClickListener(_onClickListener);
    
    View.OnClickListener _onClickListener_1 = new View.OnClickListener() {
      public void onClick(final View v) {
        CreateAccountFragment.this.onSubmitClicked();
      }
    };
    this.submit.setOnClickListener(_onClickListener_1);
    FragmentActivity _activity = this.getActivity();
    // Formats the birthday in the device's date format for the user's locale.
    DateFormat _dateFormat = android.text.format.DateFormat.getDateFormat(_activity);
    this.birthday.setDateFormat(_dateFormat);
    this.birthday.setTitle("Birthdate");
    
    View.OnClickListener _onClickListener_2 = new View.OnClickListener() {
      public void onClick(final View v) {
        Uri _parse = Uri.parse("http://www.beautyapp.example/services/privacy-policy");
        Intent _intent = new Intent(Intent.ACTION_VIEW, _parse);
        CreateAccountFragment.this.startActivity(_intent);
      }
    };
    this.tosLink.setOnClickListener(_onClickListener_2);
    
    // The birthday widget has no validation annotation, so its rule is added to the same validator
    // by hand.
    final Validator formValidator = this.getBaseFragmentHelper().getFormValidator();
    DatePickerRequiredRule _datePickerRequiredRule = new DatePickerRequiredRule("This is a required field.");
    formValidator.put(this.birthday, _datePickerRequiredRule);
    return view;
  }
  
  @Override
  public void onResume() {
    super.onResume();
    h().getMixpanel().track("CreateAccountFragment_onResumeCalled", null);
  }
  
  @Override
  public void onPause() {
    super.onPause();
    h().getMixpanel().track("CreateAccountFragment_onPauseCalled", null);
  }
  
  /**
   * Validate form click
   */
  public void onSubmitClicked() {
    final Validator formValidator = this.getBaseFragmentHelper().getFormValidator();
    // The result arrives through onValidationSucceeded, and on failure through the validation
    // callback of the base fragment.
    formValidator.validateAsync();
  }
  
  @Override
  public void onValidationSucceeded() {
    // The form stays disabled while the request runs; both response callbacks re-enable it.
    this.viewEnabler.disable();
    this.getCroutonController().showCrouton("Creating account...");
    h().getMixpanel().track("CreatingAccount", null);
    final String emailStr = this.email.getText().toString();
    final String passwordStr = this.password.getText().toString();
    final Requests requests = this.getRequests();
    final String firstNameStr = this.firstName.getText().toString();
    final String lastNameStr = this.lastName.getText().toString();
    // Builds year-month-day from the picker's values with no zero padding. For example, year 1990,
    // month 7 and day 4 give "1990-7-4".
    StringConcatenation _builder = new StringConcatenation();
    int _year = this.birthday.getYear();
    _builder.append(_year, "");
    _builder.append("-");
    int _month = this.birthday.getMonth();
    _builder.append(_month, "");
    _builder.append("-");
    int _day = this.birthday.getDay();
    _builder.append(_day, "");
    final DrSpringAndroidSpiceRequest<PostRegisterResponse> req = requests.register(emailStr, passwordStr, firstNameStr, lastNameStr, _builder.toString());
    // The first callback handles a successful response and the second handles a failure with its
    // message.
    RequestManagerExtension.executeIgnoringCache(this.getRequestManager(), this.getApp(), req, new Procedures.Procedure1<PostRegisterResponse>() {
      public void apply(final PostRegisterResponse resp) {
        CreateAccountFragment.this.viewEnabler.enable();
        final MixpanelAPI mixpanel = CreateAccountFragment.this.h().getMixpanel();
        final Map<String, String> _newHashMap = Maps.<String, String>newHashMap();
        _newHashMap.put("email", emailStr);
        final Map<String, String> propMap = Collections.<String, String>unmodifiableMap(_newHashMap);
        JSONObject _jSONObject = new JSONObject(propMap);
        mixpanel.track("App_Register_GetPrimping", _jSONObject);
        // Passes the new email and password to bus subscribers.
        EmailPasswordAvailableEvent _emailPasswordAvailableEvent = new EmailPasswordAvailableEvent(emailStr, passwordStr);
        CreateAccountFragment.this.getBus().post(_emailPasswordAvailableEvent);
        CreateAccountFragment.this.getCroutonController().hideCrouton();
        FragmentActivity _activity = CreateAccountFragment.this.getActivity();
        // Tells the calling activity that an account was created.
        _activity.setResult(Activity.RESULT_OK);
        FragmentActivity _activity_1 = CreateAccountFragment.this.getActivity();
        _activity_1.finish();
      }
    }, new Procedures.Procedure2<SpiceException, String>() {
      public void apply(final SpiceException e, final String msg) {
        CreateAccountFragment.this.viewEnabler.enable();
        // The server's message is shown to the user and also logged with the exception.
        CreateAccountFragment.this.getCroutonController().showError("Problem registering account: " + msg);
        Ln.e(e, "Problem registering account: " + msg, new Object[0]);
      }
    });
  }
}
