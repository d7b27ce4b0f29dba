/*
 * Dagger binding that fills the injected fields of a BaseFragmentHelper. attach asks the linker
 * for a binding for each of the six dependency types, keyed by class name. injectMembers then
 * reads each binding and writes the result into the matching field. getDependencies reports the
 * same six bindings as members-injection dependencies so the graph can link and check them. attach
 * has to run before injectMembers, because the binding fields stay null until then.
 */
package com.velvavex.android.fragment;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

final class BaseFragmentHelper$InjectAdapter extends Binding<BaseFragmentHelper> {
  private Binding<com.velvavex.android.core.PrApp> appBinding;
  private Binding<com.squareup.otto.Bus> busBinding;
  private Binding<com.mixpanel.android.mpmetrics.MixpanelAPI> mixpanelBinding;
  private Binding<com.squareup.picasso.Picasso> picassoBinding;
  private Binding<com.velvavex.android.server.Requests> requestsBinding;
  private Binding<com.velvavex.android.util.CroutonController> croutonControllerBinding;

  public BaseFragmentHelper$InjectAdapter() {
    // The key starting with "members/" marks a members-injection binding, and the null provide key
    // means this binding offers no instances to other bindings.
    super(null, "members/com.velvavex.android.fragment.BaseFragmentHelper", false, com.velvavex.android.fragment.BaseFragmentHelper.class);
  }

  @Override
  public void attach(Linker linker) {
    appBinding = (Binding<com.velvavex.android.core.PrApp>) linker.requestBinding("com.velvavex.android.core.PrApp", com.velvavex.android.fragment.BaseFragmentHelper.class);
    busBinding = (Binding<com.squareup.otto.Bus>) linker.requestBinding("com.squareup.otto.Bus", com.velvavex.android.fragment.BaseFragmentHelper.class);
    mixpanelBinding = (Binding<com.mixpanel.android.mpmetrics.MixpanelAPI>) linker.requestBinding("com.mixpanel.android.mpmetrics.MixpanelAPI", com.velvavex.android.fragment.BaseFragmentHelper.class);
    picassoBinding = (Binding<com.squareup.picasso.Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", com.velvavex.android.fragment.BaseFragmentHelper.class);
    requestsBinding = (Binding<com.velvavex.android.server.Requests>) linker.requestBinding("com.velvavex.android.server.Requests", com.velvavex.android.fragment.BaseFragmentHelper.class);
    croutonControllerBinding = (Binding<com.velvavex.android.util.CroutonController>) linker.requestBinding("com.velvavex.android.util.CroutonController", com.velvavex.android.fragment.BaseFragmentHelper.class);
  }

  @Override
  public com.velvavex.android.fragment.BaseFragmentHelper get() {
    // BaseFragmentHelper's only constructor needs the helpee, so this binding never creates one
    // and only fills fields of an existing object.
    throw new UnsupportedOperationException();
  }

  @Override
  public void injectMembers(com.velvavex.android.fragment.BaseFragmentHelper object) {
    // Each get resolves its dependency when injection runs. The field names match
    // BaseFragmentHelper's protected and package-visible fields, which this class can reach
    // because it is in the same package.
    object._app = appBinding.get();
    object._bus = busBinding.get();
    object._mixpanel = mixpanelBinding.get();
    object._picasso = picassoBinding.get();
    object._requests = requestsBinding.get();
    object.croutonController = croutonControllerBinding.get();
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(appBinding);
    injectMembersBindings.add(busBinding);
    injectMembersBindings.add(mixpanelBinding);
    injectMembersBindings.add(picassoBinding);
    injectMembersBindings.add(requestsBinding);
    injectMembersBindings.add(croutonControllerBinding);
  }
}
