/*
 * Holds final references to the views of the obrevo_fragment_layout_setting layout and the same
 * three bindable values as the game panel binding: a bitrate choice, a network display state and
 * the game view model. inflate and bind pass this layout's resource id to the data binding base
 * class, which supplies a concrete subclass whose constructor forwards the views it found to this
 * constructor. Getters return the stored fields, and the abstract setters leave any view refresh
 * to that subclass.
 */
package com.game.yimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.game.yimo.R;
import com.game.yimo.game.PlayGameViewModel;
import com.game.yimo.game.enums.BitrateActiveEnum;
import com.game.yimo.game.enums.NetWorkState;

/**
 * Typed view references for obrevo_fragment_layout_setting, with the same three bindable variables
 * as the game panel binding. Here exitLayer is a ConstraintLayout Layer helper, which references
 * views rather than containing them, and the layout adds nodeIv and uidTv. Each field is set once,
 * and the subclass must pass views in parameter order.
 */
public abstract class ObrevoFragmentLayoutSettingBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton bluRay;

  @NonNull
  public final ImageView exitIv;

  @NonNull
  public final Layer exitLayer;

  @NonNull
  public final TextView exitTv;

  @NonNull
  public final RadioButton highDefinition;

  @NonNull
  public final TextView latencyTv;

  @NonNull
  public final RadioButton networkDefault;

  @NonNull
  public final RadioButton networkDetail;

  @NonNull
  public final RadioButton networkHide;

  @NonNull
  public final ConstraintLayout networkLayout;

  @NonNull
  public final TextView networkTitle;

  @NonNull
  public final ImageView nodeIv;

  @NonNull
  public final TextView nodeTv;

  @NonNull
  public final ConstraintLayout qualityLayout;

  @NonNull
  public final TextView qualityTitle;

  @NonNull
  public final RadioButton standardDefinition;

  @NonNull
  public final TextView uidTv;

  @NonNull
  public final RadioButton ultraclear;

  /**
   * Bindable backing values, each null until its subclass setter stores one, since nothing in this
   * class assigns them.
   */
  @Bindable
  protected BitrateActiveEnum mBitrateActiveEnum;

  @Bindable
  protected NetWorkState mNetWorkStateEnum;

  @Bindable
  protected PlayGameViewModel mViewmodel;

  /**
   * _localFieldCount sizes the base class's table of observed fields. Views are stored as given,
   * without null checks, so a caller that swaps two arguments of the same type wires the wrong
   * view silently.
   */
  protected ObrevoFragmentLayoutSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RadioButton bluRay, ImageView exitIv, Layer exitLayer, TextView exitTv,
      RadioButton highDefinition, TextView latencyTv, RadioButton networkDefault,
      RadioButton networkDetail, RadioButton networkHide, ConstraintLayout networkLayout,
      TextView networkTitle, ImageView nodeIv, TextView nodeTv, ConstraintLayout qualityLayout,
      TextView qualityTitle, RadioButton standardDefinition, TextView uidTv, RadioButton ultraclear) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bluRay = bluRay;
    this.exitIv = exitIv;
    this.exitLayer = exitLayer;
    this.exitTv = exitTv;
    this.highDefinition = highDefinition;
    this.latencyTv = latencyTv;
    this.networkDefault = networkDefault;
    this.networkDetail = networkDetail;
    this.networkHide = networkHide;
    this.networkLayout = networkLayout;
    this.networkTitle = networkTitle;
    this.nodeIv = nodeIv;
    this.nodeTv = nodeTv;
    this.qualityLayout = qualityLayout;
    this.qualityTitle = qualityTitle;
    this.standardDefinition = standardDefinition;
    this.uidTv = uidTv;
    this.ultraclear = ultraclear;
  }

  /**
   * The subclass decides whether storing this value marks views dirty or triggers a rebind.
   */
  public abstract void setBitrateActiveEnum(@Nullable BitrateActiveEnum bitrateActiveEnum);

  @Nullable
  public BitrateActiveEnum getBitrateActiveEnum() {
    return mBitrateActiveEnum;
  }

  public abstract void setNetWorkStateEnum(@Nullable NetWorkState netWorkStateEnum);

  @Nullable
  public NetWorkState getNetWorkStateEnum() {
    return mNetWorkStateEnum;
  }

  public abstract void setViewmodel(@Nullable PlayGameViewModel viewmodel);

  @Nullable
  public PlayGameViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Uses the app-wide default binding component; with attachToRoot false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static ObrevoFragmentLayoutSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ObrevoFragmentLayoutSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by resource id and returns the binding for its root
    // view.
    return ViewDataBinding.<ObrevoFragmentLayoutSettingBinding>inflateInternal(inflater, R.layout.obrevo_fragment_layout_setting, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view gets no parent layout parameters and stays detached.
   */
  @NonNull
  public static ObrevoFragmentLayoutSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ObrevoFragmentLayoutSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false leaves the view unattached, and the caller must add it to a parent.
    return ViewDataBinding.<ObrevoFragmentLayoutSettingBinding>inflateInternal(inflater, R.layout.obrevo_fragment_layout_setting, null, false, component);
  }

  /**
   * view must be the root of a obrevo_fragment_layout_setting layout, because the result is cast
   * to this type.
   */
  public static ObrevoFragmentLayoutSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ObrevoFragmentLayoutSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Delegates to the base bind with this layout's resource id; the cast narrows its
    // ViewDataBinding result to this type.
    return (ObrevoFragmentLayoutSettingBinding)bind(component, view, R.layout.obrevo_fragment_layout_setting);
  }
}
