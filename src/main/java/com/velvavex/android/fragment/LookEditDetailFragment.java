/*
 * Lets the user give a look a title and description, shows its image and product names, and saves
 * it to the server. Submit only starts asynchronous validation; onValidationSucceeded then either
 * saves straight away with the look's current image id (http image) or reads the local image,
 * uploads it as base64 and saves with the id the upload returns. saveLookToServer updates the look
 * in place when its image is remote, or posts an edited duplicate as a new look, and on success
 * rebuilds navigation to that look's detail screen. The look lives in the fragment across
 * recreation through the "look" instance-state key, while view references exist only between
 * onViewCreated and onDestroyView.
 */
package com.velvavex.android.fragment;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.calretra.util.WebViewUtil;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.io.ByteStreams;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.velvavex.android.R;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.AccessTokenRetriever;
import com.velvavex.android.core.CacheType;
import com.velvavex.android.server.dto.AnyIdResponse;
import com.velvavex.android.server.model.Look;
import com.velvavex.android.server.model.Product;
import com.velvavex.android.util.BundleBuilder;
import com.squareup.otto.Bus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.Procedures;

import roboguice.util.Ln;

@SuppressWarnings("all")
public class LookEditDetailFragment extends BaseSherlockFragment {
  private ImageView imageView;

  private LinearLayout productList;

  /**
   * Saripaar's Required rule makes the form validator reject an empty title, so
   * onValidationSucceeded is never reached with one; order 1 places it first among this form's
   * rules.
   */
  @Required(order = 1)
  private EditText titleEditText;

  private EditText descriptionEditText;

  private Button submitButton;

  /**
   * The look being edited; for an existing look the save writes title, description and image id
   * straight into this object.
   */
  private Look look;

