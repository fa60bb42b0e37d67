/*
 * Declares the binding type for the node-list layout: three public view references set once in the
 * constructor, plus static helpers. Each inflate overload passes R.layout.obrevo_fragment_nodelist
 * to ViewDataBinding.inflateInternal, and each bind overload passes it to ViewDataBinding.bind.
 */
package com.game.yimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.game.yimo.R;

/**
 * Exposes the three views of obrevo_fragment_nodelist. The static methods inflate or bind that
 * layout and return an instance of a concrete subclass.
 */
public abstract class ObrevoFragmentNodelistBinding extends ViewDataBinding {

  @NonNull
  public final ImageButton ivClose;

  @NonNull
  public final RecyclerView nodeRecy;

  @NonNull
  public final TextView titleTv;

  protected ObrevoFragmentNodelistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton ivClose, RecyclerView nodeRecy, TextView titleTv) {
    // _localFieldCount is how many observable slots the subclass tracks; the concrete binding
    // below passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.nodeRecy = nodeRecy;
    this.titleTv = titleTv;
  }

  @NonNull
  public static ObrevoFragmentNodelistBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the layout is inflated detached and uses the default binding
    // component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ObrevoFragmentNodelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ObrevoFragmentNodelistBinding>inflateInternal(inflater, R.layout.obrevo_fragment_nodelist, null, false, component);
  }

  @NonNull
  public static ObrevoFragmentNodelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout parameters; when attachToRoot is true, the inflated view is also added
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ObrevoFragmentNodelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ObrevoFragmentNodelistBinding>inflateInternal(inflater, R.layout.obrevo_fragment_nodelist, root, attachToRoot, component);
  }

  /**
   * The view must be the root of an inflated obrevo_fragment_nodelist layout. The result is cast
   * to this type.
   */
  public static ObrevoFragmentNodelistBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ObrevoFragmentNodelistBinding bind(@NonNull View view, @Nullable Object component) {
    // If the view came from a different layout, the lookup yields another binding type and this
    // cast throws ClassCastException.
    return (ObrevoFragmentNodelistBinding)bind(component, view, R.layout.obrevo_fragment_nodelist);
  }
}
