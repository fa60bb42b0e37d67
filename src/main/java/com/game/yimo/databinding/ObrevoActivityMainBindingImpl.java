/*
 * Concrete binding for the main screen that keeps its views in step with a MainViewModel. Setting
 * the view model, or a change in its mLoading LiveData, sets bits in a dirty mask and requests a
 * rebind. executeBindings later takes and clears that mask under the object lock, shows or hides
 * loadingGroup, and on a full refresh attaches the settings click listener. Clicks come back
 * through _internalCallbackOnClick, which forwards to the view model when one is set. The mask
 * starts with every bit set, and the constructor narrows it to the full-refresh bit 0x8.
 */
package com.game.yimo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.game.yimo.R;

/**
 * Implements the callback Listener interface, so the click handler made with source id 1 delivers
 * its clicks to _internalCallbackOnClick.
 */
public class ObrevoActivityMainBindingImpl extends ObrevoActivityMainBinding implements com.game.yimo.generated.callback.OnClickListener.Listener {

    /**
     * The layout has no included layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to their slots in the bindings array. Slots 0 to 2 are absent: the root,
        // settingIcon and loadingGroup carry binding expressions and are located by tag instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.logo, 3);
        sViewsWithIds.put(R.id.content, 4);
        sViewsWithIds.put(R.id.exit_icon, 5);
        sViewsWithIds.put(R.id.manager_icon, 6);
        sViewsWithIds.put(R.id.notice_icon, 7);
        sViewsWithIds.put(R.id.announcement_badge, 8);
        sViewsWithIds.put(R.id.download_icon, 9);
        sViewsWithIds.put(R.id.code_icon, 10);
        sViewsWithIds.put(R.id.mail_icon, 11);
        sViewsWithIds.put(R.id.content_card, 12);
        sViewsWithIds.put(R.id.user_info_wrapper, 13);
        sViewsWithIds.put(R.id.user_icon, 14);
        sViewsWithIds.put(R.id.user_id, 15);
        sViewsWithIds.put(R.id.user_pay_card, 16);
        sViewsWithIds.put(R.id.membership_title, 17);
        sViewsWithIds.put(R.id.user_pay_info, 18);
        sViewsWithIds.put(R.id.user_open_btn, 19);
        sViewsWithIds.put(R.id.month_card_wrapper, 20);
        sViewsWithIds.put(R.id.time_wrapper, 21);
        sViewsWithIds.put(R.id.free_time_wrapper, 22);
        sViewsWithIds.put(R.id.free_time_icon, 23);
        sViewsWithIds.put(R.id.free_time_label, 24);
        sViewsWithIds.put(R.id.free_time_info, 25);
        sViewsWithIds.put(R.id.free_time_hour, 26);
        sViewsWithIds.put(R.id.free_time_hour_unit, 27);
        sViewsWithIds.put(R.id.free_time_minute, 28);
        sViewsWithIds.put(R.id.free_time_minute_unit, 29);
        sViewsWithIds.put(R.id.pay_time_wrapper, 30);
        sViewsWithIds.put(R.id.pay_time_icon, 31);
        sViewsWithIds.put(R.id.pay_time_label, 32);
        sViewsWithIds.put(R.id.pay_time_hour, 33);
        sViewsWithIds.put(R.id.pay_time_hour_unit, 34);
        sViewsWithIds.put(R.id.pay_time_minute, 35);
        sViewsWithIds.put(R.id.pay_time_minute_unit, 36);
        sViewsWithIds.put(R.id.pay_btn, 37);
        sViewsWithIds.put(R.id.start_game, 38);
        sViewsWithIds.put(R.id.loading_wrapper, 39);
        sViewsWithIds.put(R.id.loading_progress, 40);
        sViewsWithIds.put(R.id.loading_progress_spinner, 41);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback1;

    /**
     * The library calls this entry point. mapBindings walks the root and fills a 42-slot array,
     * indexes 0 to 41, with one view per slot.
     */
    public ObrevoActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to its declared view type, so a view of another class at that id throws
     * ClassCastException.
     */
    private ObrevoActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one slot, for the mLoading LiveData, which onFieldChange
        // handles as field 0. Arguments follow the base class's alphabetical order, not slot
        // order; for example, announcementBadge comes first from slot 8.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.view.View) bindings[22]
            , (androidx.constraintlayout.widget.Group) bindings[2]
            , (android.widget.FrameLayout) bindings[40]
            , (android.widget.ImageView) bindings[41]
            , (android.view.View) bindings[39]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (android.view.View) bindings[30]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[38]
            , (android.view.View) bindings[21]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.view.View) bindings[13]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[18]
            );
        // Clears the tags that mapBindings used to find the views with expressions.
        this.loadingGroup.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.settingIcon.setTag(null);
        // Records this binding on the root view so a later lookup on the same view can find it.
        setRootTag(root);
        // listeners
        mCallback1 = new com.game.yimo.generated.callback.OnClickListener(this, 1);
        // Must come after mCallback1 is created, because the first full pass attaches that
        // listener.
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x8 only. Both checks in executeBindings accept that bit, so
     * both the loading visibility and the click listener are rebound.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is still waiting for executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for ids this layout does not declare, so a caller can tell that the variable
     * was not applied.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable ids: 3 = userid, 4 = viewmodel
        if (3 == variableId) {
            setUserid((String) variable);
        }
        else if (4 == variableId) {
            setViewmodel((com.game.yimo.main.MainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserid(@Nullable String Userid) {
        this.mUserid = Userid;
    }

    @Override
    public void setViewmodel(@Nullable com.game.yimo.main.MainViewModel Viewmodel) {
        // The field is written before the bit is set, so the pass that follows reads the new view
        // model. Bit 0x4 marks it as changed, and notifyPropertyChanged(4) informs listeners on
        // variable id 4.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Called by the library when an observed local field changes. A true return makes it schedule
     * a rebind; unknown slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelMLoading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Updates to the LiveData arrive as fieldId 0, which sets bit 0x1. Any other fieldId is
     * ignored.
     */
    private boolean onChangeViewmodelMLoading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewmodelMLoading, int fieldId) {
        // 0 is the id for "all properties"
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the mask under the lock means a change that arrives during this
            // pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewmodelMLoadingViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewmodelMLoading = null;
        com.game.yimo.main.MainViewModel viewmodel = mViewmodel;
        boolean viewmodelMLoadingGetValue = false;

        // 0xd is 0x1 | 0x4 | 0x8, so the loading value is read again when the LiveData changed,
        // when the view model changed, or on a full refresh.
        if ((dirtyFlags & 0xdL) != 0) {



                if (viewmodel != null) {
                    // read viewmodel.mLoading
                    viewmodelMLoading = viewmodel.mLoading;
                }
                // Points slot 0 at the current LiveData, or clears it when there is none, so
                // observation follows whichever view model is set.
                updateLiveDataRegistration(0, viewmodelMLoading);


                // safeUnbox turns a null Boolean into false. A missing view model, a missing
                // LiveData or an unset value therefore all hide the group.
                if (viewmodelMLoading != null) {
                    // read viewmodel.mLoading.getValue()
                    viewmodelMLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelMLoading.getValue());
                }
            // Records in the local copy which value was read: 0x20 for true, 0x10 for false.
            if((dirtyFlags & 0xdL) != 0) {
                if(viewmodelMLoadingGetValue) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read viewmodel.mLoading.getValue() ? View.VISIBLE : View.GONE
                viewmodelMLoadingViewVISIBLEViewGONE = ((viewmodelMLoadingGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // For example, mLoading holding true gives VISIBLE, while false or null gives GONE.
            this.loadingGroup.setVisibility(viewmodelMLoadingViewVISIBLEViewGONE);
        }
        // Only the full-refresh bit attaches the listener, so a new view model doesn't reattach
        // it. The callback reads mViewmodel when the click happens.
        if ((dirtyFlags & 0x8L) != 0) {

            this.settingIcon.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewmodel
        com.game.yimo.main.MainViewModel viewmodel = mViewmodel;
        // viewmodel != null
        boolean viewmodelJavaLangObjectNull = false;



        // With no view model set, the click is dropped.
        viewmodelJavaLangObjectNull = (viewmodel) != (null);
        if (viewmodelJavaLangObjectNull) {


            // sourceId is not checked, because 1 is the only callback id this binding creates.
            viewmodel.openSettingActivity(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
