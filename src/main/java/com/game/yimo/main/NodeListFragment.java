/*
 * Shows the node list held by the activity-scoped MainViewModel in a fixed-size dialog and stores
 * the chosen node in that view model. The first node is preselected as soon as the list is bound.
 * Tapping a row overwrites the selection, starts game dispatch and dismisses the dialog. Any
 * dismissal that does not come from a row tap, including the immediate one for an empty list,
 * cancels the game flow in onDismiss. The content is wrapped in an adaptive canvas using the same
 * two dimension resources that onStart applies to the window size.
 */
package com.game.yimo.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.game.yimo.MyApplication;
import com.game.yimo.R;
import com.game.yimo.adapter.NodeListAdapter;
import com.game.yimo.databinding.ObrevoFragmentNodelistBinding;
import com.game.yimo.entities.Node_bean;
import com.game.yimo.ui.AdaptiveCanvasLayout;
import com.game.yimo.ui.AdaptiveDialogWindow;
import com.game.yimo.ui.AdaptiveLayoutInflater;
import com.obrevo.utils.WLCGGsonUtils;

import java.util.List;

public class NodeListFragment extends DialogFragment {
    private NodeListAdapter mNodeListAdapter;
    private MainViewModel mMainViewModel;
    private ObrevoFragmentNodelistBinding mNodeListBinding = null;
    /**
     * Only the row-tap handler sets this flag, just before it dismisses; onDismiss reads it to
     * decide whether to cancel the game flow.
     */
    private boolean dispatchStarted;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.switchFullScreen(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The setup below runs only while no binding exists. onDestroyView clears the binding, so
        // a recreated view is rebuilt in full.
        if (null == mNodeListBinding) {
            Dialog dialog = getDialog();
            Window window = dialog == null ? null : dialog.getWindow();
            // requestFeature has to run before the dialog's content is set, so the window is
            // styled here and not in onStart.
            if (window != null) {
                // 隐藏标题栏
                window.requestFeature(Window.FEATURE_NO_TITLE);
                // Window 背景透明
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // decorView 也透明
                window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
                // Dims whatever is behind the dialog to half strength.
                window.setDimAmount(0.5f);
            }
            mNodeListBinding = DataBindingUtil.inflate(AdaptiveLayoutInflater.stable(inflater), R.layout.obrevo_fragment_nodelist, container, false);

            // The view model is scoped to the activity, so the selection written here is visible
            // to the host activity.
            mMainViewModel = ViewModelProviders.of(requireActivity()).get(MainViewModel.class);
            final List<Node_bean> mNodeList = mMainViewModel.getNodeList();
            // With no nodes the dialog dismisses itself at once. Because dispatchStarted is still
            // false and the view model is already set, onDismiss cancels the game flow. A view is
            // still returned because onCreateView must supply one.
            if (mNodeList == null || mNodeList.isEmpty()) {
                dismissAllowingStateLoss();
                return AdaptiveCanvasLayout.wrap(mNodeListBinding.getRoot(),
                        R.dimen.px_1184, R.dimen.px_788, false);
            }
            Log.i("ZQ", "选区列表：" + WLCGGsonUtils.toJSONString(mNodeList).toString());

            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            mNodeListBinding.nodeRecy.setLayoutManager(manager);
            mNodeListAdapter = new NodeListAdapter(mNodeList, getContext());
            mNodeListBinding.nodeRecy.setAdapter(mNodeListAdapter);

            // Preselects the first node so the view model holds a valid node even before any tap;
            // a tap replaces it.
            mMainViewModel.mSelectNodeId = mNodeList.get(0).getNodeId();
            mMainViewModel.mSelectNodeName = mNodeList.get(0).getDisplayName();

            mNodeListBinding.ivClose.setOnClickListener(v -> dismiss());

            MyApplication.switchFullScreen(this);

            mNodeListAdapter.setOnItemClickListener(new NodeListAdapter.OnClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The position indexes the same list that was handed to the adapter, so row
                    // positions and list indices line up.
                    Node_bean node_bean = mNodeList.get(position);

                    mMainViewModel.mSelectNodeId = node_bean.getNodeId();
                    mMainViewModel.mSelectNodeName = node_bean.getDisplayName();
                    Log.e("TAG", "onItemClick: " + node_bean.toString());
                    // Set before dismiss() because dismissing triggers onDismiss, which must see
                    // that dispatch has started and skip the cancel.
                    dispatchStarted = true;
                    mMainViewModel.startGameDispatch();
                    dismiss();
                }
            });
        }

        Dialog dialog = getDialog();
        if (dialog != null) {
            // A touch outside does not close the dialog; only the close button or a row tap can
            // dismiss it.
            dialog.setCanceledOnTouchOutside(false);
        }

        return AdaptiveCanvasLayout.wrap(mNodeListBinding.getRoot(), R.dimen.px_1184, R.dimen.px_788, false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // 未选择节点就关闭时取消游戏流程
        if (!dispatchStarted && mMainViewModel != null) {
            mMainViewModel.cancelGameFlow();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // Uses the same dimension resources as the canvas wrap in onCreateView, so the window
            // and its content have the same size.
            window.setLayout(getResources().getDimensionPixelSize(R.dimen.px_1184),
                    getResources().getDimensionPixelSize(R.dimen.px_788));
            AdaptiveDialogWindow.attach(getDialog(), false, false, false);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the listener drops the click lambda, which captures the node list and the view
        // model.
        if (mNodeListAdapter != null) {
            mNodeListAdapter.setOnItemClickListener(null);
            mNodeListAdapter = null;
        }
        if (mNodeListBinding != null) {
            mNodeListBinding.unbind();
            mNodeListBinding = null;
        }
        super.onDestroyView();
    }
}
