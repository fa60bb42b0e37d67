/*
 * Binds a settings panel to a PlayGameViewModel. Five MutableLiveData fields on the view model
 * (network state, node name, UID, latency and bitrate) drive four bitrate radio buttons, three
 * network-display radio buttons and three text views. When one of those LiveData objects changes,
 * onFieldChange sets its bit in mDirtyFlags. setViewmodel sets 0x80 and invalidateAll sets 0x100,
 * and each of these two bits re-runs every group. executeBindings takes and clears the flags under
 * the object lock, moves observers onto the current LiveData objects, computes each value and
 * updates only the views whose group bits were set.
 */
package com.game.yimo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.game.yimo.R;

/**
 * Keeps the root ConstraintLayout itself; every other view reaches the superclass fields through
 * the bindings array built by mapBindings.
 */
public class ObrevoFragmentLayoutSettingBindingImpl extends ObrevoFragmentLayoutSettingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id go to slots 11 to 18 of the bindings array. Slots 0 to 10 hold the
        // root and the views located by layout tag, which are exactly the eleven views whose tags
        // the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.exit_layer, 11);
        sViewsWithIds.put(R.id.exit_iv, 12);
        sViewsWithIds.put(R.id.exit_tv, 13);
        sViewsWithIds.put(R.id.node_iv, 14);
        sViewsWithIds.put(R.id.quality_layout, 15);
        sViewsWithIds.put(R.id.quality_title, 16);
        sViewsWithIds.put(R.id.network_layout, 17);
        sViewsWithIds.put(R.id.network_title, 18);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ObrevoFragmentLayoutSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the size of the bindings array: slot 0 for the root, 1 to 10 for tagged views and
        // 11 to 18 from sViewsWithIds. Adding a view to the layout changes this count and the
        // indices below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ObrevoFragmentLayoutSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of observable local fields, matching localFieldId 0 to 4 in
        // onFieldChange and the slots passed to updateLiveDataRegistration. The casts must follow
        // the superclass parameter order; a mismatched index throws ClassCastException or wires
        // the wrong view.
        super(bindingComponent, root, 5
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.ImageView) bindings[12]
            , (androidx.constraintlayout.helper.widget.Layer) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.RadioButton) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RadioButton) bindings[9]
            , (android.widget.RadioButton) bindings[10]
            , (android.widget.RadioButton) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RadioButton) bindings[5]
            );
        // mapBindings located these views by their layout tags; clearing the tags leaves each
        // view's tag free once binding is set up.
        this.bluRay.setTag(null);
        this.highDefinition.setTag(null);
        this.latencyTv.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.networkDefault.setTag(null);
        this.networkDetail.setTag(null);
        this.networkHide.setTag(null);
        this.nodeTv.setTag(null);
        this.standardDefinition.setTag(null);
        this.uidTv.setTag(null);
        this.ultraclear.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass fills every view, even with no view model set
        // yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every group mask (0x181, 0x182, 0x184, 0x188, 0x190) contains 0x100, so plain
                // assignment still makes all five groups recompute.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings has work left; the read uses the same lock that
            // executeBindings uses to clear the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // variable ids as assigned in the generated BR class
        boolean variableSet = true;
        // Only ids 1, 2 and 4 are accepted; any other id changes nothing and returns false.
        if (2 == variableId) {
            // The cast throws ClassCastException for a value of the wrong type; null passes
            // through.
            setBitrateActiveEnum((com.game.yimo.game.enums.BitrateActiveEnum) variable);
        }
        else if (1 == variableId) {
            setNetWorkStateEnum((com.game.yimo.game.enums.NetWorkState) variable);
        }
        else if (4 == variableId) {
            setViewmodel((com.game.yimo.game.PlayGameViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setBitrateActiveEnum(@Nullable com.game.yimo.game.enums.BitrateActiveEnum BitrateActiveEnum) {
        // Stores the value without setting a dirty bit or requesting a rebind. executeBindings
        // reads the BitrateActiveEnum constants directly and never this field.
        this.mBitrateActiveEnum = BitrateActiveEnum;
    }

    public void setNetWorkStateEnum(@Nullable com.game.yimo.game.enums.NetWorkState NetWorkStateEnum) {
        // Same as the bitrate setter: the value is stored but never read by executeBindings, which
        // uses the NetWorkState constants.
        this.mNetWorkStateEnum = NetWorkStateEnum;
    }

    public void setViewmodel(@Nullable com.game.yimo.game.PlayGameViewModel Viewmodel) {
        // The field is written before the flag, so a pass started by requestRebind reads the new
        // model. Bit 0x80 is in every group mask, so all views reread and all five observers move
        // from the old model's LiveData to the new one's.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        // 4 is the same id that setVariable maps to the view model.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings, from 0
        // for network state to 4 for bitrate. When this returns true, the base class schedules a
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelMNetworkState((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewmodelMNodeName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewmodelMUid((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewmodelMLatency((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewmodelMBitrateActive((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    // field id 0 means the whole object changed
    private boolean onChangeViewmodelMNetworkState(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewmodelMNetworkState, int fieldId) {
        // Bit 0x1 is tested only by mask 0x181, so only the three network radio buttons are
        // recomputed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelMNodeName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelMNodeName, int fieldId) {
        // Bit 0x2 is tested only by mask 0x182, so only nodeTv is refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelMUid(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelMUid, int fieldId) {
        // Bit 0x4 is tested only by mask 0x184, so only uidTv is refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelMLatency(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelMLatency, int fieldId) {
        // Bit 0x8 is tested only by mask 0x188, so only latencyTv is refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelMBitrateActive(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewmodelMBitrateActive, int fieldId) {
        // Bit 0x10 is tested only by mask 0x190, so only the four bitrate radio buttons are
        // recomputed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and reset in one locked step, so a change arriving mid-pass sets a
        // fresh bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand when a group is skipped; the setter blocks below read them only
        // under the same masks, so a skipped group's defaults never reach a view.
        java.lang.String viewmodelMNodeNameGetValue = null;
        java.lang.Integer viewmodelMBitrateActiveGetValueInt = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelMNodeName = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelMUid = null;
        int uhdViewmodelMBitrateActive = 0;
        int buRayViewmodelMBitrateActive = 0;
        int viewmodelMBitrateActiveGetValue = 0;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelMLatency = null;
        boolean hideViewmodelMNetworkState = false;
        int hideNetworkStateValue = 0;
        boolean sdViewmodelMBitrateActive2 = false;
        boolean uhdViewmodelMBitrateActive2 = false;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewmodelMBitrateActive = null;
        java.lang.String uid = null;
        boolean buRayViewmodelMBitrateActive2 = false;
        int hdViewmodelMBitrateActive = 0;
        boolean viewmodelMBitrateActiveGetValue3 = false;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewmodelMNetworkState = null;
        com.game.yimo.game.PlayGameViewModel viewmodel = mViewmodel;
        java.lang.Integer viewmodelMNetworkStateGetValueInt = null;
        int sdViewmodelMBitrateActive = 0;
        boolean defaultViewmodelMNetworkState2 = false;
        java.lang.String latency = null;
        int defaultViewmodelMNetworkState = 0;
        java.lang.String latencystring = null;
        java.lang.Integer viewmodelMNetworkStateGetValue = null;
        int detailViewmodelMNetworkState = 0;
        java.lang.String viewmodelMUidGetValue2 = null;
        boolean detailViewmodelMNetworkState2 = false;

        // 0x181 is network state (0x1), view model (0x80) and invalidate-all (0x100) together. For
        // example, after only mNetworkState changes, dirtyFlags is 0x1, and only this group, its
        // later compute block and its setter block run.
        if ((dirtyFlags & 0x181L) != 0) {



                // read NetWorkState.HIDE
                hideNetworkStateValue = com.game.yimo.game.enums.NetWorkState.HIDE.getValue();
                // read NetWorkState.DEFAULT
                defaultViewmodelMNetworkState = com.game.yimo.game.enums.NetWorkState.DEFAULT.getValue();
                // read NetWorkState.DETAIL
                detailViewmodelMNetworkState = com.game.yimo.game.enums.NetWorkState.DETAIL.getValue();
        }
        // 0x190 adds the bitrate bit 0x10 to 0x180; the four enum values are read on each such
        // pass.
        if ((dirtyFlags & 0x190L) != 0) {



                // read BitrateActiveEnum.UHD
                uhdViewmodelMBitrateActive = com.game.yimo.game.enums.BitrateActiveEnum.UHD.getValue();
                // read BitrateActiveEnum.SD
                sdViewmodelMBitrateActive = com.game.yimo.game.enums.BitrateActiveEnum.SD.getValue();
                // read BitrateActiveEnum.BLU_RAY
                buRayViewmodelMBitrateActive = com.game.yimo.game.enums.BitrateActiveEnum.BLU_RAY.getValue();
                // read BitrateActiveEnum.HD
                hdViewmodelMBitrateActive = com.game.yimo.game.enums.BitrateActiveEnum.HD.getValue();
        }

        if ((dirtyFlags & 0x181L) != 0) {

                // With no view model the LiveData stays null. updateLiveDataRegistration with null
                // then drops the observer in slot 0, so the old model's LiveData no longer
                // triggers rebinds.
                if (viewmodel != null) {
                    // read Viewmodel.mNetworkState
                    viewmodelMNetworkState = viewmodel.mNetworkState;
                }
                updateLiveDataRegistration(0, viewmodelMNetworkState);

                // A missing view model, LiveData or value all become 0 through safeUnbox. Only a
                // button whose NetWorkState value equals the result is checked, and a value
                // matching none of HIDE, DEFAULT or DETAIL leaves all three unchecked.
                if (viewmodelMNetworkState != null) {
                    // read Viewmodel.mNetworkState.getValue()
                    viewmodelMNetworkStateGetValue = viewmodelMNetworkState.getValue();
                }


                // read Viewmodel.mNetworkState.getValue().intValue()
                viewmodelMNetworkStateGetValueInt = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelMNetworkStateGetValue);


                // read Viewmodel.mNetworkState.getValue().intValue() == NetWorkState.DETAIL.getValue()
                detailViewmodelMNetworkState2 = (viewmodelMNetworkStateGetValueInt) == (detailViewmodelMNetworkState);
                // read Viewmodel.mNetworkState.getValue().intValue() == NetWorkState.DEFAULT.getValue()
                defaultViewmodelMNetworkState2 = (viewmodelMNetworkStateGetValueInt) == (defaultViewmodelMNetworkState);
                // read Viewmodel.mNetworkState.getValue().intValue() == NetWorkState.HIDE.getValue()
                hideViewmodelMNetworkState = (viewmodelMNetworkStateGetValueInt) == (hideNetworkStateValue);
        }

        // The node name is shown as is; a null value reaches nodeTv unchanged.
        if ((dirtyFlags & 0x182L) != 0) {

                if (viewmodel != null) {
                    // read Viewmodel.mNodeName
                    viewmodelMNodeName = viewmodel.mNodeName;
                }
                updateLiveDataRegistration(1, viewmodelMNodeName);

                if (viewmodelMNodeName != null) {
                    // read Viewmodel.mNodeName.getValue()
                    viewmodelMNodeNameGetValue = viewmodelMNodeName.getValue();
                }
        }

        if ((dirtyFlags & 0x184L) != 0) {

                if (viewmodel != null) {
                    // read Viewmodel.mUid
                    viewmodelMUid = viewmodel.mUid;
                }
                updateLiveDataRegistration(2, viewmodelMUid);

                // Because of Java string concatenation, a missing UID still yields text, shown as
                // "UID: null".
                if (viewmodelMUid != null) {
                    // read Viewmodel.mUid.getValue()
                    viewmodelMUidGetValue2 = viewmodelMUid.getValue();
                }


                // read ("UID: ") + (Viewmodel.mUid.getValue())
                uid = ("UID: ") + (viewmodelMUidGetValue2);
        }

        // The label is built from the common_latency resource read through latencyTv, then ": ",
        // the value and "ms". A latency of "42" gives the label followed by ": 42ms", and no value
        // gives ": nullms".
        if ((dirtyFlags & 0x188L) != 0) {

                if (viewmodel != null) {
                    // read Viewmodel.mLatency
                    viewmodelMLatency = viewmodel.mLatency;
                }
                updateLiveDataRegistration(3, viewmodelMLatency);

                if (viewmodelMLatency != null) {
                    // read Viewmodel.mLatency.getValue()
                    latency = viewmodelMLatency.getValue();
                }


                // read (latencyTv.getResources().getString(R.string.common_latency)) + (": ") + (Viewmodel.mLatency.getValue())
                latencystring = (latencyTv.getResources().getString(R.string.common_latency)) + (": ") + (latency);
                // read ((latencyTv.getResources().getString(R.string.common_latency)) + (": ") + (Viewmodel.mLatency.getValue())) + ("ms")
                latencystring = (latencystring) + ("ms");
        }

        if ((dirtyFlags & 0x190L) != 0) {

                if (viewmodel != null) {
                    // read Viewmodel.mBitrateActive
                    viewmodelMBitrateActive = viewmodel.mBitrateActive;
                }
                updateLiveDataRegistration(4, viewmodelMBitrateActive);

                // Unboxing works as it does for network state: a missing value becomes 0, and a
                // value matching none of the four constants leaves every bitrate button unchecked.
                if (viewmodelMBitrateActive != null) {
                    // read Viewmodel.mBitrateActive.getValue()
                    viewmodelMBitrateActiveGetValueInt = viewmodelMBitrateActive.getValue();
                }


                // read Viewmodel.mBitrateActive.getValue().intValue()
                viewmodelMBitrateActiveGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelMBitrateActiveGetValueInt);


                // read Viewmodel.mBitrateActive.getValue().intValue() == BitrateActiveEnum.UHD.getValue()
                uhdViewmodelMBitrateActive2 = (viewmodelMBitrateActiveGetValue) == (uhdViewmodelMBitrateActive);
                // read Viewmodel.mBitrateActive.getValue().intValue() == BitrateActiveEnum.SD.getValue()
                sdViewmodelMBitrateActive2 = (viewmodelMBitrateActiveGetValue) == (sdViewmodelMBitrateActive);
                // read Viewmodel.mBitrateActive.getValue().intValue() == BitrateActiveEnum.BLU_RAY.getValue()
                buRayViewmodelMBitrateActive2 = (viewmodelMBitrateActiveGetValue) == (buRayViewmodelMBitrateActive);
                // read Viewmodel.mBitrateActive.getValue().intValue() == BitrateActiveEnum.HD.getValue()
                viewmodelMBitrateActiveGetValue3 = (viewmodelMBitrateActiveGetValue) == (hdViewmodelMBitrateActive);
        }
        // Views are written only after all values are computed, and each setter block reuses its
        // compute block's mask, so a view changes only when its source or the view model changed.
        if ((dirtyFlags & 0x190L) != 0) {

            // The mapping is BLU_RAY to bluRay, HD to highDefinition, SD to standardDefinition and
            // UHD to ultraclear.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.bluRay, buRayViewmodelMBitrateActive2);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.highDefinition, viewmodelMBitrateActiveGetValue3);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.standardDefinition, sdViewmodelMBitrateActive2);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.ultraclear, uhdViewmodelMBitrateActive2);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.latencyTv, latencystring);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            // The mapping is DEFAULT to networkDefault, DETAIL to networkDetail and HIDE to
            // networkHide.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.networkDefault, defaultViewmodelMNetworkState2);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.networkDetail, detailViewmodelMNetworkState2);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.networkHide, hideViewmodelMNetworkState);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nodeTv, viewmodelMNodeNameGetValue);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.uidTv, uid);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.mNetworkState
        flag 1 (0x2L): viewmodel.mNodeName
        flag 2 (0x4L): viewmodel.mUid
        flag 3 (0x8L): viewmodel.mLatency
        flag 4 (0x10L): viewmodel.mBitrateActive
        flag 7 (0x80L): viewmodel
        flag 8 (0x100L): null
    flag mapping end*/
}
