/*
 * Builds an Android chooser intent that lets the user either pick an image from a gallery or take
 * a photo with any installed camera app, and later works out which image the result refers to.
 * getIntent creates a temporary JPEG in the app's external files directory and stores its Uri in
 * cameraOutFileUri; camera apps are told to write there. getSelectedUri must run after getIntent
 * in the same instance, or after init restored the field, because camera results are resolved from
 * that stored Uri. onSaveInstanceState and init carry the Uri across activity recreation under the
 * key "cameraOutFileUri".
 */
package com.calretra.image;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.common.base.Objects;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.xtend2.lib.StringConcatenation;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

import roboguice.util.Ln;

@SuppressWarnings("all")
public class ImageChooser {
  /**
   * Target file for camera captures; set by getIntent, saved and restored through the Bundle, read
   * by getSelectedUri.
   */
  private Uri cameraOutFileUri;
  
  @Inject
  public ImageChooser() {
  }
  
  /**
   * Restores cameraOutFileUri when a saved Bundle is given and returns the result of the debug log
   * call; with a null Bundle nothing changes and 0 is returned.
   */
  public int init(final Bundle savedInstanceState) {
    int _xifexpression = 0;
    boolean _notEquals = (!Objects.equal(savedInstanceState, null));
    if (_notEquals) {
      // A Bundle without the key yields null here, which clears any previously held Uri.
      Parcelable _get = savedInstanceState.getParcelable("cameraOutFileUri");
      Uri _cameraOutFileUri = ((Uri) _get);
      this.cameraOutFileUri = _cameraOutFileUri;
      int _d = Ln.d(("Restoring saved state, cameraOutFileUri: " + this.cameraOutFileUri));
      _xifexpression = _d;
    }
    return _xifexpression;
  }
  
  /**
   * Must be paired with init so that a camera result arriving after the activity was recreated
   * still finds its output file.
   */
  public void onSaveInstanceState(final Bundle outState) {
    outState.<Uri>putParcelable("cameraOutFileUri", this.cameraOutFileUri);
  }
  
