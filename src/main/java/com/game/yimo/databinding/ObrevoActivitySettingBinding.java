/*
 * Declares the public surface of the settings screen's binding: view fields, bindable variables
 * and static factories. Every inflate overload ends in ViewDataBinding.inflateInternal with the
 * obrevo_activity_setting layout id, and bind goes through ViewDataBinding.bind with the same id.
 * The data binding library therefore creates the concrete subclass, which fills these fields
 * through the protected constructor. The setters are abstract, and the getters return whatever the
 * subclass's setters last stored.
 */
package com.game.yimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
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
 * Base binding for the obrevo_activity_setting layout. It has one final field per view with an id
 * plus three bindable variables, and the Impl subclass does the actual binding.
 */
public abstract class ObrevoActivitySettingBinding extends ViewDataBinding {

    @NonNull
    public final RadioButton bluRay;

    @NonNull
    public final ImageButton exitIcon;

    @NonNull
    public final RadioButton highDefinition;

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
    public final ConstraintLayout optimalNode;

    @NonNull
    public final ConstraintLayout qualityLayout;

    @NonNull
    public final TextView qualityTitle;

    @NonNull
    public final ConstraintLayout settingDialog;

    @NonNull
    public final RadioButton standardDefinition;

    @NonNull
    public final CheckBox switchOptimalNode;

    @NonNull
    public final RadioButton ultraclear;

    /**
     * These three hold the values given to the subclass's setters and stay null until a setter is
     * called.
     */
    @Bindable
    protected NetWorkState mNetWorkStateEnum;

    @Bindable
    protected PlayGameViewModel mViewmodel;

    @Bindable
    protected BitrateActiveEnum mBitrateActiveEnum;

    /**
     * localFieldCount is the number of observable fields the subclass registers (3 in the subclass
     * shown). The views arrive by position from the subclass's bindings array, so the parameter
     * order here and the subclass's argument order must stay in step.
     */
    protected ObrevoActivitySettingBinding(final Object bindingComponent,
                                           final View rootView, final int localFieldCount,
                                           final RadioButton bluRay, final ImageButton exitIcon,
                                           final RadioButton highDefinition, final RadioButton networkDefault,
                                           final RadioButton networkDetail, final RadioButton networkHide,
                                           final ConstraintLayout networkLayout, final TextView networkTitle,
                                           final ConstraintLayout optimalNode, final ConstraintLayout qualityLayout,
                                           final TextView qualityTitle, final ConstraintLayout settingDialog,
                                           final RadioButton standardDefinition, final CheckBox switchOptimalNode,
                                           final RadioButton ultraclear) {
        super(bindingComponent, rootView, localFieldCount);
        this.bluRay = bluRay;
        this.exitIcon = exitIcon;
        this.highDefinition = highDefinition;
        this.networkDefault = networkDefault;
        this.networkDetail = networkDetail;
        this.networkHide = networkHide;
        this.networkLayout = networkLayout;
        this.networkTitle = networkTitle;
        this.optimalNode = optimalNode;
        this.qualityLayout = qualityLayout;
        this.qualityTitle = qualityTitle;
        this.settingDialog = settingDialog;
        this.standardDefinition = standardDefinition;
        this.switchOptimalNode = switchOptimalNode;
        this.ultraclear = ultraclear;
    }

    @NonNull
    public static ObrevoActivitySettingBinding inflate(@NonNull final LayoutInflater inflater,
                                                       @Nullable final ViewGroup root,
                                                       final boolean attachToRoot) {
        // Uses the default DataBindingComponent set through DataBindingUtil, which is null if none
        // was set.
        return ObrevoActivitySettingBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ObrevoActivitySettingBinding inflate(@NonNull final LayoutInflater inflater,
                                                       @Nullable final ViewGroup root,
                                                       final boolean attachToRoot,
                                                       @Nullable final Object component) {
        // Inflates the layout and creates its binding. With attachToRoot false, root only supplies
        // layout parameters and the caller must add the view itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.obrevo_activity_setting, root, attachToRoot, component);
    }

    @NonNull
    public static ObrevoActivitySettingBinding inflate(@NonNull final LayoutInflater inflater) {
        // Inflates with no parent, so the root view gets no parent layout parameters until it is
        // added somewhere.
        return ObrevoActivitySettingBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ObrevoActivitySettingBinding inflate(@NonNull final LayoutInflater inflater,
                                                       @Nullable final Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.obrevo_activity_setting, null,
                false, component);
    }

    /**
     * view must be the root of an inflated obrevo_activity_setting layout, because the result is
     * cast to this type.
     */
    @NonNull
    public static ObrevoActivitySettingBinding bind(@NonNull final View view) {
        return ObrevoActivitySettingBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ObrevoActivitySettingBinding bind(@NonNull final View view,
                                                    @Nullable final Object component) {
        // Passes the layout id so the library builds the binding class registered for this layout
        // around the existing view.
        return (ObrevoActivitySettingBinding) ViewDataBinding.bind(component, view, R.layout.obrevo_activity_setting);
    }

    /**
     * Abstract so the subclass decides whether setting a variable marks bindings dirty and
     * schedules a rebind.
     */
    public abstract void setNetWorkStateEnum(
            @Nullable final NetWorkState NetWorkStateEnum);

    public abstract void setViewmodel(@Nullable final PlayGameViewModel Viewmodel);

    public abstract void setBitrateActiveEnum(
            @Nullable final BitrateActiveEnum BitrateActiveEnum);

    /**
     * Returns the last value passed to setBitrateActiveEnum, or null before any call.
     */
    public BitrateActiveEnum getBitrateActiveEnum() {
        return mBitrateActiveEnum;
    }

    /**
     * Returns the last value passed to setNetWorkStateEnum, or null before any call.
     */
    public NetWorkState getNetWorkStateEnum() {
        return mNetWorkStateEnum;
    }

    /**
     * Returns the view model last passed to setViewmodel, or null before any call.
     */
    public PlayGameViewModel getViewmodel() {
        return mViewmodel;
    }
}
