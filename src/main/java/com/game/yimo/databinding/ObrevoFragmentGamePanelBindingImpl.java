/*
 * Finds the game panel's views, observes four LiveData values on the view model, and copies their
 * current values into radio buttons and text views. Each change becomes a bit in mDirtyFlags: a
 * LiveData change, a new view model or invalidateAll sets a bit and asks for a rebind.
 * executeBindings later takes and clears the bits under the same lock and refreshes only the views
 * tied to them. Two integer states are compared with enum values so the matching radio button in
 * each group is checked, while latency and node name feed text views. The two enum setters only
 * store their values, and executeBindings reads neither.
 */
package com.game.yimo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.game.yimo.R;

public class ObrevoFragmentGamePanelBindingImpl extends ObrevoFragmentGamePanelBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * With sIncludes null, mapBindings handles no included layouts.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 10 to 37 of the bindings array. These views are found by id,
        // slots 1 to 9 hold views found by their binding tags, and slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.game_setting_panel, 10);
        sViewsWithIds.put(R.id.exit_layer, 11);
        sViewsWithIds.put(R.id.exit_iv, 12);
        sViewsWithIds.put(R.id.exit_tv, 13);
        sViewsWithIds.put(R.id.node_badge, 14);
        sViewsWithIds.put(R.id.header_rule, 15);
        sViewsWithIds.put(R.id.avatar_frame, 16);
        sViewsWithIds.put(R.id.game_panel_avatar_image, 17);
        sViewsWithIds.put(R.id.passport_watermark, 18);
        sViewsWithIds.put(R.id.passport_brand, 19);
        sViewsWithIds.put(R.id.login_state, 20);
        sViewsWithIds.put(R.id.session_duration, 21);
        sViewsWithIds.put(R.id.membership_card, 22);
        sViewsWithIds.put(R.id.membership_banner, 23);
        sViewsWithIds.put(R.id.membership_title, 24);
        sViewsWithIds.put(R.id.membership_using, 25);
        sViewsWithIds.put(R.id.membership_subtitle, 26);
        sViewsWithIds.put(R.id.membership_action, 27);
        sViewsWithIds.put(R.id.free_time_icon, 28);
        sViewsWithIds.put(R.id.free_time_value, 29);
        sViewsWithIds.put(R.id.time_divider, 30);
        sViewsWithIds.put(R.id.paid_time_icon, 31);
        sViewsWithIds.put(R.id.paid_time_value, 32);
        sViewsWithIds.put(R.id.recharge_action, 33);
        sViewsWithIds.put(R.id.quality_layout, 34);
        sViewsWithIds.put(R.id.quality_title, 35);
        sViewsWithIds.put(R.id.network_layout, 36);
        sViewsWithIds.put(R.id.network_title, 37);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * mapBindings walks the root's view tree into a 38-slot array, one slot for each index 0 to 37
     * used in the constructor below.
     */
    public ObrevoFragmentGamePanelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private ObrevoFragmentGamePanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of LiveData fields this binding observes, local ids 0 to 3 in
        // onFieldChange. Each cast takes the slot for the matching parent parameter; for example,
        // slot 16 is avatarFrame and slot 3 is bluRay. Reordering a slot wires the wrong view to a
        // field, or throws ClassCastException if the types differ.
        super(bindingComponent, root, 4
            , (android.widget.FrameLayout) bindings[16]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.ImageView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.ImageView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.view.View) bindings[15]
            , (android.widget.RadioButton) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[27]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.RadioButton) bindings[9]
            , (android.widget.RadioButton) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[36]
            , (android.widget.TextView) bindings[37]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[21]
            , (android.widget.RadioButton) bindings[6]
            , (android.view.View) bindings[30]
            , (android.widget.RadioButton) bindings[4]
            );
        // Clears the binding tags on the views that bound expressions write to, now that
        // references to them are held.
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
        this.ultraclear.setTag(null);
        // setRootTag links the root view back to this binding, so the binding can later be found
        // from the view.
        setRootTag(root);
        // Forces a first full bind; without it the views would show the layout's defaults until
        // some value changed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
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

    /**
     * Only stores the value: it sets no dirty bit, requests no rebind, and executeBindings never
     * reads it.
     */
    public void setBitrateActiveEnum(@Nullable com.game.yimo.game.enums.BitrateActiveEnum BitrateActiveEnum) {
        this.mBitrateActiveEnum = BitrateActiveEnum;
    }
    /**
     * Like setBitrateActiveEnum, this only stores the value.
     */
    public void setNetWorkStateEnum(@Nullable com.game.yimo.game.enums.NetWorkState NetWorkStateEnum) {
        this.mNetWorkStateEnum = NetWorkStateEnum;
    }
    /**
     * Bit 0x40 is in every refresh mask, so the next pass re-reads all four LiveData fields from
     * the new view model and moves the observers onto them.
     */
    public void setViewmodel(@Nullable com.game.yimo.game.PlayGameViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        // Notifies listeners of property id 4, the id setVariable maps to the view model, before
        // the rebind is scheduled.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelMNetworkState((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewmodelMNodeName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewmodelMLatency((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewmodelMBitrateActive((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 sets bit 0x1; any other id leaves the flags alone and returns false. Example:
     * a network state change sets 0x1, so the next pass matches mask 0xc1 and updates only the
     * three network radio buttons.
     */
    private boolean onChangeViewmodelMNetworkState(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewmodelMNetworkState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 gates only the node name text.
     */
    private boolean onChangeViewmodelMNodeName(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelMNodeName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 gates only the latency text.
     */
    private boolean onChangeViewmodelMLatency(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelMLatency, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 gates the four quality radio buttons.
     */
    private boolean onChangeViewmodelMBitrateActive(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewmodelMBitrateActive, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int netWorkStateHideValue = 0;
        int netWorkStateDefaultValue = 0;
        int netWorkStateDetailValue = 0;
        int bitrateActiveEnumUhdValue = 0;
        int bitrateActiveEnumSdValue = 0;
        int bitrateActiveEnumBluRayValue = 0;
        int bitrateActiveEnumHdValue = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewmodelMNetworkState = null;
        int viewmodelNetworkStateValueInt = 0;
        boolean viewmodelNetworkStateValueDetail = false;
        boolean viewmodelNetworkStateValueDefault = false;
        boolean viewmodelNetworkStateValueHide = false;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelMNodeName = null;
        java.lang.String viewmodelNodeNameValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelMLatency = null;
        java.lang.String viewmodelLatencyValueMs = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewmodelMBitrateActive = null;
        int viewmodelBitrateActiveValueInt = 0;
        boolean viewmodelBitrateActiveValueHD = false;
        boolean viewmodelBitrateActiveValueSD = false;
        boolean viewmodelBitrateActiveValueBluRay = false;
        boolean viewmodelBitrateActiveValueUHD = false;
        // The view model is read once. If it is null, every LiveData local stays null, each
        // observer registration is cleared, the integers unbox to 0, the node name becomes null
        // and the latency text becomes nullms.
        com.game.yimo.game.PlayGameViewModel viewmodel = mViewmodel;

        // Enum values are fetched only when their views will be refreshed; 0xc1 is network bit 0x1
        // plus view model bit 0x40 and invalidate bit 0x80.
        if ((dirtyFlags & 0xc1L) != 0) {
            netWorkStateHideValue = com.game.yimo.game.enums.NetWorkState.HIDE.getValue();
            netWorkStateDefaultValue = com.game.yimo.game.enums.NetWorkState.DEFAULT.getValue();
            netWorkStateDetailValue = com.game.yimo.game.enums.NetWorkState.DETAIL.getValue();
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            bitrateActiveEnumUhdValue = com.game.yimo.game.enums.BitrateActiveEnum.UHD.getValue();
            bitrateActiveEnumSdValue = com.game.yimo.game.enums.BitrateActiveEnum.SD.getValue();
            bitrateActiveEnumBluRayValue = com.game.yimo.game.enums.BitrateActiveEnum.BLU_RAY.getValue();
            bitrateActiveEnumHdValue = com.game.yimo.game.enums.BitrateActiveEnum.HD.getValue();
        }

        // 0xcf joins all four LiveData bits with 0x40 and 0x80, so all reads are skipped when
        // nothing relevant changed.
        if ((dirtyFlags & 0xcfL) != 0) {


            if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.mNetworkState
                        viewmodelMNetworkState = viewmodel.mNetworkState;
                    }
                    // Registers this LiveData as local field 0, replacing any earlier one, so a
                    // later value change reaches onFieldChange with localFieldId 0.
                    updateLiveDataRegistration(0, viewmodelMNetworkState);


                    // read safeUnbox(viewmodel.mNetworkState.getValue())
                    viewmodelNetworkStateValueInt = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelMNetworkState != null ? viewmodelMNetworkState.getValue() : null);
                    // safeUnbox turned a null value into 0, and the result is compared with each
                    // enum value. With no view model, the radio whose enum value is 0, if any,
                    // ends up checked; when the three enum values differ, at most one radio is
                    // checked.
                    viewmodelNetworkStateValueDetail = viewmodelNetworkStateValueInt == netWorkStateDetailValue;
                    viewmodelNetworkStateValueDefault = viewmodelNetworkStateValueInt == netWorkStateDefaultValue;
                    viewmodelNetworkStateValueHide = viewmodelNetworkStateValueInt == netWorkStateHideValue;
            }
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.mNodeName
                        viewmodelMNodeName = viewmodel.mNodeName;
                    }
                    // Same registration pattern, on local field 1.
                    updateLiveDataRegistration(1, viewmodelMNodeName);


                    // A missing LiveData leaves the node name null, and setText receives it as is.
                    if (viewmodelMNodeName != null) {
                        // read viewmodel.mNodeName.getValue()
                        viewmodelNodeNameValue = viewmodelMNodeName.getValue();
                    }
            }
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.mLatency
                        viewmodelMLatency = viewmodel.mLatency;
                    }
                    // Local field 2 holds latency. String concatenation turns a null value into
                    // the word null, so the text becomes nullms, while a value of 35 becomes 35ms.
                    updateLiveDataRegistration(2, viewmodelMLatency);


                    // read (viewmodel.mLatency.getValue()) + "ms"
                    viewmodelLatencyValueMs = (viewmodelMLatency != null ? viewmodelMLatency.getValue() : null) + "ms";
            }
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.mBitrateActive
                        viewmodelMBitrateActive = viewmodel.mBitrateActive;
                    }
                    // Local field 3 holds the bitrate state, unboxed below with null becoming 0 as
                    // for the network state.
                    updateLiveDataRegistration(3, viewmodelMBitrateActive);


                    // read safeUnbox(viewmodel.mBitrateActive.getValue())
                    viewmodelBitrateActiveValueInt = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelMBitrateActive != null ? viewmodelMBitrateActive.getValue() : null);
                    // Each quality radio is checked only when the unboxed state equals its enum
                    // value.
                    viewmodelBitrateActiveValueHD = viewmodelBitrateActiveValueInt == bitrateActiveEnumHdValue;
                    viewmodelBitrateActiveValueSD = viewmodelBitrateActiveValueInt == bitrateActiveEnumSdValue;
                    viewmodelBitrateActiveValueBluRay = viewmodelBitrateActiveValueInt == bitrateActiveEnumBluRayValue;
                    viewmodelBitrateActiveValueUHD = viewmodelBitrateActiveValueInt == bitrateActiveEnumUhdValue;
            }
        }

        // All view writes come after all reads. Each block runs only when its own bit, 0x40 or
        // 0x80 is set, so an unrelated change leaves these views untouched.
        if ((dirtyFlags & 0xc8L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.bluRay, viewmodelBitrateActiveValueBluRay);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.highDefinition, viewmodelBitrateActiveValueHD);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.standardDefinition, viewmodelBitrateActiveValueSD);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.ultraclear, viewmodelBitrateActiveValueUHD);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.latencyTv, viewmodelLatencyValueMs);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.networkDefault, viewmodelNetworkStateValueDefault);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.networkDetail, viewmodelNetworkStateValueDetail);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.networkHide, viewmodelNetworkStateValueHide);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            // A null node name is passed straight to setText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nodeTv, viewmodelNodeNameValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
