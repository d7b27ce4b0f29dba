/*
 * Lets the user tag products on a look's image and then move on to the title and description step.
 * Tapping the image offers two ways to pick a product, search or the user's bag; each records the
 * tap point and opens another screen with this fragment as target, and the choice comes back
 * through onProductSelected, which pins the product at that point. The tap point is saved in
 * instance state because this fragment may be recreated while the other screen is shown. Removing
 * a tag drops the product from the look, and Next, enabled only while the look has at least one
 * product, passes the whole look on to LookEditDetailFragment.
 */
package com.velvavex.android.fragment;

import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.common.base.Objects;
import com.velvavex.android.R;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.Prefs_;
import com.velvavex.android.server.model.Look;
import com.velvavex.android.server.model.Product;
import com.velvavex.android.util.BundleBuilder;
import com.velvavex.android.view.LookImageView;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.Procedures;

@SuppressWarnings("all")
public class LookEditTagFragment extends BaseSherlockFragment implements ProductSearchFragmentTarget {
  private LookImageView lookImageView;

  private Button nextButton;

  private Look look;

  /**
   * Where the image was last tapped; set just before leaving for product selection and read when
   * the product comes back.
   */
  private PointF mostRecentTapPoint;

  @Inject
  Prefs_ prefs;

  /**
   * Builds the event that opens this screen with the look under "look", the key onCreate reads.
   */
  public static TopLevelNavigationEvent viaTopLevelNavigation(final Look look) {
    Class<LookEditTagFragment> _class = LookEditTagFragment.class;
    BundleBuilder _bundleBuilder = new BundleBuilder();
    BundleBuilder _putParcelable = _bundleBuilder.putParcelable("look", look);
    Bundle _build = _putParcelable.build();
    TopLevelNavigationEvent _topLevelNavigationEvent = new TopLevelNavigationEvent(_class, _build);
    return _topLevelNavigationEvent;
  }

  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setHasOptionsMenu(true);
    // On recreation both the edited look and the pending tap point are restored; on first creation
    // only the look comes from the arguments.
    boolean _notEquals = (!Objects.equal(savedInstanceState, null));
    if (_notEquals) {
      Parcelable _get = savedInstanceState.getParcelable("look");
      this.look = ((Look) _get);
      Parcelable _get_1 = savedInstanceState.getParcelable("mostRecentTapPoint");
      this.mostRecentTapPoint = ((PointF) _get_1);
    } else {
      Parcelable _get_2 = this.getArguments().getParcelable("look");
      this.look = ((Look) _get_2);
    }
  }

  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("look", this.look);
    outState.putParcelable("mostRecentTapPoint", this.mostRecentTapPoint);
  }

  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    View _inflate = inflater.inflate(R.layout.fragment_look_edit_tag, container, false);
    return _inflate;
  }

  public void onViewCreated(final View fragmentView, final Bundle savedInstanceState) {
    super.onViewCreated(fragmentView, savedInstanceState);
    String _image_url = this.look.image_url;
    final Uri imageUri = Uri.parse(_image_url);
    View _findViewById = fragmentView.findViewById(R.id.look_image_view);
    this.lookImageView = ((LookImageView) _findViewById);
    this.lookImageView.setImageUri(imageUri);
    final Procedures.Procedure0 _function = new Procedures.Procedure0() {
        public void apply() {
          // The point is stored before navigating because onProductSelected, which places the tag,
          // runs after the image view may have been destroyed.
          PointF _mostRecentTapPoint = LookEditTagFragment.this.lookImageView.getMostRecentTapPoint();
          LookEditTagFragment.this.mostRecentTapPoint = _mostRecentTapPoint;
          Bus _bus = LookEditTagFragment.this.getBus();
          // Opens product search with an empty query and this fragment as the target that receives
          // the pick.
          TopLevelNavigationEvent _viaTopLevelNavigationEvent = ProductSearchFragment.viaTopLevelNavigationEvent("", LookEditTagFragment.this);
          _bus.post(_viaTopLevelNavigationEvent);
        }
      };
    this.lookImageView.setNewTagViaSearchClickCallback(_function);
    final Procedures.Procedure0 _function_1 = new Procedures.Procedure0() {
        public void apply() {
          PointF _mostRecentTapPoint = LookEditTagFragment.this.lookImageView.getMostRecentTapPoint();
          LookEditTagFragment.this.mostRecentTapPoint = _mostRecentTapPoint;
          Bus _bus = LookEditTagFragment.this.getBus();
          // The stored user id must be a decimal string, since it is parsed with Long.parseLong to
          // choose whose bag is shown.
          Long _parseLong = Long.parseLong(LookEditTagFragment.this.prefs.userId().get());
          TopLevelNavigationEvent _viaTopLevelNavigation = BagLandingFragment.viaTopLevelNavigation((_parseLong).longValue(), null, LookEditTagFragment.this, "Looks like you haven\'t bagged any products yet!  Try going back and tapping on the magnifying glass to search for a product by name.");
          _bus.post(_viaTopLevelNavigation);
        }
      };
    this.lookImageView.setNewTagViaBagClickCallback(_function_1);
    final Procedures.Procedure1<Product> _function_2 = new Procedures.Procedure1<Product>() {
        public void apply(final Product it) {
          // Deleting a tag removes the product from the look; next is disabled once none is left.
          LookEditTagFragment.this.look.products.remove(it);
          LookEditTagFragment.this.nextButton.setEnabled(!LookEditTagFragment.this.look.products.isEmpty());
        }
      };
    this.lookImageView.setDeleteTagCallback(_function_2);
    // Existing tags are redrawn on every view creation, including products added while the view
    // was gone.
    for (final Product lookProduct : this.look.products) {
      this.lookImageView.addLookProduct(lookProduct);
    }
    View _findViewById_1 = fragmentView.findViewById(R.id.next);
    this.nextButton = ((Button) _findViewById_1);
    // Next starts enabled only when the look already has a product, for example a look reopened
    // with two tags.
    boolean _isEmpty = this.look.products.isEmpty();
    boolean _not = (!_isEmpty);
    this.nextButton.setEnabled(_not);
    View.OnClickListener _function_3 = new View.OnClickListener() {
        public void onClick(final View it) {
          Bus _bus = LookEditTagFragment.this.getBus();
          Class<LookEditDetailFragment> _class = LookEditDetailFragment.class;
          BundleBuilder _bundleBuilder = new BundleBuilder();
          BundleBuilder _putParcelable = _bundleBuilder.putParcelable("look", LookEditTagFragment.this.look);
          Bundle _build = _putParcelable.build();
          TopLevelNavigationEvent _topLevelNavigationEvent = new TopLevelNavigationEvent(_class, _build);
          _bus.post(_topLevelNavigationEvent);
        }
      };
    this.nextButton.setOnClickListener(_function_3);
  }

  public void onDestroyView() {
    super.onDestroyView();
    this.lookImageView = null;
    this.nextButton = null;
  }

  /**
   * Can arrive while this fragment has no view, hence the null checks; the product is still added
   * to the look, so onViewCreated will draw its tag later. mostRecentTapPoint must have been set
   * by one of the tap callbacks.
   */
  public void onProductSelected(final Product product) {
    {
      // The tag's position is the recorded tap point copied unchanged.
      product.pic_x = this.mostRecentTapPoint.x;
      product.pic_y = this.mostRecentTapPoint.y;
      this.look.products.add(product);
      boolean _notEquals = (!Objects.equal(this.lookImageView, null));
      if (_notEquals) {
        this.lookImageView.addLookProduct(product);
      }
      boolean _notEquals_1 = (!Objects.equal(this.nextButton, null));
      if (_notEquals_1) {
        this.nextButton.setEnabled(true);
      }
    }
  }
}
