/*
 * Abstract binding for the main screen layout. Its static inflate and bind methods create or
 * attach to the layout through the data binding library, which supplies the concrete subclass, and
 * the constructor stores every view reference once. Callers then set the viewmodel and userid
 * variables through setters the subclass implements. The getters only read back the protected
 * fields those setters write. The non-deprecated overloads pass the library's default binding
 * component.
 */
package com.game.yimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.game.yimo.main.MainViewModel;

/**
 * Binding for obrevo_activity_main. It exposes one final field per view plus the two bindable
 * variables viewmodel and userid. The concrete subclass decides what each setter rebinds.
 */
public abstract class ObrevoActivityMainBinding extends ViewDataBinding {

    @Bindable
    protected MainViewModel mViewmodel;
    /**
     * The subclass maps variable id 3 here, but its setter only stores the value and schedules no
     * rebind.
     */
    @Bindable
    protected String mUserid;

    /**
     * _localFieldCount is the number of observable fields the subclass watches; the implementation
     * passes 1, for the loading LiveData. View arguments arrive in alphabetical order of field
     * name, and each one is assigned to the field of the same name.
     */
    protected ObrevoActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView announcementBadge, ImageView codeIcon, ConstraintLayout content, ConstraintLayout contentCard,
            ImageView downloadIcon, ImageView exitIcon, TextView freeTimeHour, TextView freeTimeHourUnit,
            ImageView freeTimeIcon, ImageView freeTimeInfo, TextView freeTimeLabel, TextView freeTimeMinute,
            TextView freeTimeMinuteUnit, View freeTimeWrapper, Group loadingGroup, FrameLayout loadingProgress,
            ImageView loadingProgressSpinner, View loadingWrapper, ImageView logo, ImageView mailIcon,
            ImageView managerIcon, TextView membershipTitle, ImageView monthCardWrapper, ImageView noticeIcon,
            TextView payBtn, TextView payTimeHour, TextView payTimeHourUnit, ImageView payTimeIcon,
            TextView payTimeLabel, TextView payTimeMinute, TextView payTimeMinuteUnit, View payTimeWrapper,
            ImageView settingIcon, TextView startGame, View timeWrapper, ImageView userIcon, TextView userId,
            View userInfoWrapper, TextView userOpenBtn, ImageView userPayCard, TextView userPayInfo) {
        // The superclass must run first, because it keeps the root view and sizes its observer
        // slots from _localFieldCount.
        super(_bindingComponent, _root, _localFieldCount);
        this.announcementBadge = announcementBadge;
        this.codeIcon = codeIcon;
        this.content = content;
        this.contentCard = contentCard;
        this.downloadIcon = downloadIcon;
        this.exitIcon = exitIcon;
        this.freeTimeHour = freeTimeHour;
        this.freeTimeHourUnit = freeTimeHourUnit;
        this.freeTimeIcon = freeTimeIcon;
        this.freeTimeInfo = freeTimeInfo;
        this.freeTimeLabel = freeTimeLabel;
        this.freeTimeMinute = freeTimeMinute;
        this.freeTimeMinuteUnit = freeTimeMinuteUnit;
        this.freeTimeWrapper = freeTimeWrapper;
        this.loadingGroup = loadingGroup;
        this.loadingProgress = loadingProgress;
        this.loadingProgressSpinner = loadingProgressSpinner;
        this.loadingWrapper = loadingWrapper;
        this.logo = logo;
        this.mailIcon = mailIcon;
        this.managerIcon = managerIcon;
        this.membershipTitle = membershipTitle;
        this.monthCardWrapper = monthCardWrapper;
        this.noticeIcon = noticeIcon;
        this.payBtn = payBtn;
        this.payTimeHour = payTimeHour;
        this.payTimeHourUnit = payTimeHourUnit;
        this.payTimeIcon = payTimeIcon;
        this.payTimeLabel = payTimeLabel;
        this.payTimeMinute = payTimeMinute;
        this.payTimeMinuteUnit = payTimeMinuteUnit;
        this.payTimeWrapper = payTimeWrapper;
        this.settingIcon = settingIcon;
        this.startGame = startGame;
        this.timeWrapper = timeWrapper;
        this.userIcon = userIcon;
        this.userId = userId;
        this.userInfoWrapper = userInfoWrapper;
        this.userOpenBtn = userOpenBtn;
        this.userPayCard = userPayCard;
        this.userPayInfo = userPayInfo;
    }

    /**
     * Whether a new view model refreshes views is up to the implementation. The one here marks a
     * dirty bit and requests a rebind.
     */
    public abstract void setViewmodel(@Nullable MainViewModel viewmodel);

    /**
     * The implementation here stores the value only.
     */
    public abstract void setUserid(@Nullable String userid);

    /**
     * Holds null until setViewmodel has been called.
     */
    @Nullable
    public MainViewModel getViewmodel() {
        return mViewmodel;
    }

    /**
     * Holds null until setUserid has been called.
     */
    @Nullable
    public String getUserid() {
        return mUserid;
    }

    /**
     * Uses the default component. With attachToRoot true, the inflated tree is added to root.
     */
    @NonNull
    public static ObrevoActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Every inflate overload ends here or in its sibling below. inflateInternal inflates
     * R.layout.obrevo_activity_main and returns the binding for it.
     */
    @NonNull
    @Deprecated
    public static ObrevoActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable Object component) {
        return inflateInternal(inflater, R.layout.obrevo_activity_main, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and no attachment, so layout params on the root element are not
     * resolved against any container.
     */
    @NonNull
    public static ObrevoActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ObrevoActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passing a null root and false together is required, since a null root cannot be attached
        // to.
        return inflateInternal(inflater, R.layout.obrevo_activity_main,null, false, component);
    }

    /**
     * Wraps a view tree that is already inflated, instead of creating a new one.
     */
    @NonNull
    public static ObrevoActivityMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ObrevoActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of obrevo_activity_main, or the cast to this type fails.
        return (ObrevoActivityMainBinding)bind(component, view, R.layout.obrevo_activity_main);
    }

    /**
     * Each view field is final and assigned only in the constructor, so it refers to the same view
     * for the binding's whole lifetime.
     */
    public final @NonNull TextView announcementBadge;
    public final @NonNull ImageView codeIcon;
    public final @NonNull ConstraintLayout content;
    public final @NonNull ConstraintLayout contentCard;
    public final @NonNull ImageView downloadIcon;
    public final @NonNull ImageView exitIcon;
    public final @NonNull TextView freeTimeHour;
    public final @NonNull TextView freeTimeHourUnit;
    public final @NonNull ImageView freeTimeIcon;
    public final @NonNull ImageView freeTimeInfo;
    public final @NonNull TextView freeTimeLabel;
    public final @NonNull TextView freeTimeMinute;
    public final @NonNull TextView freeTimeMinuteUnit;
    public final @NonNull View freeTimeWrapper;
    /**
     * This is the only view whose visibility the subclass drives, from the view model's loading
     * flag.
     */
    public final @NonNull Group loadingGroup;
    public final @NonNull FrameLayout loadingProgress;
    public final @NonNull ImageView loadingProgressSpinner;
    public final @NonNull View loadingWrapper;
    public final @NonNull ImageView logo;
    public final @NonNull ImageView mailIcon;
    public final @NonNull ImageView managerIcon;
    public final @NonNull TextView membershipTitle;
    public final @NonNull ImageView monthCardWrapper;
    public final @NonNull ImageView noticeIcon;
    public final @NonNull TextView payBtn;
    public final @NonNull TextView payTimeHour;
    public final @NonNull TextView payTimeHourUnit;
    public final @NonNull ImageView payTimeIcon;
    public final @NonNull TextView payTimeLabel;
    public final @NonNull TextView payTimeMinute;
    public final @NonNull TextView payTimeMinuteUnit;
    public final @NonNull View payTimeWrapper;
    /**
     * The subclass attaches to this view the click listener that forwards to the view model's
     * openSettingActivity.
     */
    public final @NonNull ImageView settingIcon;
    public final @NonNull TextView startGame;
    public final @NonNull View timeWrapper;
    public final @NonNull ImageView userIcon;
    public final @NonNull TextView userId;
    public final @NonNull View userInfoWrapper;
    public final @NonNull TextView userOpenBtn;
    public final @NonNull ImageView userPayCard;
    public final @NonNull TextView userPayInfo;
}
