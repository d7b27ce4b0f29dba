/*
 * Multiple-choice list of brands whose checked ids go back to a target fragment.
 * viaTopLevelNavigation stores an initial selection under "filteredBrandIds", and onCreate rejects
 * a target that is not a BrandFilterTargetFragment. onViewCreated wires up the search box, the
 * show-top checkbox and the filter button, then loads the brands through refreshList. Each
 * response reaches updateList, which builds the adapter and restores the checked ids on the first
 * load, or refills the existing adapter on later loads. Pressing filter pops this screen and hands
 * the checked ids to the target; onSaveInstanceState writes the current selection back into the
 * arguments.
 */
package com.velvavex.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.calretra.robospice.DrSpringAndroidSpiceRequest;
import com.calretra.util.Extensions;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.velvavex.android.R;
import com.velvavex.android.bus.TopLevelNavigationEvent;
import com.velvavex.android.core.AccessTokenRetriever;
import com.velvavex.android.server.dto.AnyBrandsResponse;
import com.velvavex.android.server.model.Brand;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.Extension;
import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * The user can select one or more brands; the checked brand ids are handed
 * to the target fragment.
 */
@SuppressWarnings("all")
public class BrandFilterFragment extends BaseSherlockListFragment {

    /**
     * The target travels with the navigation event; onCreate later requires it to implement
     * BrandFilterTargetFragment.
     */
    public static TopLevelNavigationEvent viaTopLevelNavigation(final long[] filteredBrandIds, final Fragment target) {
        final Bundle args = ObjectExtensions.operator_doubleArrow(
            new Bundle(),
            new Procedures.Procedure1<Bundle>() {
                public void apply(final Bundle it) {
                    it.putLongArray("filteredBrandIds", filteredBrandIds);
                }
            });
        return new TopLevelNavigationEvent(BrandFilterFragment.class, args, target);
    }

    @Extension
    @Inject
    Extensions extensions;

    @InjectView(R.id.search)
    EditText searchEditText;

    @InjectView(R.id.show_top)
    CheckBox showTopCheckBox;

    @InjectView(R.id.filter)
    Button filterButton;