  public Intent getIntent(final Context context, final String title) {
    try {
      Intent _xblockexpression = null;
      {
        Intent ret = null;
        final ArrayList<Intent> cameraIntents = CollectionLiterals.<Intent>newArrayList();
        // May be null when external storage is unavailable, which sends control to the failure
        // branch.
        final File appStorageDir = context.getExternalFilesDir(null);
        boolean _notEquals = (!Objects.equal(appStorageDir, null));
        boolean _xifexpression = false;
        if (_notEquals) {
          boolean _or = false;
          // mkdirs reports false for an already existing directory, so isDirectory is checked as a
          // fallback before deciding the directory is unusable.
          boolean _mkdirs = appStorageDir.mkdirs();
          if (_mkdirs) {
            _or = true;
          } else {
            boolean _isDirectory = appStorageDir.isDirectory();
            _or = _isDirectory;
          }
          _xifexpression = _or;
        } else {
          _xifexpression = false;
        }
        if (_xifexpression) {
          StringConcatenation _builder = new StringConcatenation();
          _builder.append("appStorageDir: ");
          String _path = appStorageDir.getPath();
          _builder.append(_path, "");
          Ln.d(_builder);
          // Each call creates a new file named "Looks", a generated middle part, then ".jpg", and
          // replaces the previously stored Uri.
          final File cameraOutFile = File.createTempFile("Looks", ".jpg", appStorageDir);
          Uri _fromFile = Uri.fromFile(cameraOutFile);
          this.cameraOutFileUri = _fromFile;
          StringConcatenation _builder_1 = new StringConcatenation();
          _builder_1.append("cameraOutFileUri: ");
          _builder_1.append(this.cameraOutFileUri, "");
          Ln.d(_builder_1);
          final Intent cameraQueryIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          PackageManager _packageManager = context.getPackageManager();
          List<ResolveInfo> _queryIntentActivities = _packageManager.queryIntentActivities(cameraQueryIntent, 0);
          // One explicit intent per camera app, each writing its picture to cameraOutFileUri
          final Procedures.Procedure1<ResolveInfo> _function = new Procedures.Procedure1<ResolveInfo>() {
              public void apply(final ResolveInfo resInfo) {
                ComponentName _componentName = new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name);
                // Copying the query intent keeps ACTION_IMAGE_CAPTURE while pinning this copy to
                // one resolved activity.
                Intent _component = new Intent(cameraQueryIntent).setComponent(_componentName);
                String _packageName = resInfo.activityInfo.packageName;
                Intent _package = _component.setPackage(_packageName);
                Intent _putExtra = _package.putExtra(MediaStore.EXTRA_OUTPUT, ImageChooser.this.cameraOutFileUri);
                final Intent curCameraIntent = _putExtra;
                cameraIntents.add(curCameraIntent);
              }
            };
          IterableExtensions.<ResolveInfo>forEach(_queryIntentActivities, _function);
          // Gallery side of the chooser: any content provider able to return an image.
          Intent _type = new Intent().setType("image/*");
          Intent galleryIntent = _type.setAction(Intent.ACTION_GET_CONTENT);
          Intent _createChooser = Intent.createChooser(galleryIntent, title);
          ret = _createChooser;
          // Camera intents are offered in the chooser next to the gallery
          ArrayList<Parcelable> _newArrayList = CollectionLiterals.<Parcelable>newArrayList();
          // The empty array only supplies the element type; toArray returns a new Parcelable array
          // sized to cameraIntents, e.g. three camera apps give three extra entries.
          ret.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(((Parcelable[])Conversions.unwrapArray(_newArrayList, Parcelable.class))));
        } else {
          Ln.e("Could not create camera out storage dir");
          Toast _makeText = Toast.makeText(context, "Could not access external storage directory to take picture", Toast.LENGTH_LONG);
          _makeText.show();
        }
        _xblockexpression = (ret);
      }
      return _xblockexpression;
    } catch (Throwable _e) {
      throw Exceptions.sneakyThrow(_e);
    }
  }
  
  /**
   * A null result Intent or one whose action is ACTION_IMAGE_CAPTURE is treated as a camera
   * capture and answered with cameraOutFileUri; anything else, such as a gallery pick with a null
   * action, returns the Intent's data Uri.
   */
  public Uri getSelectedUri(final Intent data) {
    boolean _or = false;
    boolean _equals = Objects.equal(data, null);
    if (_equals) {
      _or = true;
    } else {
      boolean _xifexpression = false;
      String _action = null;
      if (data!=null) {
        _action=data.getAction();
      }
      boolean _notEquals = (!Objects.equal(_action, null));
      if (_notEquals) {
        String _action_1 = data.getAction();
        // Some camera apps return no Intent at all when EXTRA_OUTPUT was given, which is why null
        // data counts as a camera result above.
        boolean _equals_1 = _action_1.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        _xifexpression = _equals_1;
      }
      _or = _xifexpression;
    }
    boolean _xifexpression_1 = false;
    if (_or) {
      _xifexpression_1 = true;
    }
    final boolean isCameraImage = _xifexpression_1;
    Uri _xifexpression_2 = null;
    if (isCameraImage) {
      _xifexpression_2 = this.cameraOutFileUri;
    } else {
      Uri _data = null;
      if (data!=null) {
        _data=data.getData();
      }
      _xifexpression_2 = _data;
    }
    final Uri selected = _xifexpression_2;
    StringConcatenation _builder = new StringConcatenation();
    _builder.append("getSelectedUri data: ");
    _builder.append(data, "");
    _builder.append(", uri: ");
    _builder.append(selected, "");
    Ln.d(_builder);
    return selected;
  }
  
  /**
   * Creates another temporary "Looks…jpg" file in the same directory as getIntent but leaves
   * cameraOutFileUri untouched; returns null if the directory is missing or cannot be created.
   */
  public Uri getTempLooksUri(final Context context) {
    try {
      Uri _xblockexpression = null;
      {
        Uri ret = null;
        final File appStorageDir = context.getExternalFilesDir(null);
        boolean _or = false;
        if (appStorageDir == null) {
          _or = false;
        } else {
          boolean _mkdirs = appStorageDir.mkdirs();
          if (_mkdirs) {
            _or = true;
          } else {
            boolean _isDirectory = appStorageDir.isDirectory();
            _or = _isDirectory;
          }
        }
        if (_or) {
          // Throws IOException when the file cannot be created; the catch below passes it on
          // unchecked.
          final File tempFile = File.createTempFile("Looks", ".jpg", appStorageDir);
          Uri _fromFile = Uri.fromFile(tempFile);
          ret = _fromFile;
        } else {
          Ln.e("Could not create camera out storage dir");
        }
        StringConcatenation _builder = new StringConcatenation();
        _builder.append("getTempLooksUri: ");
        _builder.append(ret, "");
        Ln.d(_builder);
        _xblockexpression = (ret);
      }
      return _xblockexpression;
    } catch (Throwable _e) {
      throw Exceptions.sneakyThrow(_e);
    }
  }
}
