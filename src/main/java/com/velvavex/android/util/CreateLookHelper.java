/*
 * Runs the create-look flow for a fragment: pick an image through an app chooser, crop it into a
 * temporary file, then open LookEditTagFragment with a new Look built from the crop. Call init
 * first, because it sets the fragment used to launch each step and restores any product chosen
 * before a recreation; onSaveInstanceState writes that product and the chooser state back. The
 * host fragment must forward onActivityResult here. This class claims the two request codes it
 * issues and returns false for any other code, so the host can handle those itself.
 */
package com.velvavex.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.android.camera.CropImageIntentBuilder;
import com.calretra.image.ImageChooser;
import com.google.common.base.Objects;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.fragment.LookEditTagFragment;
import com.velvavex.android.server.model.Look;
import com.velvavex.android.server.model.Product;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;

import roboguice.util.Ln;

@SuppressWarnings("all")
public class CreateLookHelper {

    /**
     * These codes go through the host fragment's startActivityForResult, so the host must not use
     * 902 or 903 for its own requests.
     */
    private static final int REQUEST_LOOK_WITHOUT_PRODUCT = 902;
    private static final int REQUEST_CROP = 903;

    @Inject
    PrApp app;

    @Inject
    ImageChooser imageChooser;

    private Fragment fragment;
    private Product initialProduct;

    /**
     * Returns the restored product, or null when starting fresh.
     */
    public Product init(Fragment _fragment, Bundle savedInstanceState) {
        fragment = _fragment;
        imageChooser.init(savedInstanceState);
        if ((!Objects.equal(savedInstanceState, null))) {
            initialProduct = ((Product) savedInstanceState.getParcelable("initialProduct"));
        } else {
            initialProduct = null;
        }
        return initialProduct;
    }

    public void onSaveInstanceState(Bundle outState) {
        imageChooser.onSaveInstanceState(outState);
        outState.putParcelable("initialProduct", initialProduct);
    }

    /**
     * The product may be null, which gives a look with no products. If the chooser returns no
     * intent, nothing starts, but the product is still stored.
     */
    public void beginCreateLook(Product withProduct) {
        initialProduct = withProduct;
        FragmentActivity activity = fragment.getActivity();
        Intent chooserIntent = imageChooser.getIntent(activity, "Pick an App");
        if ((!Objects.equal(chooserIntent, null))) {
            fragment.startActivityForResult(chooserIntent, REQUEST_LOOK_WITHOUT_PRODUCT);
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (((requestCode == REQUEST_LOOK_WITHOUT_PRODUCT) && (resultCode == Activity.RESULT_OK))) {
            Uri imgUri = imageChooser.getSelectedUri(data);
            boolean _notEquals = (!Objects.equal(imgUri, null));
            if (_notEquals) {
                Uri tempImgUri = imageChooser.getTempLooksUri(app);
                boolean _equals = Objects.equal(tempImgUri, null);
                // No temporary file means there is nowhere to write the crop, so the flow stops
                // after a toast and a log. It still returns true because the result has been
                // consumed.
                if (_equals) {
                    CharSequence _string = "Could not create the look image, ensure your phone has enough memory free.";
                    Toast.makeText(app, _string, Toast.LENGTH_LONG).show();
                    Ln.e("Could not make temp looks URI");
                    return true;
                }
                // The crop output goes to tempImgUri; the source image is scaled, and scaled up
                // when it is smaller than the target.
                final CropImageIntentBuilder cropIntent = new CropImageIntentBuilder(0, 0, 0, 0, tempImgUri);
                cropIntent.setSourceImage(imgUri);
                cropIntent.setScale(true);
                cropIntent.setScaleUpIfNeeded(true);
                Intent _intent = cropIntent.getIntent(fragment.getActivity());
                fragment.startActivityForResult(_intent, REQUEST_CROP);
            } else {
                Ln.e("No URI returned from imageChooser");
            }
        } else {
            if ((requestCode == REQUEST_CROP)) {
                if ((resultCode == Activity.RESULT_OK)) {
                    LookEditTagFragment newFragment = new LookEditTagFragment();
                    Bundle _bundle = new Bundle();
                    Bundle args = ObjectExtensions.<Bundle>operator_doubleArrow(_bundle, new Procedure1<Bundle>() {
                        @Override
                        public void apply(Bundle it) {
                            Look look = new Look();
                            // The cropped image's location is read from the result intent's action
                            // string.
                            look.image_url = data.getAction();
                            boolean _notEquals_1 = (!Objects.equal(initialProduct, null));
                            if (_notEquals_1) {
                                // Sets the stored product's pic_x and pic_y to 50 in place, then
                                // adds it as the look's only product.
                                initialProduct.pic_y = 50.0F;
                                initialProduct.pic_x = 50.0F;
                                look.products.add(initialProduct);
                            }
                            it.putParcelable("look", look);
                        }
                    });
                    newFragment.setArguments(args);
                    FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
                    // Replaces the activity's content view, and the back-stack entry lets Back
                    // return to the previous screen.
                    transaction.replace(android.R.id.content, newFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    Ln.e("Result not OK for crop image");
                }
            }
        }
        // Returns true for 902 or 903 whatever the result code. For example, a cancelled crop
        // (903, not OK) only logs but still returns true, while 904 returns false.
        boolean _or = false;
        if ((requestCode == REQUEST_LOOK_WITHOUT_PRODUCT)) {
            _or = true;
        } else {
            _or = ((requestCode == REQUEST_CROP) || _or);
        }
        return _or;
    }
}
