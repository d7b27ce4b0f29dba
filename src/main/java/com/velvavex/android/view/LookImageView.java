/*
 * Shows an image in a FillingImageView and overlays one tag view per Product, placing each tag at
 * the product's pic_x and pic_y percentages of the image view's size. When the image view finishes
 * sizing, its content-set listener repositions every tag and then forwards to this view's own
 * listener. While editing is enabled, taps on the image open or close a tap menu with search and
 * bag buttons; otherwise they toggle the tags' enabled state. LookTagView children call back here
 * to drag, tap or delete tags, and drags write new percentages straight into the tagged Product.
 */
package com.velvavex.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calretra.util.Extensions;
import com.calretra.util.ViewExtension;
import com.google.common.base.Objects;
import com.velvavex.android.R;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.PrApp;
import com.velvavex.android.fragment.ProductFragment;
import com.velvavex.android.server.model.Product;
import com.velvavex.android.util.ContextExtension;
import com.velvavex.android.util.InjectUtil;
import com.velvavex.android.util.PositionController;
import com.velvavex.android.util.PositionResult;
import com.velvavex.android.util.ViewEnabler;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions.Function0;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.MapExtensions;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure0;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure1;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure2;
import org.eclipse.xtext.xbase.lib.Procedures.Procedure3;

/**
 * A view that displays an image at large-ish size and lays Look tags on top of it.
 */
@SuppressWarnings("all")
public class LookImageView extends FrameLayout {
  /**
   * Filled by InjectUtil.inject at the start of the constructor, together with the other injected
   * fields below.
   */
  @Inject
  PrApp app;
  
  @Inject
  @Extension
  Extensions extensions;
  
  @Inject
  Bus bus;
  
  /**
   * First child of this frame; tag views and the tap menu are added after it and so are drawn on
   * top of the image.
   */
  private final FillingImageView imageView;
  
  /**
   * Products in insertion order, kept in step with the map below by the add and remove paths.
   */
  private final ArrayList<Product> lookProducts = CollectionLiterals.<Product>newArrayList();
  
  /**
   * Maps each product to its tag view so a product can be removed or repositioned; its keys are
   * the products whose tag views have already been created.
   */
  private final HashMap<Product,View> lookProductToTagView = CollectionLiterals.<Product, View>newHashMap();
  