  /**
   * Saved state wins over the arguments so a look restored after recreation keeps its changes; on
   * first creation the arguments must carry a Look under "look", because onViewCreated reads it at
   * once.
   */
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    boolean _notEquals = (!Objects.equal(savedInstanceState, null));
    if (_notEquals) {
      Parcelable _get = savedInstanceState.getParcelable("look");
      this.look = ((Look) _get);
    } else {
      Parcelable _get_1 = this.getArguments().getParcelable("look");
      this.look = ((Look) _get_1);
    }
  }

  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("look", this.look);
  }

  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    View _inflate = inflater.inflate(R.layout.fragment_look_edit_detail, container, false);
    return _inflate;
  }

  /**
   * Needs look and its image_url to be set, which onCreate provides before any view exists.
   */
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    View _findViewById = view.findViewById(R.id.image);
    this.imageView = ((ImageView) _findViewById);
    String _image_url = this.look.image_url;
    Uri _parse = Uri.parse(_image_url);
    this.setImageUri(_parse);
    View _findViewById_1 = view.findViewById(R.id.product_list);
    this.productList = ((LinearLayout) _findViewById_1);
    // One text row per product; inflating with productList as parent gives the row its layout
    // params, and attachToRoot false leaves the explicit addView to do the attaching.
    for (final Product product : this.look.products) {
      {
        FragmentActivity _activity = this.getActivity();
        LayoutInflater _layoutInflater = _activity.getLayoutInflater();
        int _snippet_look_edit_detail_product = R.layout.snippet_look_edit_detail_product;
        LinearLayout _productList = this.productList;
        boolean _attachToRoot = false;
        View _inflate = _layoutInflater.inflate(_snippet_look_edit_detail_product, _productList, _attachToRoot);
        final TextView productTextView = ((TextView) _inflate);
        productTextView.setText(product.name);
        this.productList.addView(productTextView);
      }
    }
    View _findViewById_2 = view.findViewById(R.id.title_edit_text);
    this.titleEditText = ((EditText) _findViewById_2);
    // Text is seeded from the look only on a fresh start, so after recreation the EditText's own
    // restored state, possibly unsaved typing, is not overwritten.
    boolean _equals = Objects.equal(savedInstanceState, null);
    if (_equals) {
      this.titleEditText.setText(this.look.title);
    }
    View _findViewById_3 = view.findViewById(R.id.description_edit_text);
    this.descriptionEditText = ((EditText) _findViewById_3);
    boolean _equals_1 = Objects.equal(savedInstanceState, null);
    if (_equals_1) {
      this.descriptionEditText.setText(this.look.desc);
    }
    View _findViewById_4 = view.findViewById(R.id.submit);
    this.submitButton = ((Button) _findViewById_4);
    final View.OnClickListener _function = new View.OnClickListener() {
        public void onClick(final View it) {
          LookEditDetailFragment.this.onSubmit();
        }
      };
    this.submitButton.setOnClickListener(_function);
  }

  /**
   * Clears every view reference so the retained fragment does not hold the destroyed hierarchy;
   * look is kept for the next onViewCreated.
   */
  public void onDestroyView() {
    super.onDestroyView();
    this.imageView = null;
    this.productList = null;
    this.titleEditText = null;
    this.descriptionEditText = null;
    this.submitButton = null;
  }

  /**
   * Validation runs asynchronously; on success the helper is expected to call onValidationSucceeded,
   * which is where saving really starts.
   */
  private void onSubmit() {
    BaseFragmentHelper _baseFragmentHelper = this.getBaseFragmentHelper();
    _baseFragmentHelper.getFormValidator().validateAsync();
  }

  public void onValidationSucceeded() {
    // An http(s) URL means the image is already on the server; local images are uploaded first.
    String _image_url = this.look.image_url;
    String _lowerCase = _image_url.toLowerCase();
    boolean _startsWith = _lowerCase.startsWith("http");
    if (_startsWith) {
      long _image_id = this.look.image_id;
      this.saveLookToServer(_image_id);
    } else {
      this.uploadPictureToServer();
    }
  }

  /**
   * Reads the whole image into memory, then hands the helper a request factory and a success
   * callback; the returned retriever comes from executeRequest.
   */
  private AccessTokenRetriever uploadPictureToServer() {
    InputStream inputStream = null;
    byte[] imageData = null;
    try {
      // The inner try closes the stream on a read failure before rethrowing; the outer one
      // rethrows any checked exception unchecked via sneakyThrow, so an IO failure leaves this
      // method and no request is started.
      try {
        ContentResolver _contentResolver = this.getActivity().getContentResolver();
        String _image_url = this.look.image_url;
        Uri _parse = Uri.parse(_image_url);
        inputStream = _contentResolver.openInputStream(_parse);
        imageData = ByteStreams.toByteArray(inputStream);
      } catch (final Throwable _t) {
        // The stream is null when opening it failed.
        if (inputStream != null) inputStream.close();
        throw _t;
      }
      // Success path close; reached only after toByteArray returned.
      inputStream.close();
    } catch (final Throwable _t) {
      throw Exceptions.sneakyThrow(_t);
    }
    // DEFAULT flag wraps the base64 output into lines, and the result is what postNewPhoto
    // receives.
    String _encodeToString = Base64.encodeToString(imageData, Base64.DEFAULT);
    final String imageBase64 = _encodeToString;
    BaseFragmentHelper _h = this.h();
    // The request is built lazily from the string executeRequest supplies at execution time.
    final Functions.Function1<String,DrSpringAndroidSpiceRequest<AnyIdResponse>> _function = new Functions.Function1<String,DrSpringAndroidSpiceRequest<AnyIdResponse>>() {
        public DrSpringAndroidSpiceRequest<AnyIdResponse> apply(final String it) {
          DrSpringAndroidSpiceRequest<AnyIdResponse> _postNewPhoto = LookEditDetailFragment.this.getRequests().postNewPhoto(imageBase64, it);
          return _postNewPhoto;
        }
      };
    final Procedures.Procedure1<AnyIdResponse> _function_1 = new Procedures.Procedure1<AnyIdResponse>() {
        public void apply(final AnyIdResponse it) {
          long _id = it.id;
          // Chains the look save after the upload, so a new look is only posted once its picture
          // has an id on the server.
          LookEditDetailFragment.this.saveLookToServer(_id);
        }
      };
    ArrayList<Button> _newArrayList = Lists.<Button>newArrayList(this.submitButton);
    List<Button> _unmodifiableList = Collections.<Button>unmodifiableList(_newArrayList);
    // Arguments are the progress label, a flag, the submit button in an unmodifiable list, the
    // request factory, null and the success callback.
    AccessTokenRetriever _executeRequest = _h.executeRequest("Saving picture", true, _unmodifiableList, _function, null, _function_1);
    return _executeRequest;
  }

  /**
   * Same http test as onValidationSucceeded: an http image means editing an existing look (update);
   * otherwise a new look is posted.
   */
  private AccessTokenRetriever saveLookToServer(final long imageId) {
    // Keeps a local reference so the new-look branch can swap in a duplicate without touching
    // this.look.
    Look look = this.look;
    boolean _xifexpression = false;
    String _image_url = look.image_url;
    String _lowerCase = _image_url.toLowerCase();
    boolean _startsWith = _lowerCase.startsWith("http");
    if (_startsWith) {
      _xifexpression = true;
    } else {
      boolean _xblockexpression = false;
      {
        // The duplicate gets null image_url and id so the server assigns a fresh id, while
        // this.look keeps its local URL for a retry.
        Look _duplicate = this.look.duplicate();
        look = _duplicate;
        look.image_url = null;
        look.id = null;
        _xblockexpression = false;
      }
      _xifexpression = _xblockexpression;
    }
    final boolean isExistingLook = _xifexpression;
    // imageId is either the look's existing image_id or the id just returned by the photo upload.
    look.image_id = imageId;
    // Title and description are read from the fields when the save runs, which after an upload is
    // in its success callback rather than at the click.
    String _text = this.titleEditText.getText().toString();
    look.title = _text;
    String _text_1 = this.descriptionEditText.getText().toString();
    look.desc = _text_1;
    // A final copy is needed for capture by the anonymous request factories below.
    final Look finalLook = look;
    BaseFragmentHelper _h = this.h();
    Functions.Function1<String,DrSpringAndroidSpiceRequest<AnyIdResponse>> _function = null;
    if (isExistingLook) {
      final Functions.Function1<String,DrSpringAndroidSpiceRequest<AnyIdResponse>> _function_1 = new Functions.Function1<String,DrSpringAndroidSpiceRequest<AnyIdResponse>>() {
          public DrSpringAndroidSpiceRequest<AnyIdResponse> apply(final String it) {
            DrSpringAndroidSpiceRequest<AnyIdResponse> _updateLook = LookEditDetailFragment.this.getRequests().updateLook(finalLook, it);
            return _updateLook;
          }
        };
      _function = _function_1;
    } else {
      final Functions.Function1<String,DrSpringAndroidSpiceRequest<AnyIdResponse>> _function_2 = new Functions.Function1<String,DrSpringAndroidSpiceRequest<AnyIdResponse>>() {
          public DrSpringAndroidSpiceRequest<AnyIdResponse> apply(final String it) {
            DrSpringAndroidSpiceRequest<AnyIdResponse> _postNewLook = LookEditDetailFragment.this.getRequests().postNewLook(finalLook, it);
            return _postNewLook;
          }
        };
      _function = _function_2;
    }
    // The chosen factory decides between updateLook and postNewLook; both return an AnyIdResponse.
    final Functions.Function1<String,DrSpringAndroidSpiceRequest<AnyIdResponse>> _function_3 = _function;
    // On success the WebView cache is cleared so the list shows the change, the back stack is
    // popped to the landing entry (flags 0 keeps that entry), or whole where the landing is the
    // first screen, which has no entry, then detail is opened.
    final Procedures.Procedure1<AnyIdResponse> _function_4 = new Procedures.Procedure1<AnyIdResponse>() {
        public void apply(final AnyIdResponse it) {
          WebViewUtil.clearCache(LookEditDetailFragment.this.getApp());
          Ln.d("CACHE popping backstack to look landing fragment");
          FragmentManager _fragmentManager = LookEditDetailFragment.this.getFragmentManager();
          Class<LookLandingFragment> _class = LookLandingFragment.class;
          String _simpleName = _class.getSimpleName();
          if (!_fragmentManager.popBackStackImmediate(_simpleName, 0)) {
            _fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
          }
          // The detail screen gets the look's own id when updating, or the id in the response when
          // posting; for example a new look answered with id 42 opens detail for 42.
          Long _xifexpression = null;
          if (isExistingLook) {
            _xifexpression = LookEditDetailFragment.this.look.id;
          } else {
            long _id = it.id;
            _xifexpression = Long.valueOf(_id);
          }
          final Long lookId = _xifexpression;
          Ln.d("CACHE navigating to look detail fragment");
          Bus _bus = LookEditDetailFragment.this.getBus();
          Class<LookDetailFragment> _class_1 = LookDetailFragment.class;
          BundleBuilder _bundleBuilder = new BundleBuilder();
          // Unboxing requires a non-null id, so an existing look must already carry one.
          BundleBuilder _putLong = _bundleBuilder.putLong("lookId", (lookId).longValue());
          Bundle _build = _putLong.build();
          TopLevelNavigationEvent _topLevelNavigationEvent = new TopLevelNavigationEvent(_class_1, _build);
          _bus.post(_topLevelNavigationEvent);
          // Two analytics events fire for each successful save, after navigation has been posted.
          LookEditDetailFragment.this.h().getMixpanel().track("AddALookTitleDescriptionViewController_AddALookDone", null);
          LookEditDetailFragment.this.h().getMixpanel().track("Look_Saved", null);
        }
      };
    // The save passes a LOOK cache-type list where the upload passed a boolean; the submit button
    // is handed over the same way as for the upload.
    ArrayList<CacheType> _newArrayList = Lists.<CacheType>newArrayList(CacheType.LOOK);
    List<CacheType> _unmodifiableList = Collections.<CacheType>unmodifiableList(_newArrayList);
    ArrayList<Button> _newArrayList_1 = Lists.<Button>newArrayList(this.submitButton);
    List<Button> _unmodifiableList_1 = Collections.<Button>unmodifiableList(_newArrayList_1);
    AccessTokenRetriever _executeRequest = _h.executeRequest("Saving look", _unmodifiableList, _unmodifiableList_1, _function_3, null, _function_4);
    return _executeRequest;
  }

  /**
   * The URI must have a scheme: http and https images are loaded through Picasso, anything else,
   * such as a content or file URI from the camera, through ImageView.setImageURI.
   */
  private void setImageUri(final Uri imageUri) {
    String _scheme = imageUri.getScheme();
    String _lowerCase = _scheme.toLowerCase();
    boolean _startsWith = _lowerCase.startsWith("http");
    if (_startsWith) {
      BaseFragmentHelper _h = this.h();
      _h.getPicasso().load(imageUri).into(this.imageView);
    } else {
      this.imageView.setImageURI(imageUri);
    }
  }
}
