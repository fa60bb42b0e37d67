/*
 * Holds typed, final references to the views of the obrevo_fragment_game_panel layout, plus three
 * bindable values: a bitrate choice, a network display state and the game view model. Callers get
 * an instance through inflate or bind, which pass this layout's resource id to the data binding
 * base class. That base creates the concrete subclass, whose constructor hands each view it found
 * to the constructor here. The getters only read the protected fields, while the abstract setters
 * let the subclass decide whether a new value refreshes any view.
 */
package com.game.yimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.game.yimo.R;
import com.game.yimo.game.PlayGameViewModel;
import com.game.yimo.game.enums.BitrateActiveEnum;
import com.game.yimo.game.enums.NetWorkState;

/**
 * Typed view references for the obrevo_fragment_game_panel layout, plus three bindable variables.
 * Every view field is final and assigned once in the constructor. The subclass chooses which
 * inflated view fills each parameter, so it must pass the views in exactly the parameter order
 * below.
 */
public abstract class ObrevoFragmentGamePanelBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout avatarFrame;

  @NonNull
  public final RadioButton bluRay;

  @NonNull
  public final ImageView exitIv;

  @NonNull
  public final ConstraintLayout exitLayer;

  @NonNull
  public final TextView exitTv;

  @NonNull
  public final ImageView freeTimeIcon;

  @NonNull
  public final TextView freeTimeValue;

  @NonNull
  public final ImageView gamePanelAvatarImage;

  @NonNull
  public final ConstraintLayout gameSettingPanel;

  @NonNull
  public final View headerRule;

  @NonNull
  public final RadioButton highDefinition;

  @NonNull
  public final TextView latencyTv;

  @NonNull
  public final TextView loginState;

  @NonNull
  public final TextView membershipAction;

  @NonNull
  public final ConstraintLayout membershipBanner;

  @NonNull
  public final ConstraintLayout membershipCard;

  @NonNull
  public final TextView membershipSubtitle;

  @NonNull
  public final TextView membershipTitle;

  @NonNull
  public final TextView membershipUsing;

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
  public final ConstraintLayout nodeBadge;

  @NonNull
  public final TextView nodeTv;

  @NonNull
  public final ImageView paidTimeIcon;

  @NonNull
  public final TextView paidTimeValue;

  @NonNull
  public final ImageView passportBrand;

  @NonNull
  public final ImageView passportWatermark;

  @NonNull
  public final ConstraintLayout qualityLayout;

  @NonNull
  public final TextView qualityTitle;

  @NonNull
  public final TextView rechargeAction;

  @NonNull
  public final TextView sessionDuration;

  @NonNull
  public final RadioButton standardDefinition;

  @NonNull
  public final View timeDivider;

  @NonNull
  public final RadioButton ultraclear;

  /**
   * Bindable backing values, read as stored by the getters below. Each stays null until its
   * subclass setter runs, since nothing in this class assigns them.
   */
  @Bindable
  protected BitrateActiveEnum mBitrateActiveEnum;

  @Bindable
  protected NetWorkState mNetWorkStateEnum;

  @Bindable
  protected PlayGameViewModel mViewmodel;

  protected ObrevoFragmentGamePanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout avatarFrame, RadioButton bluRay, ImageView exitIv, ConstraintLayout exitLayer,
      TextView exitTv, ImageView freeTimeIcon, TextView freeTimeValue,
      ImageView gamePanelAvatarImage, ConstraintLayout gameSettingPanel, View headerRule,
      RadioButton highDefinition, TextView latencyTv, TextView loginState, TextView membershipAction,
      ConstraintLayout membershipBanner, ConstraintLayout membershipCard,
      TextView membershipSubtitle, TextView membershipTitle, TextView membershipUsing,
      RadioButton networkDefault, RadioButton networkDetail, RadioButton networkHide,
      ConstraintLayout networkLayout, TextView networkTitle, ConstraintLayout nodeBadge,
      TextView nodeTv, ImageView paidTimeIcon, TextView paidTimeValue, ImageView passportBrand,
      ImageView passportWatermark, ConstraintLayout qualityLayout, TextView qualityTitle,
      TextView rechargeAction, TextView sessionDuration, RadioButton standardDefinition,
      View timeDivider, RadioButton ultraclear) {
    // The base constructor runs first, so every view field here is still unassigned while it
    // executes.
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarFrame = avatarFrame;
    this.bluRay = bluRay;
    this.exitIv = exitIv;
    this.exitLayer = exitLayer;
    this.exitTv = exitTv;
    this.freeTimeIcon = freeTimeIcon;
    this.freeTimeValue = freeTimeValue;
    this.gamePanelAvatarImage = gamePanelAvatarImage;
    this.gameSettingPanel = gameSettingPanel;
    this.headerRule = headerRule;
    this.highDefinition = highDefinition;
    this.latencyTv = latencyTv;
    this.loginState = loginState;
    this.membershipAction = membershipAction;
    this.membershipBanner = membershipBanner;
    this.membershipCard = membershipCard;
    this.membershipSubtitle = membershipSubtitle;
    this.membershipTitle = membershipTitle;
    this.membershipUsing = membershipUsing;
    this.networkDefault = networkDefault;
    this.networkDetail = networkDetail;
    this.networkHide = networkHide;
    this.networkLayout = networkLayout;
    this.networkTitle = networkTitle;
    this.nodeBadge = nodeBadge;
    this.nodeTv = nodeTv;
    this.paidTimeIcon = paidTimeIcon;
    this.paidTimeValue = paidTimeValue;
    this.passportBrand = passportBrand;
    this.passportWatermark = passportWatermark;
    this.qualityLayout = qualityLayout;
    this.qualityTitle = qualityTitle;
    this.rechargeAction = rechargeAction;
    this.sessionDuration = sessionDuration;
    this.standardDefinition = standardDefinition;
    this.timeDivider = timeDivider;
    this.ultraclear = ultraclear;
  }

  /**
   * The subclass implements this and decides whether storing the value also marks views dirty and
   * schedules a rebind.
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

  /**
   * executeBindings in the subclass reads this same field to find the LiveData values it binds.
   */
  @Nullable
  public PlayGameViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Uses the app-wide default binding component. As with LayoutInflater, when attachToRoot is
   * false the root only supplies layout parameters and the new view is not added to it.
   */
  @NonNull
  public static ObrevoFragmentGamePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ObrevoFragmentGamePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by resource id and returns the binding for its root
    // view, typed through the generic parameter.
    return ViewDataBinding.<ObrevoFragmentGamePanelBinding>inflateInternal(inflater, R.layout.obrevo_fragment_game_panel, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view gets no parent layout parameters and stays detached.
   */
  @NonNull
  public static ObrevoFragmentGamePanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ObrevoFragmentGamePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false leaves the new view unattached, and the caller must add it to a
    // parent itself.
    return ViewDataBinding.<ObrevoFragmentGamePanelBinding>inflateInternal(inflater, R.layout.obrevo_fragment_game_panel, null, false, component);
  }

  /**
   * view must be the root of an inflated obrevo_fragment_game_panel layout, because the result is
   * cast to this type.
   */
  public static ObrevoFragmentGamePanelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates to the base bind with this layout's resource id, and the cast narrows the general
   * ViewDataBinding result to this type.
   */
  @Deprecated
  public static ObrevoFragmentGamePanelBinding bind(@NonNull View view, @Nullable Object component) {
    return (ObrevoFragmentGamePanelBinding)bind(component, view, R.layout.obrevo_fragment_game_panel);
  }
}