    /**
     * Set by updateList on the first response and then the same instance as the list adapter; it
     * stays null before that, which the search watcher checks.
     */
    private ArrayAdapter<Brand> adapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment _targetFragment = this.getTargetFragment();
        // A wrong target fails here at creation rather than as a ClassCastException when filter is
        // pressed. A missing target fails too, since instanceof is false for null.
        if (!(_targetFragment instanceof BrandFilterTargetFragment)) {
            IllegalArgumentException _illegalArgumentException = new IllegalArgumentException("Target is not of the proper type");
            throw _illegalArgumentException;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View _inflate = inflater.inflate(R.layout.fragment_brand_filter, container, false);
        return _inflate;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views.inject must run before the listeners below, because it assigns the searchEditText,
        // showTopCheckBox and filterButton fields that they use.
        Views.inject(this, view);
        // Multiple choice lets any number of brands be checked; getCheckedItemIds later reports
        // the row ids, which updateList keys by Brand.id.
        this.getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        this.getListView().setItemsCanFocus(false);
        this.getListView().setFastScrollEnabled(true);
        TextView.OnEditorActionListener _onEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent ev) {
                FragmentActivity _activity = BrandFilterFragment.this.getActivity();
                InputMethodManager imm = ((InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE));
                EditText _searchEditText = BrandFilterFragment.this.searchEditText;
                IBinder _windowToken = _searchEditText.getWindowToken();
                imm.hideSoftInputFromWindow(_windowToken, 0);
                return false;
            }
        };
        this.searchEditText.setOnEditorActionListener(_onEditorActionListener);
        Procedures.Procedure4<CharSequence, Integer, Integer, Integer> _function = new Procedures.Procedure4<CharSequence, Integer, Integer, Integer>() {
            // Each text change filters the adapter by the new text. Changes made before the first
            // response are ignored, because no adapter exists yet.
            public void apply(final CharSequence it, final Integer b, final Integer c, final Integer d) {
                Boolean _equals = Objects.equal(BrandFilterFragment.this.adapter, null);
                if ((!(_equals).booleanValue())) {
                    BrandFilterFragment.this.adapter.getFilter().filter(it);
                }
            }
        };
        FnTextWatcher _fnTextWatcher = new FnTextWatcher(null, _function, null);
        this.searchEditText.addTextChangedListener(_fnTextWatcher);
        CompoundButton.OnCheckedChangeListener _onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                BrandFilterFragment.this.refreshList(isChecked);
            }
        };
        this.showTopCheckBox.setOnCheckedChangeListener(_onCheckedChangeListener);
        View.OnClickListener _onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are read before the back stack is popped, while the list view still exists;
                // the target receives them after this screen is gone. With nothing checked the
                // array is empty.
                long[] _checkedItemIds = BrandFilterFragment.this.getListView().getCheckedItemIds();
                final long[] listBrandFilter = _checkedItemIds;
                FragmentManager _fragmentManager = BrandFilterFragment.this.getFragmentManager();
                _fragmentManager.popBackStackImmediate();
                Fragment _targetFragmentFinal = BrandFilterFragment.this.getTargetFragment();
                ((BrandFilterTargetFragment) _targetFragmentFinal).onBrandsFiltered(listBrandFilter);
            }
        };
        this.filterButton.setOnClickListener(_onClickListener);
        // The first load uses the checkbox's current state.
        boolean _isChecked = this.showTopCheckBox.isChecked();
        this.refreshList(_isChecked);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected view fields so they stop referring to views of the destroyed layout.
        Views.reset(this);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is read only when hasView is true. The saved ids replace the argument, so a
        // newly built adapter in updateList re-checks them.
        Boolean _isHasView = this.hasView;
        if ((_isHasView).booleanValue()) {
            this.getArguments().putLongArray("filteredBrandIds", this.getListView().getCheckedItemIds());
        }
    }

    /**
     * Requests all brands under the "brands" key and shows them through updateList. onlyChecked
     * carries the show-top checkbox state; when true, only brands whose top_brand is true are
     * kept.
     */
    private AccessTokenRetriever refreshList(final boolean onlyChecked) {
        AccessTokenRetriever _xblockexpression = null;
        {
            final BaseFragmentHelper helper = this.h();
            final Functions.Function1<String, DrSpringAndroidSpiceRequest<AnyBrandsResponse>> _function = new Functions.Function1<String, DrSpringAndroidSpiceRequest<AnyBrandsResponse>>() {
                public DrSpringAndroidSpiceRequest<AnyBrandsResponse> apply(final String it) {
                    DrSpringAndroidSpiceRequest<AnyBrandsResponse> _brands = BrandFilterFragment.this.getRequests().brands();
                    return _brands;
                }
            };
            final Procedures.Procedure1<AnyBrandsResponse> _function_1 = new Procedures.Procedure1<AnyBrandsResponse>() {
                public void apply(final AnyBrandsResponse it) {
                    // The layout's empty view must be a TextView for this cast. Its text is set
                    // only once a response arrives.
                    View _emptyView = BrandFilterFragment.this.getListView().getEmptyView();
                    ((TextView) _emptyView).setText("No matching brands.");
                    List<Brand> _list = null;
                    if (onlyChecked) {
                        final Functions.Function1<Brand, Boolean> _function = new Functions.Function1<Brand, Boolean>() {
                            public Boolean apply(final Brand it) {
                                return it.top_brand;
                            }
                        };
                        // Example: brands A (top_brand true) and B (false) yield [A]; with the box
                        // unchecked the response list is used as it is.
                        Iterable<Brand> _filter = IterableExtensions.<Brand>filter(it.brands, _function);
                        List<Brand> _list_1 = IterableExtensions.<Brand>toList(_filter);
                        _list = _list_1;
                    } else {
                        _list = it.brands;
                    }
                    final List<Brand> listBrands = _list;
                    BrandFilterFragment.this.updateList(listBrands);
                }
            };
            // The search box, checkbox and button are passed with the request. The factory ignores
            // its string argument, and the last callback receives the response.
            AccessTokenRetriever _executeRequest = helper.executeRequest(
                "brands",
                false,
                Collections.<TextView>unmodifiableList(Lists.<TextView>newArrayList(BrandFilterFragment.this.searchEditText, BrandFilterFragment.this.showTopCheckBox, BrandFilterFragment.this.filterButton)),
                _function,
                null, _function_1
            );
            _xblockexpression = _executeRequest;
        }
        return _xblockexpression;
    }

    private void updateList(final List<Brand> brands) {
        // A null list adapter marks the first response; later responses take the else branch and
        // refill the existing adapter.
        Boolean _equals = Objects.equal(this.getListAdapter(), null);
        if (_equals) {
            FragmentActivity _activity = this.getActivity();
            final Functions.Function1<Brand, Long> _function = new Functions.Function1<Brand, Long>() {
                public Long apply(final Brand it) {
                    return it.id;
                }
            };
            // Rows use the platform multiple-choice layout with text1 for each brand's text, and
            // the function gives Brand.id as each row's id.
            StableArrayAdapter<Brand> _stableArrayAdapter = new StableArrayAdapter<Brand>(_activity, android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, brands, _function);
            this.adapter = _stableArrayAdapter;
            this.setListAdapter(this.adapter);
            Boolean _and = false;
            // Preselection applies only when arguments exist and hold a "filteredBrandIds" array.
            Boolean _notEquals = Boolean.valueOf((!Objects.equal(this.getArguments(), null)));
            if (!(_notEquals).booleanValue()) {
                _and = false;
            } else {
                Boolean _notEquals_1 = Boolean.valueOf((!Objects.equal(this.getArguments().getLongArray("filteredBrandIds"), null)));
                _and = (_notEquals_1);
            }
            if ((_and).booleanValue()) {
                final long[] checkedBrandIds = this.getArguments().getLongArray("filteredBrandIds");
                final Procedures.Procedure1<Long> _function_1 = new Procedures.Procedure1<Long>() {
                    // Scans the list for the row whose brand id matches, checks the first match
                    // and stops. Ids with no matching row are skipped, so 3 ids over 200 rows cost
                    // at most 600 lookups.
                    public void apply(final Long checkedBrandId) {
                        int i = 0;
                        int _count = BrandFilterFragment.this.getListView().getCount();
                        boolean _lessThan = (i < _count);
                        boolean _while = _lessThan;
                        while (_while) {
                            {
                                Object _itemAtPosition = BrandFilterFragment.this.getListView().getItemAtPosition(i);
                                final Brand b = ((Brand) _itemAtPosition);
                                boolean _equals = (b.id == (checkedBrandId).longValue());
                                if (_equals) {
                                    BrandFilterFragment.this.getListView().setItemChecked(i, true);
                                    break;
                                }
                                i = (i + 1);
                                int _count_1 = BrandFilterFragment.this.getListView().getCount();
                                boolean _lessThan_1 = (i < _count_1);
                                _while = _lessThan_1;
                            }
                        }
                    }
                };
                // doWrapArray presents the primitive long[] as an Iterable<Long>, so each id
                // reaches the callback boxed.
                IterableExtensions.<Long>forEach(((Iterable<Long>)Conversions.doWrapArray(checkedBrandIds)), _function_1);
            }
        } else {
            // Clearing and refilling the adapter keeps the same adapter and ids, so the selection
            // is not lost. The search text is applied again, as the refill reaches only the
            // unfiltered list.
            this.adapter.clear();
            this.adapter.addAll(brands);
            this.adapter.getFilter().filter(this.searchEditText.getText());
        }
    }

}
