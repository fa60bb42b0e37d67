/*
 * Abstract binding for the play-game screen layout. Its static inflate and bind methods create or
 * attach to the layout through the data binding library, and the constructor stores each view once
 * in a final field. Two variables, a network state value and a view model, live in protected
 * fields that a subclass writes through its setters; the getters only read them back. Two views
 * are typed with classes from the imported gamecontrol package rather than platform widgets.
 */
package com.game.yimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.game.yimo.R;
import com.game.yimo.game.PlayGameViewModel;
import com.game.yimo.game.enums.NetWorkState;
import com.eldanex.appui.gamecontrol.view.CustomJoystickPadView;
import com.eldanex.appui.gamecontrol.view.CustomView;

/**
 * Binding for obrevo_activity_playgame. It exposes its views plus the bindable variables
 * netWorkStateEnum and viewmodel, whose setters a subclass implements.
 */
public abstract class ObrevoActivityPlaygameBinding extends ViewDataBinding {

    @Bindable
    protected NetWorkState mNetWorkStateEnum;
    @Bindable
    protected PlayGameViewModel mViewmodel;

    /**
     * Parameters are in alphabetical order of field name, and each is assigned to the field of the
     * same name, so a subclass must pass views in exactly this order. _localFieldCount sizes the
     * superclass's slots for observed fields.
     */
    protected ObrevoActivityPlaygameBinding(Object _bindingComponent, View _root, int _localFieldCount,
            EditText cloudInput, FrameLayout containerView, ImageView downImgView, CustomJoystickPadView gamePad,
            Group groupView, View infoBackgroud, Group infoGroup, ImageView loadingBg, Group loadingGroup,
            FrameLayout loadingProgress, ImageView loadingProgressSpinner, TextView loadingTips, TextView loadingTv,
            View loadingWrapper, CustomView mouseViewTest, TextView msgTitle, TextView networkBandWith,
            TextView networkDelay, TextView networkPacketLossRate, ConstraintLayout networkState,
            ConstraintLayout playGameLayout, ImageView pullImgView, EditText sendServicer, View split1, View split2) {
        // Runs first so that the root view and observer slots exist before any field is used.
        super(_bindingComponent, _root, _localFieldCount);
        this.cloudInput = cloudInput;
        this.containerView = containerView;
        this.downImgView = downImgView;
        this.gamePad = gamePad;
        this.groupView = groupView;
        this.infoBackgroud = infoBackgroud;
        this.infoGroup = infoGroup;
        this.loadingBg = loadingBg;
        this.loadingGroup = loadingGroup;
        this.loadingProgress = loadingProgress;
        this.loadingProgressSpinner = loadingProgressSpinner;
        this.loadingTips = loadingTips;
        this.loadingTv = loadingTv;
        this.loadingWrapper = loadingWrapper;
        this.mouseViewTest = mouseViewTest;
        this.msgTitle = msgTitle;
        this.networkBandWith = networkBandWith;
        this.networkDelay = networkDelay;
        this.networkPacketLossRate = networkPacketLossRate;
        this.networkState = networkState;
        this.playGameLayout = playGameLayout;
        this.pullImgView = pullImgView;
        this.sendServicer = sendServicer;
        this.split1 = split1;
        this.split2 = split2;
    }

    /**
     * A subclass decides whether a new state value triggers a rebind.
     */
    public abstract void setNetWorkStateEnum(@Nullable NetWorkState netWorkStateEnum);

    /**
     * Returns the last stored state, or null.
     */
    @Nullable
    public NetWorkState getNetWorkStateEnum() {
        return mNetWorkStateEnum;
    }

    /**
     * A subclass decides whether a new view model triggers a rebind.
     */
    public abstract void setViewmodel(@Nullable PlayGameViewModel viewmodel);

    @Nullable
    public PlayGameViewModel getViewmodel() {
        return mViewmodel;
    }

    /**
     * Uses the default component. With attachToRoot true, the inflated tree is added to root.
     */
    @NonNull
    public static ObrevoActivityPlaygameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The first inflate overload reaches this one. inflateInternal inflates
     * R.layout.obrevo_activity_playgame and returns its binding.
     */
    @NonNull
    @Deprecated
    public static ObrevoActivityPlaygameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return inflateInternal(inflater, R.layout.obrevo_activity_playgame, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so nothing is attached.
     */
    @NonNull
    public static ObrevoActivityPlaygameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ObrevoActivityPlaygameBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null root must be paired with false, since there is nothing to attach to.
        return inflateInternal(inflater, R.layout.obrevo_activity_playgame,null, false, component);
    }

    /**
     * Wraps a view tree that is already inflated, using the default component.
     */
    @NonNull
    public static ObrevoActivityPlaygameBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ObrevoActivityPlaygameBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of obrevo_activity_playgame, or the cast fails.
        return (ObrevoActivityPlaygameBinding)bind(component, view, R.layout.obrevo_activity_playgame);
    }

    /**
     * Each view field is final and set once in the constructor, so it refers to the same view for
     * the binding's lifetime.
     */
    public final @NonNull EditText cloudInput;
    public final @NonNull FrameLayout containerView;
    public final @NonNull ImageView downImgView;
    /**
     * Typed as CustomJoystickPadView, so the layout must place that class at this id.
     */
    public final @NonNull CustomJoystickPadView gamePad;
    public final @NonNull Group groupView;
    public final @NonNull View infoBackgroud;
    public final @NonNull Group infoGroup;
    public final @NonNull ImageView loadingBg;
    public final @NonNull Group loadingGroup;
    public final @NonNull FrameLayout loadingProgress;
    public final @NonNull ImageView loadingProgressSpinner;
    public final @NonNull TextView loadingTips;
    public final @NonNull TextView loadingTv;
    public final @NonNull View loadingWrapper;
    /**
     * Typed as CustomView from the same imported package, so the layout must place that class at
     * this id.
     */
    public final @NonNull CustomView mouseViewTest;
    public final @NonNull TextView msgTitle;
    public final @NonNull TextView networkBandWith;
    public final @NonNull TextView networkDelay;
    public final @NonNull TextView networkPacketLossRate;
    public final @NonNull ConstraintLayout networkState;
    public final @NonNull ConstraintLayout playGameLayout;
    public final @NonNull ImageView pullImgView;
    public final @NonNull EditText sendServicer;
    public final @NonNull View split1;
    public final @NonNull View split2;
}
