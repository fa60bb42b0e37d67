/*
 * Keeps the play-game screen's network statistics panel in step with a PlayGameViewModel. Four
 * LiveData fields of the view model (network state, latency, packet loss rate and bandwidth) are
 * observed as local fields 0 to 3. When one of them emits, its onChange handler sets that field's
 * bit in mDirtyFlags and the base class schedules a rebind. executeBindings then takes and clears
 * the bits, recomputes only the values whose bits are set, and writes them to the panel's
 * visibility and text views. Replacing the view model or calling invalidateAll sets a bit that
 * every mask includes, so all four fields are re-registered and every view is refreshed.
 */
package com.game.yimo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.game.yimo.R;
import com.game.yimo.game.PlayGameViewModel;
import com.game.yimo.game.enums.NetWorkState;
import com.eldanex.appui.gamecontrol.view.CustomJoystickPadView;
import com.eldanex.appui.gamecontrol.view.CustomView;

public class ObrevoActivityPlaygameBindingImpl extends ObrevoActivityPlaygameBinding {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view that is only referenced by id to its slot in the array that mapBindings
     * fills; slots 0 to 5 are kept for the views bound to expressions.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * The Group whose visibility follows the network state. It is not passed to the base
     * constructor, so this class holds its own reference, taken from slot 5.
     */
    @NonNull
    private final androidx.constraintlayout.widget.Group mboundView5;
    /**
     * Pending-change bits: 1 network state, 2 latency, 4 packet loss rate, 8 bandwidth, 32 view
     * model replaced, 64 full invalidate. All access is under synchronized(this). It starts with
     * every bit set, and the constructor's invalidateAll then narrows it to 64, which every mask
     * in executeBindings still matches.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        ObrevoActivityPlaygameBindingImpl.sViewsWithIds.put(R.id.containerView, 6);
        ObrevoActivityPlaygameBindingImpl.sViewsWithIds.put(R.id.game_pad, 7);
        ObrevoActivityPlaygameBindingImpl.sViewsWithIds.put(R.id.mouseView_test, 8);
        ObrevoActivityPlaygameBindingImpl.sViewsWithIds.put(R.id.split_1, 9);
        ObrevoActivityPlaygameBindingImpl.sViewsWithIds.put(R.id.split_2, 10);
        ObrevoActivityPlaygameBindingImpl.sViewsWithIds.put(R.id.info_backgroud, 11);
        ObrevoActivityPlaygameBindingImpl.sViewsWithIds.put(R.id.msg_title, 12);
        ObrevoActivityPlaygameBindingImpl.sViewsWithIds.put(R.id.send_servicer, 13);
        ObrevoActivityPlaygameBindingImpl.sViewsWithIds.put(R.id.pull_img_view, 14);
        ObrevoActivityPlaygameBindingImpl.sViewsWithIds.put(R.id.down_img_view, 15);
        ObrevoActivityPlaygameBindingImpl.sViewsWithIds.put(R.id.group_view, 16);
        ObrevoActivityPlaygameBindingImpl.sViewsWithIds.put(R.id.info_group, 17);
        ObrevoActivityPlaygameBindingImpl.sViewsWithIds.put(R.id.cloud_input, 18);
        ObrevoActivityPlaygameBindingImpl.sViewsWithIds.put(R.id.loading_bg, 19);
        ObrevoActivityPlaygameBindingImpl.sViewsWithIds.put(R.id.loading_wrapper, 20);
        ObrevoActivityPlaygameBindingImpl.sViewsWithIds.put(R.id.loading_progress, 21);
        ObrevoActivityPlaygameBindingImpl.sViewsWithIds.put(R.id.loading_progress_spinner, 22);
        ObrevoActivityPlaygameBindingImpl.sViewsWithIds.put(R.id.loading_tv, 23);
        ObrevoActivityPlaygameBindingImpl.sViewsWithIds.put(R.id.loading_tips, 24);
        ObrevoActivityPlaygameBindingImpl.sViewsWithIds.put(R.id.loading_group, 25);
    }

    public ObrevoActivityPlaygameBindingImpl(@Nullable final DataBindingComponent dataBindingComponent,
                                             @NonNull final View view) {
        // mapBindings walks the inflated hierarchy and fills a 26-slot array: the expression-bound
        // views at slots 0 to 5 and the id views listed in sViewsWithIds at 6 to 25.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 26, ObrevoActivityPlaygameBindingImpl.sIncludes, ObrevoActivityPlaygameBindingImpl.sViewsWithIds));
    }

    private ObrevoActivityPlaygameBindingImpl(@Nullable final DataBindingComponent dataBindingComponent,
                                              @NonNull final View view,
                                              @NonNull final Object[] extraBindings) {
        // The 4 is the number of observed local fields, matching ids 0 to 3 in onFieldChange. Each
        // cast takes a view from its slot by position, so this argument order must match the base
        // constructor's parameters.
        super(dataBindingComponent, view, 4, (EditText) extraBindings[18],
                (FrameLayout) extraBindings[6], (ImageView) extraBindings[15], (CustomJoystickPadView) extraBindings[7],
                (Group) extraBindings[16], (View) extraBindings[11], (Group) extraBindings[17],
                (ImageView) extraBindings[19], (Group) extraBindings[25], (FrameLayout) extraBindings[21],
                (ImageView) extraBindings[22], (TextView) extraBindings[24], (TextView) extraBindings[23],
                (View) extraBindings[20], (CustomView) extraBindings[8], (TextView) extraBindings[12],
                (TextView) extraBindings[4], (TextView) extraBindings[2], (TextView) extraBindings[3],
                (ConstraintLayout) extraBindings[1], (ConstraintLayout) extraBindings[0],
                (ImageView) extraBindings[14], (EditText) extraBindings[13], (View) extraBindings[9],
                (View) extraBindings[10]);
        mboundView5 = (androidx.constraintlayout.widget.Group) extraBindings[5];
        // Clears the tags that mapBindings used to locate the expression-bound views, so those
        // tags are not left on the views.
        mboundView5.setTag(null);
        networkBandWith.setTag(null);
        networkDelay.setTag(null);
        networkPacketLossRate.setTag(null);
        networkState.setTag(null);
        playGameLayout.setTag(null);
        // Links the root view to this binding instance.
        setRootTag(view);
        // Marks everything dirty and schedules the first binding pass, so the views show the view
        // model's values once it is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 64 instead of OR-ing drops any narrower pending bits, which loses nothing
            // because 64 is in every mask executeBindings tests.
            mDirtyFlags = 64L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        if (1 == variableId) {
            setNetWorkStateEnum((NetWorkState) variable);
        } else if (4 == variableId) {
            setViewmodel((PlayGameViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setNetWorkStateEnum(@Nullable final NetWorkState NetWorkStateEnum) {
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
        switch (localFieldId) {
            case 0:
                return onChangeViewmodelMNetworkState((MutableLiveData<Integer>) object, fieldId);
            case 1:
                return onChangeViewmodelMLatency((MutableLiveData<String>) object, fieldId);
            case 2:
                return onChangeViewmodelMPacketLossRate((MutableLiveData<String>) object, fieldId);
            case 3:
                return onChangeViewmodelMBandWidth((MutableLiveData<String>) object, fieldId);
            default:
                break;
        }
        return false;
    }

    /**
     * A fieldId of 0 stands for a change of the whole LiveData value. Only that id sets bit 1 and
     * returns true; any other id is ignored.
     */
    private boolean onChangeViewmodelMNetworkState(MutableLiveData<Integer> object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = (mDirtyFlags | 1L);
            }
            return true;
        }
        return false;
    }

    /**
     * Same pattern as the network-state handler, using bit 2.
     */
    private boolean onChangeViewmodelMLatency(MutableLiveData<String> object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = (mDirtyFlags | 2L);
            }
            return true;
        }
        return false;
    }

    /**
     * Same pattern, using bit 4.
     */
    private boolean onChangeViewmodelMPacketLossRate(MutableLiveData<String> object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = (mDirtyFlags | 4L);
            }
            return true;
        }
        return false;
    }

    /**
     * Same pattern, using bit 8.
     */
    private boolean onChangeViewmodelMBandWidth(MutableLiveData<String> object, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags = (mDirtyFlags | 8L);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step, so a change that arrives while the views
        // are being written sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the view model once, so the whole pass works from the same instance even if
        // setViewmodel runs meanwhile.
        PlayGameViewModel viewmodel = mViewmodel;
        int hideValue = 0;
        int defaultValue = 0;
        int groupVisibility = 0;
        int networkStateVisibility = 0;
        String latencyText = null;
        String packetLossRateText = null;
        String bandWidthText = null;
        // Each mask combines a field's own bit with 32 and 64: 0x61 is network state, 0x62
        // latency, 0x64 packet loss, 0x68 bandwidth, and 0x6F matches any of them. For example, a
        // latency update alone leaves dirtyFlags at 2, so only the 0x62 blocks run and only
        // networkDelay is rewritten.
        if ((dirtyFlags & 0x61L) != 0L) {
            hideValue = NetWorkState.HIDE.getValue();
            defaultValue = NetWorkState.DEFAULT.getValue();
        }
        if ((dirtyFlags & 0x6FL) != 0L) {
            if ((dirtyFlags & 0x61L) != 0L) {
                // With no view model the LiveData is null, updateLiveDataRegistration drops any
                // old observer in slot 0, and safeUnbox turns the missing value into 0.
                MutableLiveData<Integer> viewmodelMNetworkState = viewmodel != null ? viewmodel.mNetworkState : null;
                updateLiveDataRegistration(0, viewmodelMNetworkState);
                int networkStateValue = ViewDataBinding.safeUnbox(
                        viewmodelMNetworkState != null ? viewmodelMNetworkState.getValue() : null);
                boolean isDefault = networkStateValue == defaultValue;
                boolean isHide = networkStateValue == hideValue;
                dirtyFlags |= isDefault ? 256L : 128L;
                dirtyFlags |= isHide ? 1024L : 512L;
                // The detail group is hidden in default mode, the whole panel in hide mode
                groupVisibility = isDefault ? View.GONE : 0;
                networkStateVisibility = isHide ? View.GONE : 0;
            }
            if ((dirtyFlags & 0x62L) != 0L) {
                MutableLiveData<String> viewmodelMLatency = viewmodel != null ? viewmodel.mLatency : null;
                updateLiveDataRegistration(1, viewmodelMLatency);
                String viewmodelMLatencyGet = viewmodelMLatency != null ? viewmodelMLatency.getValue() : null;
                // Builds the label from a string resource followed by ": ", the value and "ms". A
                // null value, for example when there is no view model, is concatenated as the text
                // null.
                latencyText = networkDelay.getResources().getString(R.string.common_latency)
                        + ": " + viewmodelMLatencyGet + "ms";
            }
            if ((dirtyFlags & 0x64L) != 0L) {
                MutableLiveData<String> viewmodelMPacketLossRate = viewmodel != null ? viewmodel.mPacketLossRate : null;
                updateLiveDataRegistration(2, viewmodelMPacketLossRate);
                String viewmodelMPacketLossRateGet = viewmodelMPacketLossRate != null
                        ? viewmodelMPacketLossRate.getValue() : null;
                // Same format as the latency text, with a "%" suffix.
                packetLossRateText = networkPacketLossRate.getResources().getString(R.string.common_packet_loss_rate)
                        + ": " + viewmodelMPacketLossRateGet + "%";
            }
            if ((dirtyFlags & 0x68L) != 0L) {
                MutableLiveData<String> viewmodelMBandWidth = viewmodel != null ? viewmodel.mBandWidth : null;
                updateLiveDataRegistration(3, viewmodelMBandWidth);
                String viewmodelMBandWidthGet = viewmodelMBandWidth != null ? viewmodelMBandWidth.getValue() : null;
                // Same format, with a "MB/s" suffix.
                bandWidthText = networkBandWith.getResources().getString(R.string.common_bandwidth)
                        + ": " + viewmodelMBandWidthGet + "MB/s";
            }
        }
        // Views are written only after every value is computed, and each view is touched only when
        // its mask matched, so views whose inputs did not change keep their current state.
        if ((dirtyFlags & 0x61L) != 0L) {
            mboundView5.setVisibility(groupVisibility);
            networkState.setVisibility(networkStateVisibility);
        }
        if ((dirtyFlags & 0x68L) != 0L) {
            TextViewBindingAdapter.setText(networkBandWith, bandWidthText);
        }
        if ((dirtyFlags & 0x62L) != 0L) {
            TextViewBindingAdapter.setText(networkDelay, latencyText);
        }
        if ((dirtyFlags & 0x64L) != 0L) {
            TextViewBindingAdapter.setText(networkPacketLossRate, packetLossRateText);
        }
    }
}