  public LookImageView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    // Fills the @Inject fields using the application context.
    InjectUtil.inject(context.getApplicationContext(), this);
    FillingImageView _fillingImageView = new FillingImageView(context);
    this.imageView = _fillingImageView;
    // The image view fills the frame; CENTER_INSIDE keeps the whole drawable visible without
    // upscaling it, while the FillingImageView resizes itself.
    this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    this.imageView.setAdjustViewBounds(true);
    LayoutParams _layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    this.imageView.setLayoutParams(_layoutParams);
    this.addView(this.imageView);
    // Tag positions are stored as percentages, so after the image view resizes they are recomputed
    // in pixels before the outer listener runs.
    final Procedure0 _function = new Procedure0() {
      public void apply() {
        LookImageView.this.repositionTagViews();
        Procedure0 _contentSetListener = LookImageView.this.getContentSetListener();
        boolean _notEquals = (!Objects.equal(_contentSetListener, null));
        if (_notEquals) {
          Procedure0 _contentSetListener_1 = LookImageView.this.getContentSetListener();
          _contentSetListener_1.apply();
        }
      }
    };
    this.imageView.setContentSetListener(_function);
    LayoutInflater _layoutInflater = ContextExtension.getLayoutInflater(context);
    // Inflated with this view as root but not attached, so it receives FrameLayout params and
    // stays hidden until a tap adds it.
    RelativeLayout _cast = ((RelativeLayout) _layoutInflater.inflate(R.layout.snippet_look_image_view_tap_menu_view, this, false));
    this.tapMenuView = _cast;
    LinearLayout _cast_1 = ((LinearLayout) this.tapMenuView.findViewById(R.id.menu_container));
    this.tapMenuMenuContainer = _cast_1;
    ImageView _cast_2 = ((ImageView) this.tapMenuView.findViewById(R.id.tap_position));
    this.tapMenuTap = _cast_2;
    View _findViewById = this.tapMenuView.findViewById(R.id.search_button);
    final View.OnClickListener _function_1 = new View.OnClickListener() {
      public void onClick(final View view) {
        Procedure0 _newTagViaSearchClickCallback = LookImageView.this.getNewTagViaSearchClickCallback();
        if (_newTagViaSearchClickCallback!=null) {
          _newTagViaSearchClickCallback.apply();
        }
      }
    };
    _findViewById.setOnClickListener(_function_1);
    View _findViewById_1 = this.tapMenuView.findViewById(R.id.bag_button);
    final View.OnClickListener _function_2 = new View.OnClickListener() {
      public void onClick(final View view) {
        Procedure0 _newTagViaBagClickCallback = LookImageView.this.getNewTagViaBagClickCallback();
        if (_newTagViaBagClickCallback!=null) {
          _newTagViaBagClickCallback.apply();
        }
      }
    };
    _findViewById_1.setOnClickListener(_function_2);
    final Procedure3<View, Float, Float> _function_3 = new Procedure3<View, Float, Float>() {
      public void apply(final View view, final Float x, final Float y) {
        boolean _editingEnabled = LookImageView.this.getEditingEnabled();
        if (_editingEnabled) {
          ViewParent _parent = LookImageView.this.tapMenuView.getParent();
          boolean _equals = Objects.equal(_parent, null);
          if (_equals) {
            // x and y are relative to the image view; the tap point is stored as clamped
            // percentages, which the search and bag callbacks can read through
            // getMostRecentTapPoint.
            int _intValue = x.intValue();
            int _intValue_1 = y.intValue();
            Point _point = new Point(_intValue, _intValue_1);
            PointF tapPoint = LookImageView.this.convertTagViewScaledPointToPercentagePoint(_point);
            LookImageView.this.setMostRecentTapPoint(tapPoint);
            // Adding the image view's left and top turns image coordinates into this frame's
            // coordinates, e.g. a tap at (50, 80) with the image at left 20, top 0 places the menu
            // at (70, 80).
            int _intValue_2 = x.intValue();
            int _left = LookImageView.this.imageView.getLeft();
            int parentX = (_intValue_2 + _left);
            int _intValue_3 = y.intValue();
            int _top = LookImageView.this.imageView.getTop();
            int parentY = (_intValue_3 + _top);
            // Positioning runs before addView, so the margins are already set when the menu is
            // first laid out.
            LookImageView.this.positionTapMenu(parentX, parentY);
            LookImageView.this.addView(LookImageView.this.tapMenuView);
          } else {
            // A tap while the menu is showing only closes it, without recording a new point.
            LookImageView.this.removeView(LookImageView.this.tapMenuView);
          }
        } else {
          // With no tags there is nothing to toggle.
          int _size = LookImageView.this.lookProductToTagView.size();
          boolean _greaterThan = (_size > 0);
          if (_greaterThan) {
            final Function0<List<View>> _function = new Function0<List<View>>() {
              public List<View> apply() {
                List<View> _list = IterableExtensions.<View>toList(LookImageView.this.lookProductToTagView.values());
                return _list;
              }
            };
            // The new state is the opposite of the enabled state of whichever tag view the HashMap
            // yields first; ViewEnabler applies it to the current list of tag views.
            ViewEnabler viewEnabler = new ViewEnabler(_function, true);
            Collection<View> _values = LookImageView.this.lookProductToTagView.values();
            Iterator<View> _iterator = _values.iterator();
            View _next = _iterator.next();
            boolean _isEnabled = _next.isEnabled();
            boolean _not = (!_isEnabled);
            viewEnabler.setEnabled(_not);
          }
        }
      }
    };
    ViewExtension.setOnClickWithXyListener(this.imageView, _function_3);
  }
  
  private Procedure0 _contentSetListener;
  
  public Procedure0 getContentSetListener() {
    return this._contentSetListener;
  }
  
  public void setContentSetListener(final Procedure0 contentSetListener) {
    this._contentSetListener = contentSetListener;
  }
  
  /**
   * Defaults to true; when false, image taps toggle the tags, tag taps navigate to the product and
   * drags are ignored.
   */
  private boolean _editingEnabled = true;
  
  public boolean getEditingEnabled() {
    return this._editingEnabled;
  }
  
  public void setEditingEnabled(final boolean editingEnabled) {
    this._editingEnabled = editingEnabled;
  }
  
  /**
   * Percentage coordinates (0 to 100 on each axis) of the tap that last opened the menu; saved and
   * restored with the instance state.
   */
  private PointF _mostRecentTapPoint;
  
  public PointF getMostRecentTapPoint() {
    return this._mostRecentTapPoint;
  }
  
  public void setMostRecentTapPoint(final PointF mostRecentTapPoint) {
    this._mostRecentTapPoint = mostRecentTapPoint;
  }
  
  private Procedure0 _newTagViaSearchClickCallback;
  
  public Procedure0 getNewTagViaSearchClickCallback() {
    return this._newTagViaSearchClickCallback;
  }
  
  public void setNewTagViaSearchClickCallback(final Procedure0 newTagViaSearchClickCallback) {
    this._newTagViaSearchClickCallback = newTagViaSearchClickCallback;
  }
  
  private Procedure0 _newTagViaBagClickCallback;
  
  public Procedure0 getNewTagViaBagClickCallback() {
    return this._newTagViaBagClickCallback;
  }
  
  public void setNewTagViaBagClickCallback(final Procedure0 newTagViaBagClickCallback) {
    this._newTagViaBagClickCallback = newTagViaBagClickCallback;
  }
  
  /**
   * Receives the deleted Product after its tag view has been removed.
   */
  private Procedure1 _deleteTagCallback;
  
  public Procedure1 getDeleteTagCallback() {
    return this._deleteTagCallback;
  }
  
  public void setDeleteTagCallback(final Procedure1 deleteTagCallback) {
    this._deleteTagCallback = deleteTagCallback;
  }
  
  /**
   * Inflated once in the constructor and reused; the menu is showing exactly when this view has a
   * parent.
   */
  private final RelativeLayout tapMenuView;
  
  private final LinearLayout tapMenuMenuContainer;
  
  private final ImageView tapMenuTap;
  
  @Override
  protected void onRestoreInstanceState(final Parcelable parcelableState) {
    // Only a Bundle written by onSaveInstanceState carries the extra key; any other state goes to
    // the superclass unchanged.
    boolean _not = (!(parcelableState instanceof Bundle));
    if (_not) {
      super.onRestoreInstanceState(parcelableState);
    } else {
      Bundle state = ((Bundle) parcelableState);
      Parcelable _parcelable = state.getParcelable("superState");
      super.onRestoreInstanceState(_parcelable);
      PointF _parcelable_1 = state.<PointF>getParcelable("mostRecentTapPoint");
      this.setMostRecentTapPoint(_parcelable_1);
    }
  }
  
  @Override
  protected Parcelable onSaveInstanceState() {
    // Wraps the superclass state so the tap point survives recreation; Android only saves state
    // for views that have an id.
    Bundle state = new Bundle();
    Parcelable _onSaveInstanceState = super.onSaveInstanceState();
    state.putParcelable("superState", _onSaveInstanceState);
    PointF _mostRecentTapPoint = this.getMostRecentTapPoint();
    state.putParcelable("mostRecentTapPoint", _mostRecentTapPoint);
    return state;
  }
  
  public void setImageUri(final Uri imageUri) {
    String _scheme = imageUri.getScheme();
    String _lowerCase = _scheme.toLowerCase();
    // Lowercasing before the prefix check covers HTTP, http and https, which load asynchronously
    // through Picasso; other schemes such as content or file are set directly on the image view.
    boolean _startsWith = _lowerCase.startsWith("http");
    if (_startsWith) {
      Picasso _picasso = PrApp.getPicasso();
      RequestCreator _load = _picasso.load(imageUri);
      _load.into(this.imageView);
    } else {
      this.imageView.setImageURI(imageUri);
    }
  }
  
  public void addLookProduct(final Product lookProduct) {
    this.lookProducts.add(lookProduct);
    boolean _or = false;
    // Before layout the measured size is 0 and there is no image size to convert percentages with,
    // so tag creation waits until just before the next draw.
    int _measuredWidth = this.getMeasuredWidth();
    boolean _equals = (_measuredWidth == 0);
    if (_equals) {
      _or = true;
    } else {
      int _measuredHeight = this.getMeasuredHeight();
      boolean _equals_1 = (_measuredHeight == 0);
      _or = _equals_1;
    }
    if (_or) {
      final Function0<Boolean> _function = new Function0<Boolean>() {
        public Boolean apply() {
          LookImageView.this.addLookProductTagViewAssumingMeasured(lookProduct);
          return Boolean.valueOf(true);
        }
      };
      ViewExtension.runOnPreDraw(this, true, _function);
    } else {
      this.addLookProductTagViewAssumingMeasured(lookProduct);
    }
  }
  
  public void removeLookProduct(final Product lookProduct) {
    // Drops the product from both collections and detaches its tag view from this frame.
    this.lookProducts.remove(lookProduct);
    HashMap<Product,View> _lookProductToTagView = this.lookProductToTagView;
    View _get = _lookProductToTagView.remove(lookProduct);
    this.removeView(_get);
  }
  
  private void addLookProductTagViewAssumingMeasured(final Product lookProduct) {
    String _name = lookProduct.name;
    float _pic_x = lookProduct.pic_x;
    float _pic_y = lookProduct.pic_y;
    final LookTagView view = this.createTagView(_name, _pic_x, _pic_y);
    // The Product is stored as the view tag; every LookTagView callback here casts getTag() back
    // to Product.
    view.setTag(lookProduct);
    this.lookProductToTagView.put(lookProduct, view);
    this.addView(view);
  }
  
  /**
   * Creates a tag view showing the given text at the given percentage position.
   */
  private LookTagView createTagView(final String text, final float percentageX, final float percentageY) {
    Context _context = this.getContext();
    LayoutInflater _layoutInflater = ContextExtension.getLayoutInflater(_context);
    // Inflated with this frame as root so it gets FrameLayout params, and positioned before it is
    // added.
    final LookTagView tagView = ((LookTagView) _layoutInflater.inflate(R.layout.snippet_look_image_view_tag_view, this, false));
    tagView.setText(text);
    this.positionTagView(tagView, percentageX, percentageY);
    return tagView;
  }
  
  private void positionTagView(final View tagView, final float percentageX, final float percentageY) {
    // The pixel point inside the image view is shifted by the image view's left and top into this
    // frame's coordinates, and PositionController then places the tag there.
    Point _convertTagViewPercentagePointToScaledPoint = this.convertTagViewPercentagePointToScaledPoint(percentageX, percentageY);
    final Point pointOfTopLeftCorner = _convertTagViewPercentagePointToScaledPoint;
    int _x = pointOfTopLeftCorner.x;
    int _left = this.imageView.getLeft();
    int parentX = (_x + _left);
    int _y = pointOfTopLeftCorner.y;
    int _top = this.imageView.getTop();
    int parentY = (_y + _top);
    PositionResult _position = PositionController.position(tagView, 0, 0, this, parentX, parentY);
    PositionResult res = _position.applyToFrameLayoutChild(tagView);
    Resources _resources = this.getResources();
    // The flip flags from placement choose the background: flipX with flipY gives looks_tag_ur,
    // flipX alone looks_tag_lr, flipY alone looks_tag_ul and neither looks_tag_ll.
    int _xifexpression = 0;
    boolean _isFlipX = res.isFlipX();
    if (_isFlipX) {
      int _xifexpression_1 = 0;
      boolean _isFlipY = res.isFlipY();
      if (_isFlipY) {
        _xifexpression_1 = R.drawable.looks_tag_ur;
      } else {
        _xifexpression_1 = R.drawable.looks_tag_lr;
      }
      _xifexpression = _xifexpression_1;
    } else {
      int _xifexpression_2 = 0;
      boolean _isFlipY_1 = res.isFlipY();
      if (_isFlipY_1) {
        _xifexpression_2 = R.drawable.looks_tag_ul;
      } else {
        _xifexpression_2 = R.drawable.looks_tag_ll;
      }
      _xifexpression = _xifexpression_2;
    }
    Drawable _drawable = _resources.getDrawable(_xifexpression);
    tagView.setBackgroundDrawable(_drawable);
  }
  
  private void positionTapMenu(final int parentX, final int parentY) {
    // Measured as a horizontal row first to learn the full menu width.
    this.tapMenuMenuContainer.setOrientation(LinearLayout.HORIZONTAL);
    this.tapMenuMenuContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    int _measuredWidth = this.tapMenuMenuContainer.getMeasuredWidth();
    boolean flipped = false;
    int offsetX = 0;
    int offsetY = 0;
    int _width = this.getWidth();
    int _div = (_measuredWidth / 2);
    int _minus = (_width - _div);
    boolean _or = false;
    // If a centred horizontal menu would cross either side edge, it is switched to vertical; e.g.
    // with a 600 pixel wide frame and a 200 pixel menu, x below 100 or above 500 goes vertical,
    // while x = 300 stays horizontal with offsetX 100.
    boolean _lessThan = (parentX < (_measuredWidth / 2));
    if (_lessThan) {
      _or = true;
    } else {
      boolean _greaterThan = (parentX > _minus);
      _or = _greaterThan;
    }
    if (_or) {
      this.tapMenuMenuContainer.setOrientation(LinearLayout.VERTICAL);
      // Uses the horizontal width measured above, not the vertical height.
      offsetY = ((-_measuredWidth) / 2);
      flipped = true;
    } else {
      offsetX = (_measuredWidth / 2);
    }
    // Measured again because the orientation may have changed; the tap marker is measured for the
    // margin and padding steps below.
    this.tapMenuMenuContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    this.tapMenuTap.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    LinearLayout _linearLayout = this.tapMenuMenuContainer;
    PositionResult _positionController = PositionController.position(_linearLayout, offsetX, offsetY, this, parentX, parentY);
    PositionResult posRes = _positionController.applyToFrameLayoutChild(this.tapMenuView);
    int _marginLeft = ViewExtension.getMarginLeft(this.tapMenuView);
    int _measuredWidth_1 = this.tapMenuTap.getMeasuredWidth();
    // The menu is moved up and left by the tap marker's size and padded by the same amount, which
    // leaves room for the marker above and to the left of the menu.
    int _minus_1 = (_marginLeft - _measuredWidth_1);
    ViewExtension.setMarginLeft(this.tapMenuView, _minus_1);
    int _marginTop = ViewExtension.getMarginTop(this.tapMenuView);
    int _measuredHeight = this.tapMenuTap.getMeasuredHeight();
    int _minus_2 = (_marginTop - _measuredHeight);
    ViewExtension.setMarginTop(this.tapMenuView, _minus_2);
    int _measuredWidth_2 = this.tapMenuTap.getMeasuredWidth();
    int _measuredHeight_1 = this.tapMenuTap.getMeasuredHeight();
    this.tapMenuView.setPadding(_measuredWidth_2, _measuredHeight_1, 0, 0);
    ViewGroup.LayoutParams _layoutParams = this.tapMenuTap.getLayoutParams();
    RelativeLayout.LayoutParams tapLp = ((RelativeLayout.LayoutParams) _layoutParams);
    ViewGroup.LayoutParams _layoutParams_1 = this.tapMenuView.getLayoutParams();
    boolean _isFlipX = posRes.isFlipX();
    boolean _isFlipY = posRes.isFlipY();
    int _measuredWidth_3 = this.tapMenuMenuContainer.getMeasuredWidth();
    int _measuredHeight_2 = this.tapMenuMenuContainer.getMeasuredHeight();
    int _measuredWidth_4 = this.tapMenuTap.getMeasuredWidth();
    int _measuredHeight_3 = this.tapMenuTap.getMeasuredHeight();
    // Relies on tapMenuView's params being FrameLayout params, which inflating with this frame as
    // root provides.
    this.addMarginsForTap(((LayoutParams) _layoutParams_1), tapLp, flipped, _isFlipX, _isFlipY, _measuredWidth_3, _measuredHeight_2, _measuredWidth_4, _measuredHeight_3);
    this.tapMenuTap.setLayoutParams(tapLp);
    ViewGroup.LayoutParams _layoutParams_2 = this.tapMenuMenuContainer.getLayoutParams();
    // Setting the same params again makes the container request a new layout.
    this.tapMenuMenuContainer.setLayoutParams(_layoutParams_2);
  }
  
  public int addMarginsForTap(final FrameLayout.LayoutParams menuLp, final RelativeLayout.LayoutParams lp, final boolean isVertical, final boolean isFlippedHoriz, final boolean isFlippedVert, final int menuWidth, final int menuHeight, final int tapWidth, final int tapHeight) {
    // Both margins start at minus half the tap marker size, centring the marker on its anchor;
    // integer division rounds toward zero, so a 21 pixel marker gives -10.
    int _minus = (-tapHeight);
    int _div = (_minus / 2);
    int marginTop = _div;
    int _minus_1 = (-tapWidth);
    int _div_1 = (_minus_1 / 2);
    int marginLeft = _div_1;
    // For a horizontal, unflipped menu with a 20x20 marker and a 200x50 menu: left = -10 + 100 =
    // 90 and top = -10 + 50 = 40. A vertical menu instead adds half the menu height to the top,
    // and adds the full menu width to the left only when flipped horizontally.
    if (isVertical) {
      int _div_2 = (menuHeight / 2);
      int _plus = (marginTop + _div_2);
      marginTop = _plus;
      int _xifexpression_2 = 0;
      if (isFlippedHoriz) {
        _xifexpression_2 = menuWidth;
      }
      int _plus_1 = (marginLeft + _xifexpression_2);
      marginLeft = _plus_1;
    } else {
      int _div_3 = (menuWidth / 2);
      int _plus_2 = (marginLeft + _div_3);
      marginLeft = _plus_2;
      int _marginTop = 0;
      if (!isFlippedVert) {
        _marginTop = menuHeight;
      }
      int _plus_3 = (marginTop + _marginTop);
      marginTop = _plus_3;
    }
    lp.leftMargin = marginLeft;
    lp.topMargin = marginTop;
    // Only marginTop is returned; both margins are written into lp.
    return marginTop;
  }
  
  private void repositionTagViews() {
    // Recomputes each tag's pixel position from its product's stored percentages.
    final Procedure2<Product, View> _function = new Procedure2<Product, View>() {
      public void apply(final Product lookProduct, final View tagView) {
        float _pic_x = lookProduct.pic_x;
        float _pic_y = lookProduct.pic_y;
        LookImageView.this.positionTagView(tagView, _pic_x, _pic_y);
      }
    };
    Map<Product,View> _lookProductToTagView = this.lookProductToTagView;
    MapExtensions.<Product, View>forEach(_lookProductToTagView, _function);
  }
  
  private PointF convertTagViewScaledPointToPercentagePoint(final Point scaledPoint) {
    PointF percentagePoint = new PointF();
    int _width = this.imageView.getWidth();
    // Percent = 100 * pixel / size, clamped to 0..100; e.g. with width 400, x = 100 gives 25,
    // while x = -30 gives 0 and x = 500 gives 100.
    float _mult = (100.0f * scaledPoint.x);
    float _div = (_mult / _width);
    float _max = Math.max(0.0f, _div);
    float _min = Math.min(100.0f, _max);
    percentagePoint.x = _min;
    int _height = this.imageView.getHeight();
    float _mult_1 = (100.0f * scaledPoint.y);
    float _div_1 = (_mult_1 / _height);
    float _max_1 = Math.max(0.0f, _div_1);
    float _min_1 = Math.min(100.0f, _max_1);
    percentagePoint.y = _min_1;
    return percentagePoint;
  }
  
  /**
   * Converts a percentage point (0.0 to 100.0 on both axes) to a point in image view pixels.
   * Returns (0, 0) while the image view has no drawable.
   */
  private Point convertTagViewPercentagePointToScaledPoint(final float percentageX, final float percentageY) {
    Point scaledPoint = new Point();
    boolean _notEquals = (!Objects.equal(this.imageView.getDrawable(), null));
    if (_notEquals) {
      int _width = this.imageView.getWidth();
      // Pixel = size * percent / 100, truncated; e.g. 25 percent of a 400 pixel width gives 100.
      float _mult = (_width * (percentageX / 100.0f));
      Float _float = new Float(_mult);
      int _intValue = _float.intValue();
      scaledPoint.x = _intValue;
      int _height = this.imageView.getHeight();
      float _mult_1 = (_height * (percentageY / 100.0f));
      Float _float_1 = new Float(_mult_1);
      int _intValue_1 = _float_1.intValue();
      scaledPoint.y = _intValue_1;
    }
    return scaledPoint;
  }
  
  void beginLookTagViewDrag(final LookTagView lookTagView, final MotionEvent ev) {
    ViewParent _parent = this.getParent();
    // Stops ancestors such as scrolling containers from taking over the touch stream while a tag
    // is dragged; endLookTagViewDrag releases it.
    _parent.requestDisallowInterceptTouchEvent(true);
  }
  
  void dragLookTagView(final LookTagView lookTagView, final MotionEvent ev, final int scaledX, final int scaledY) {
    boolean _editingEnabled = this.getEditingEnabled();
    if (_editingEnabled) {
      Point scaledPoint = new Point(scaledX, scaledY);
      // The dragged position is clamped to percentages and written into the tagged Product, so the
      // model follows the tag as it moves.
      PointF pctPoint = this.convertTagViewScaledPointToPercentagePoint(scaledPoint);
      Object _tag = lookTagView.getTag();
      float _x = pctPoint.x;
      ((Product) _tag).pic_x = _x;
      Object _tag_1 = lookTagView.getTag();
      float _y = pctPoint.y;
      ((Product) _tag_1).pic_y = _y;
      float _x_1 = pctPoint.x;
      float _y_1 = pctPoint.y;
      this.positionTagView(lookTagView, _x_1, _y_1);
    }
  }
  
  void endLookTagViewDrag(final LookTagView lookTagView, final MotionEvent ev) {
    ViewParent _parent = this.getParent();
    _parent.requestDisallowInterceptTouchEvent(false);
  }
  
  Point getLookTagViewPoint(final LookTagView lookTagView) {
    Object _tag = lookTagView.getTag();
    Product lookProduct = ((Product) _tag);
    float _pic_x = lookProduct.pic_x;
    float _pic_y = lookProduct.pic_y;
    // Returned in image view pixels, without the image view's left and top offset, which are the
    // same coordinates dragLookTagView expects.
    Point _convertTagViewPercentagePointToScaledPoint = this.convertTagViewPercentagePointToScaledPoint(_pic_x, _pic_y);
    return _convertTagViewPercentagePointToScaledPoint;
  }
  
  /**
   * Toggles the tag's delete button while editing; otherwise navigates to the tagged product.
   */
  void onLookTagViewTapped(final LookTagView lookTagView) {
    boolean _editingEnabled = this.getEditingEnabled();
    if (_editingEnabled) {
      boolean _deleteButtonVisible = lookTagView.getDeleteButtonVisible();
      boolean _not = (!_deleteButtonVisible);
      lookTagView.setDeleteButtonVisible(_not);
    } else {
      Object _tag = lookTagView.getTag();
      Product product = ((Product) _tag);
      long _id = product.id;
      String _string = Long.valueOf(_id).toString();
      // Outside editing, a tap posts on the Otto bus a navigation event built from the product id
      // as a string and the BAG value.
      final TopLevelNavigationEvent event = ProductFragment.viaTopLevelNavigationEvent(_string, "BAG");
      this.bus.post(event);
    }
  }
  
  void onLookTagViewDeleted(final LookTagView lookTagView) {
    Object _tag = lookTagView.getTag();
    final Product lookProduct = ((Product) _tag);
    // The tag is removed from the list, the map and the layout before the callback runs, so the
    // callback sees it already gone.
    this.lookProducts.remove(lookProduct);
    this.lookProductToTagView.remove(lookProduct);
    this.removeView(lookTagView);
    Procedure1 _deleteTagCallback = this.getDeleteTagCallback();
    boolean _notEquals = (!Objects.equal(_deleteTagCallback, null));
    if (_notEquals) {
      Procedure1 _deleteTagCallback_1 = this.getDeleteTagCallback();
      _deleteTagCallback_1.apply(lookProduct);
    }
  }
}
