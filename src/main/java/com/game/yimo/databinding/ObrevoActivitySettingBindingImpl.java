/*
 * Keeps the settings dialog's check box and radio buttons in step with a PlayGameViewModel. Three
 * LiveData fields (network state, optimal-node flag and active bitrate) are observed as local
 * fields 0 to 2, and a change sets that field's bit in mDirtyFlags and leads to a rebind.
 * executeBindings takes and clears the bits. For each changed field it compares the integer value
 * with the NetWorkState or BitrateActiveEnum values to decide which radio buttons are checked,
 * then writes only the buttons in groups that changed. Data flows one way, from LiveData to
 * checked state; no listener here writes user choices back.
 */
package com.game.yimo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.game.yimo.R;
import com.game.yimo.game.PlayGameViewModel;
import com.game.yimo.game.enums.BitrateActiveEnum;
import com.game.yimo.game.enums.NetWorkState;

public class ObrevoActivitySettingBindingImpl extends ObrevoActivitySettingBinding {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Id-only views take slots 9 to 15. Slots 0 to 8 hold the root and the eight buttons bound to
     * expressions.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * The root layout. It is not passed to the base constructor, so this class keeps it from slot
     * 0.
     */
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Pending-change bits: 1 network state, 2 optimal node, 4 bitrate, 32 view model replaced, 64
     * full invalidate. It starts with every bit set, and the constructor's invalidateAll narrows
     * it to 64.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        ObrevoActivitySettingBindingImpl.sViewsWithIds.put(R.id.setting_dialog, 9);
        ObrevoActivitySettingBindingImpl.sViewsWithIds.put(R.id.exit_icon, 10);
        ObrevoActivitySettingBindingImpl.sViewsWithIds.put(R.id.optimal_node, 11);
        ObrevoActivitySettingBindingImpl.sViewsWithIds.put(R.id.quality_layout, 12);
        ObrevoActivitySettingBindingImpl.sViewsWithIds.put(R.id.quality_title, 13);
        ObrevoActivitySettingBindingImpl.sViewsWithIds.put(R.id.network_layout, 14);
        ObrevoActivitySettingBindingImpl.sViewsWithIds.put(R.id.network_title, 15);
    }

    public ObrevoActivitySettingBindingImpl(@Nullable final DataBindingComponent dataBindingComponent,
                                            @NonNull final View view) {
        // The array has 16 slots: the bound views at 0 to 8 and the id views at 9 to 15.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 16, ObrevoActivitySettingBindingImpl.sIncludes, ObrevoActivitySettingBindingImpl.sViewsWithIds));
    }

    private ObrevoActivitySettingBindingImpl(@Nullable final DataBindingComponent dataBindingComponent,
                                             @NonNull final View view,
                                             @NonNull final Object[] extraBindings) {
        // The 3 is the number of observed local fields, matching ids 0 to 2 in onFieldChange. The
        // views are passed by slot in the base constructor's parameter order, so both must stay in
        // step.
        super(dataBindingComponent, view, 3, (RadioButton) extraBindings[2],
                (ImageButton) extraBindings[10], (RadioButton) extraBindings[4], (RadioButton) extraBindings[7],
                (RadioButton) extraBindings[8], (RadioButton) extraBindings[6],
                (ConstraintLayout) extraBindings[14], (TextView) extraBindings[15], (ConstraintLayout) extraBindings[11],
                (ConstraintLayout) extraBindings[12], (TextView) extraBindings[13],
                (ConstraintLayout) extraBindings[9], (RadioButton) extraBindings[5],
                (CheckBox) extraBindings[1], (RadioButton) extraBindings[3]);
        // Clears the tags that mapBindings used to find the expression-bound views.
        bluRay.setTag(null);
        highDefinition.setTag(null);
        mboundView0 = (ConstraintLayout) extraBindings[0];
        mboundView0.setTag(null);
        networkDefault.setTag(null);
        networkDetail.setTag(null);
        networkHide.setTag(null);
        standardDefinition.setTag(null);
        switchOptimalNode.setTag(null);
        ultraclear.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 64 drops narrower bits without loss, because every mask in executeBindings
            // includes 64.
            mDirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from any change or invalidate until the next executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Routes by generated id: 2 goes to the bitrate enum, 1 to the network-state enum and 4 to
        // the view model. Other ids return false, and a value of the wrong type fails the cast.
        boolean variableSet = true;
        if (2 == variableId) {
            setBitrateActiveEnum((BitrateActiveEnum) variable);
        } else if (1 == variableId) {
            setNetWorkStateEnum((NetWorkState) variable);
        } else if (4 == variableId) {
            setViewmodel((PlayGameViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setBitrateActiveEnum(@Nullable final BitrateActiveEnum BitrateActiveEnum) {
        mBitrateActiveEnum = BitrateActiveEnum;
    }

    @Override
    public void setNetWorkStateEnum(@Nullable final NetWorkState NetWorkStateEnum) {
        // Only stores the value, like the bitrate setter.
        mNetWorkStateEnum = NetWorkStateEnum;
    }

    @Override
    public void setViewmodel(@Nullable final PlayGameViewModel Viewmodel) {
        mViewmodel = Viewmodel;
        synchronized (this) {
            mDirtyFlags = (mDirtyFlags | 32L);
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId,
                                    @Nullable final Object object,
                                    final int fieldId) {
        // localFieldId is the registration slot: 0 network state, 1 optimal node, 2 bitrate. A
        // true result leads the base class to schedule a rebind, and unknown slots return false.
        switch (localFieldId) {
            case 0:
                return onChangeViewmodelMNetworkState((MutableLiveData<Integer>) object, fieldId);
            case 1:
                return onChangeViewmodelMOptimalNode((MutableLiveData<Boolean>) object, fieldId);
            case 2:
                return onChangeViewmodelMBitrateActive((MutableLiveData<Integer>) object, fieldId);
            default:
                break;
        }
        return false;
    }

    private boolean onChangeViewmodelMNetworkState(MutableLiveData<Integer> object, final int fieldId) {
        // Only fieldId 0, a change of the whole value, sets bit 1 and returns true.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = (mDirtyFlags | 1L);
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewmodelMOptimalNode(MutableLiveData<Boolean> object, final int fieldId) {
        // Same pattern, using bit 2.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = (mDirtyFlags | 2L);
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewmodelMBitrateActive(MutableLiveData<Integer> object, final int fieldId) {
        // Same pattern, using bit 4.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = (mDirtyFlags | 4L);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step, so changes arriving mid-pass set fresh
        // bits for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PlayGameViewModel viewmodel = mViewmodel;
        int hideValue = 0;
        int defaultValue = 0;
        int detailValue = 0;
        int uhdValue = 0;
        int sdValue = 0;
        int bluRayValue = 0;
        int hdValue = 0;
        boolean networkDetailChecked = false;
        boolean networkDefaultChecked = false;
        boolean networkHideChecked = false;
        boolean optimalNodeChecked = false;
        boolean sdChecked = false;
        boolean hdChecked = false;
        boolean bluRayChecked = false;
        boolean uhdChecked = false;
        // The enum values are read only when their group is going to be recomputed.
        if ((dirtyFlags & 0x61L) != 0L) {
            hideValue = NetWorkState.HIDE.getValue();
            defaultValue = NetWorkState.DEFAULT.getValue();
            detailValue = NetWorkState.DETAIL.getValue();
        }
        if ((dirtyFlags & 0x64L) != 0L) {
            uhdValue = BitrateActiveEnum.UHD.getValue();
            sdValue = BitrateActiveEnum.SD.getValue();
            bluRayValue = BitrateActiveEnum.BLU_RAY.getValue();
            hdValue = BitrateActiveEnum.HD.getValue();
        }
        // 0x67 matches any of the three field bits or bits 32 and 64. Inside, 0x61, 0x62 and 0x64
        // pick out network state, optimal node and bitrate respectively.
        if ((dirtyFlags & 0x67L) != 0L) {
            if ((dirtyFlags & 0x61L) != 0L) {
                MutableLiveData<Integer> viewmodelMNetworkState = viewmodel != null ? viewmodel.mNetworkState : null;
                // A null view model gives a null LiveData, which drops any old observer in slot 0,
                // and safeUnbox turns the missing value into 0.
                updateLiveDataRegistration(0, viewmodelMNetworkState);
                int networkStateValue = ViewDataBinding.safeUnbox(
                        viewmodelMNetworkState != null ? viewmodelMNetworkState.getValue() : null);
                // Each button is checked only when the current value equals its own enum's value,
                // so a value that matches none of them leaves all three unchecked.
                networkDetailChecked = networkStateValue == detailValue;
                networkDefaultChecked = networkStateValue == defaultValue;
                networkHideChecked = networkStateValue == hideValue;
            }
            if ((dirtyFlags & 0x62L) != 0L) {
                MutableLiveData<Boolean> viewmodelMOptimalNode = viewmodel != null ? viewmodel.mOptimalNode : null;
                updateLiveDataRegistration(1, viewmodelMOptimalNode);
                // A missing Boolean unboxes to false, so the check box shows unchecked when there
                // is no view model or no value.
                optimalNodeChecked = ViewDataBinding.safeUnbox(
                        viewmodelMOptimalNode != null ? viewmodelMOptimalNode.getValue() : null);
            }
            if ((dirtyFlags & 0x64L) != 0L) {
                MutableLiveData<Integer> viewmodelMBitrateActive = viewmodel != null ? viewmodel.mBitrateActive : null;
                updateLiveDataRegistration(2, viewmodelMBitrateActive);
                int bitrateActiveValue = ViewDataBinding.safeUnbox(
                        viewmodelMBitrateActive != null ? viewmodelMBitrateActive.getValue() : null);
                // Same rule as the network buttons: each quality button is checked only when the
                // active bitrate equals its enum's value.
                sdChecked = bitrateActiveValue == sdValue;
                hdChecked = bitrateActiveValue == hdValue;
                bluRayChecked = bitrateActiveValue == bluRayValue;
                uhdChecked = bitrateActiveValue == uhdValue;
            }
        }
        // Buttons are written only for groups whose mask matched, so a bitrate change alone leaves
        // the network buttons and the check box as they are.
        if ((dirtyFlags & 0x64L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(bluRay, bluRayChecked);
            CompoundButtonBindingAdapter.setChecked(highDefinition, hdChecked);
            CompoundButtonBindingAdapter.setChecked(standardDefinition, sdChecked);
            CompoundButtonBindingAdapter.setChecked(ultraclear, uhdChecked);
        }
        if ((dirtyFlags & 0x61L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(networkDefault, networkDefaultChecked);
            CompoundButtonBindingAdapter.setChecked(networkDetail, networkDetailChecked);
            CompoundButtonBindingAdapter.setChecked(networkHide, networkHideChecked);
        }
        // For example, an optimal-node update alone leaves dirtyFlags at 2, so only this block
        // writes a view.
        if ((dirtyFlags & 0x62L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(switchOptimalNode, optimalNodeChecked);
        }
    }
}
