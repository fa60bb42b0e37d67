/*
 * A full-window store screen that implements RechargeStoreView. It keeps the product items, a
 * content state (loading, content, error or empty), a transaction flag and message, and the
 * player's available time. Each setter stores its value and then re-renders on the activity's UI
 * thread. Render methods return early while the views are unbound, and onViewCreated renders
 * everything again, so state set before the view exists or after it is destroyed is still applied.
 * While a transaction is in progress, purchase, retry, user-agreement and close actions are all
 * blocked. The selected section survives recreation through the arguments and the saved-state
 * bundle under one key.
 */
package com.game.yimo.recharge.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.game.yimo.MyApplication;
import com.game.yimo.R;
import com.game.yimo.cloudgame.model.PlayerAvailableTime;
import com.game.yimo.config.RuntimeConfiguration;
import com.game.yimo.dialog.FreeTimeInfoDialog;
import com.game.yimo.ui.AdaptiveCanvasLayout;
import com.game.yimo.ui.AdaptiveLayoutInflater;
import com.game.yimo.ui.NonGameWindowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RechargeStoreDialogFragment extends Fragment
        implements RechargeStoreView {
    /**
     * The same key is used both for the creation arguments and for the saved instance state.
     */
    private static final String ARG_SECTION = "section";
    private static final String TAG_PAID_TIME_INFO = "RechargePaidTimeInfoDialog";

    @Nullable
    private RechargeProductAdapter adapter;

    private RechargeSection selectedSection = RechargeSection.CARD;
    /**
     * Starts as an empty list so renderSection can run before setItems is ever called.
     */
    private List<RechargeUiItem> allItems = Collections.emptyList();
    @Nullable
    private PurchaseListener purchaseListener;
    @Nullable
    private Runnable retryListener;
    @Nullable
    private Runnable userAgreementListener;
    @Nullable
    private Runnable storeDismissListener;

    @Nullable
    private View contentView;
    @Nullable
    private View stateView;
    @Nullable
    private View loadingContainer;
    @Nullable
    private TextView stateMessage;
    @Nullable
    private TextView retryButton;
    @Nullable
    private TextView headerTitle;
    @Nullable
    private TextView headerDescription;
    @Nullable
    private TextView membershipStatus;
    @Nullable
    private TextView paidTime;
    @Nullable
    private TextView userAgreement;
    @Nullable
    private View transactionOverlay;
    @Nullable
    private TextView transactionStatus;
    @Nullable
    private ImageButton closeButton;

    @Nullable
    private PlayerAvailableTime playerAvailableTime;
    /**
     * Starts as LOADING, so the first render shows the loading panel until showContent, showError
     * or showEmpty is called.
     */
    private ContentState contentState = ContentState.LOADING;
    @Nullable
    private CharSequence errorMessage;
    private boolean transactionInProgress;
    @Nullable
    private CharSequence transactionMessage;

    public static RechargeStoreDialogFragment newInstance(RechargeSection initialSection) {
        RechargeStoreDialogFragment fragment = new RechargeStoreDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_SECTION, initialSection.name());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments, so a section changed through
        // setSelectedSection survives recreation. With neither source present, the null value
        // falls back to CARD in readSection.
        String savedSection = savedInstanceState == null
                ? getArguments() == null ? null : getArguments().getString(ARG_SECTION)
                : savedInstanceState.getString(ARG_SECTION);
        selectedSection = readSection(savedSection);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // When adaptation is enabled, the layout is placed on a canvas sized by two dimension
        // resources, and the window layout is told to follow that canvas. Otherwise the layout is
        // inflated directly.
        NonGameWindowLayout windowLayout = NonGameWindowLayout.find(requireActivity());
        if (windowLayout != null && windowLayout.isAdaptationEnabled()) {
            AdaptiveCanvasLayout content = AdaptiveCanvasLayout.wrap(
                    AdaptiveLayoutInflater.stable(inflater)
                            .inflate(R.layout.dialog_recharge_store, container, false),
                    R.dimen.px_1920,
                    R.dimen.px_1080,
                    true
            );
            windowLayout.follow(content);
            return content;
        }
        return inflater.inflate(R.layout.dialog_recharge_store, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Player time is rendered before the adapter exists, because it only needs the two text
        // views bound just above.
        renderPlayerAvailableTime();

        adapter = new RechargeProductAdapter();
        // Purchases are ignored during a transaction here as well as through the adapter's
        // disabled state.
        adapter.setPurchaseListener(item -> {
            if (!transactionInProgress && purchaseListener != null) {
                purchaseListener.onPurchase(item);
            }
        });

        RecyclerView productList = view.findViewById(R.id.recharge_product_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(),
                LinearLayoutManager.HORIZONTAL, false);
        productList.setLayoutManager(layoutManager);
        productList.setAdapter(adapter);

        // bindViews must have found every view used below; a layout missing one of these ids makes
        // these calls throw NullPointerException.
        closeButton.setOnClickListener(button -> requestClose());
        view.findViewById(R.id.recharge_status_info).setOnClickListener(infoButton ->
                showPaidTimeInfoDialog());
        retryButton.setOnClickListener(button -> {
            if (!transactionInProgress && retryListener != null) {
                retryListener.run();
            }
        });
        userAgreement.setOnClickListener(link -> {
            if (!transactionInProgress && userAgreementListener != null) {
                userAgreementListener.run();
            }
        });
        // The adapter must exist before these calls, because both skip their adapter work when it
        // is null. Together they re-apply any state set while no view existed.
        applyTransactionState();
        renderSection();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(ARG_SECTION, selectedSection.name());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        // The listener is cleared before it runs, so it fires at most once for each time it is
        // set. It runs only after super.onDetach has completed.
        Runnable pendingDismissListener = storeDismissListener;
        storeDismissListener = null;
        super.onDetach();
        if (pendingDismissListener != null) {
            pendingDismissListener.run();
        }
    }

    @Override
    public void onDestroyView() {
        // Only view references are dropped here. Items, content state, transaction state and
        // player time are kept, so the next onViewCreated renders them again.
        if (adapter != null) {
            adapter.setPurchaseListener(null);
        }
        adapter = null;
        contentView = null;
        stateView = null;
        loadingContainer = null;
        stateMessage = null;
        retryButton = null;
        headerTitle = null;
        headerDescription = null;
        membershipStatus = null;
        paidTime = null;
        userAgreement = null;
        transactionOverlay = null;
        transactionStatus = null;
        closeButton = null;
        super.onDestroyView();
    }

    public void setPurchaseListener(@Nullable PurchaseListener listener) {
        this.purchaseListener = listener;
    }

    public void setRetryListener(@Nullable Runnable listener) {
        this.retryListener = listener;
    }

    public void setUserAgreementListener(@Nullable Runnable listener) {
        this.userAgreementListener = listener;
    }

    public void setStoreDismissListener(@Nullable Runnable listener) {
        this.storeDismissListener = listener;
    }

    public void setSelectedSection(RechargeSection section) {
        // The change is computed before the field is overwritten, so only a real section change
        // scrolls the list back to the first item.
        boolean sectionChanged = selectedSection != section;
        selectedSection = section;
        runOnUiThread(() -> {
            renderSection();
            if (sectionChanged) {
                scrollProductsToStart();
            }
        });
    }

    public void setPlayerAvailableTime(@Nullable PlayerAvailableTime value) {
        playerAvailableTime = value;
        runOnUiThread(this::renderPlayerAvailableTime);
    }

    public RechargeSection getSelectedSection() {
        return selectedSection;
    }

    @Override
    public void setItems(List<RechargeUiItem> productItems) {
        // The list is copied and wrapped as unmodifiable, so later changes to the caller's list
        // have no effect here. A null argument throws.
        allItems = Collections.unmodifiableList(new ArrayList<>(productItems));
        runOnUiThread(this::renderSection);
    }

    @Override
    public void showLoading() {
        setContentState(ContentState.LOADING, null);
    }

    @Override
    public void showContent() {
        setContentState(ContentState.CONTENT, null);
    }

    @Override
    public void showError(CharSequence errorMessage) {
        setContentState(ContentState.ERROR, errorMessage);
    }

    @Override
    public void showEmpty() {
        setContentState(ContentState.EMPTY, null);
    }

    @Override
    public void setTransactionInProgress(boolean inProgress) {
        transactionInProgress = inProgress;
        runOnUiThread(this::applyTransactionState);
    }

    @Override
    public void setTransactionMessage(CharSequence message) {
        transactionMessage = message;
        runOnUiThread(this::applyTransactionState);
    }

    /** 交易期间禁止手动关闭。*/
    public boolean requestClose() {
        FragmentManager fragmentManager = getFragmentManager();
        // Closing is refused during a transaction, when the fragment is not attached, when it is
        // already being removed, or after state is saved. The saved-state check matters because
        // commitNow would throw at that point. The method returns true only when the synchronous
        // removal has run.
        if (transactionInProgress
                || fragmentManager == null
                || fragmentManager.isStateSaved()
                || !isAdded()
                || isRemoving()) {
            return false;
        }

        fragmentManager.beginTransaction().remove(this).commitNow();
        return true;
    }

    private void bindViews(View root) {
        contentView = root.findViewById(R.id.recharge_product_list);
        stateView = root.findViewById(R.id.recharge_state_container);
        loadingContainer = root.findViewById(R.id.recharge_loading_container);
        stateMessage = root.findViewById(R.id.recharge_state_message);
        retryButton = root.findViewById(R.id.recharge_retry);
        headerTitle = root.findViewById(R.id.recharge_header_title);
        headerDescription = root.findViewById(R.id.recharge_header_description);
        membershipStatus = root.findViewById(R.id.recharge_membership_status);
        paidTime = root.findViewById(R.id.recharge_paid_time);
        userAgreement = root.findViewById(R.id.recharge_user_agreement);
        transactionOverlay = root.findViewById(R.id.recharge_transaction_overlay);
        transactionStatus = root.findViewById(R.id.recharge_transaction_status);
        closeButton = root.findViewById(R.id.recharge_close);
    }

    private void scrollProductsToStart() {
        // contentView is the product list found in bindViews; it is scrolled only if it really is
        // a RecyclerView.
        if (contentView instanceof RecyclerView) {
            ((RecyclerView) contentView).scrollToPosition(0);
        }
    }

    private void showPaidTimeInfoDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        // 只允许已恢复且状态未保存的宿主添加弹窗，并用 tag 防止重复添加。
        if (!isAdded()
                || !isResumed()
                || fragmentManager == null
                || fragmentManager.isStateSaved()
                || fragmentManager.findFragmentByTag(TAG_PAID_TIME_INFO) != null) {
            return;
        }

        String title = getString(R.string.dialog_store_time_info_title);
        String content = getString(R.string.dialog_store_time_info_content);
        // Runtime configuration overrides the title and the content independently, and only with
        // non-empty text; otherwise the string resources are used.
        if (MyApplication.hasRuntimeConfiguration()) {
            RuntimeConfiguration.TimeInfo timeInfo = MyApplication.requireRuntimeConfiguration().getTimeInfo();
            if (!timeInfo.getStoreTimeTitle().isEmpty()) {
                title = timeInfo.getStoreTimeTitle();
            }
            if (!timeInfo.getStoreTimeContent().isEmpty()) {
                content = timeInfo.getStoreTimeContent();
            }
        }
        FreeTimeInfoDialog.newInstance(title, content).show(fragmentManager, TAG_PAID_TIME_INFO);
    }

    private void renderPlayerAvailableTime() {
        if (membershipStatus == null || paidTime == null) {
            return;
        }
        if (playerAvailableTime == null) {
            membershipStatus.setText(R.string.recharge_membership_inactive);
            paidTime.setText(R.string.recharge_paid_time_unknown);
            return;
        }
        // The validity time is compared with the current time in epoch seconds. An equal value
        // counts as inactive: with a validity time of 1000 and a current time of 1000, the status
        // shows inactive.
        boolean membershipValid = playerAvailableTime.getPeriodValidUntil()
                > System.currentTimeMillis() / 1000L;
        membershipStatus.setText(membershipValid
                ? R.string.recharge_membership_active
                : R.string.recharge_membership_inactive);
        // Integer division truncates the value, so 119 remaining seconds are shown as 1 minute.
        long minutes = playerAvailableTime.getPaidRemainingSeconds() / 60L;
        paidTime.setText(getString(R.string.recharge_paid_time_value, minutes));
    }

    /**
     * Submits every item and sets the header text, then lets renderState choose which panel is
     * visible.
     */
    private void renderSection() {
        if (adapter == null) {
            return;
        }
        adapter.submitItems(allItems);
        // The header views are non-null whenever the adapter is, because both are set in
        // onViewCreated and cleared together in onDestroyView.
        headerTitle.setText(R.string.recharge_game_section_title);
        headerDescription.setText(R.string.recharge_game_section_description);
        renderState(allItems.isEmpty());
    }

    private void setContentState(ContentState state, @Nullable CharSequence errorMessage) {
        contentState = state;
        this.errorMessage = errorMessage;
        // Any state change re-renders the whole section, which also submits the items again.
        runOnUiThread(this::renderSection);
    }

    private void renderState(boolean empty) {
        if (contentView == null || stateView == null) {
            return;
        }
        if (contentState == ContentState.LOADING) {
            // INVISIBLE keeps the list's layout space while the loading panel is shown.
            contentView.setVisibility(View.INVISIBLE);
            stateView.setVisibility(View.GONE);
            loadingContainer.setVisibility(View.VISIBLE);
            return;
        }

        loadingContainer.setVisibility(View.GONE);
        // The empty panel shows for the EMPTY state, or for CONTENT with no items. For example,
        // showContent after setItems with an empty list shows the empty message. ERROR wins even
        // when items exist.
        boolean effectiveEmpty = contentState == ContentState.EMPTY
                || contentState == ContentState.CONTENT && empty;
        boolean showError = contentState == ContentState.ERROR;
        if (showError || effectiveEmpty) {
            contentView.setVisibility(View.INVISIBLE);
            stateView.setVisibility(View.VISIBLE);
            // An error with non-empty text shows that text, an error without text shows the
            // load-failed string, and the empty case shows the empty string. Retry is offered only
            // for errors.
            stateMessage.setText(showError && !TextUtils.isEmpty(errorMessage)
                    ? errorMessage
                    : getString(showError
                    ? R.string.recharge_load_failed
                    : R.string.recharge_empty));
            retryButton.setVisibility(showError ? View.VISIBLE : View.GONE);
            return;
        }

        contentView.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.GONE);
    }

    private void applyTransactionState() {
        if (adapter != null) {
            adapter.setInteractionEnabled(!transactionInProgress);
        }
        if (closeButton != null) {
            closeButton.setEnabled(!transactionInProgress);
            closeButton.setAlpha(transactionInProgress ? 0.4f : 1f);
        }
        if (retryButton != null) {
            retryButton.setEnabled(!transactionInProgress);
        }
        if (userAgreement != null) {
            userAgreement.setEnabled(!transactionInProgress);
            userAgreement.setAlpha(transactionInProgress ? 0.4f : 1f);
        }
        if (transactionOverlay != null) {
            transactionOverlay.setVisibility(transactionInProgress ? View.VISIBLE : View.GONE);
        }
        // An empty message leaves the previous status text in place.
        if (transactionStatus != null && !TextUtils.isEmpty(transactionMessage)) {
            transactionStatus.setText(transactionMessage);
        }
    }

    /**
     * Activity.runOnUiThread runs the action at once when already on the UI thread and posts it
     * otherwise. Without an attached activity the action is dropped, but the stored state is still
     * rendered by the next onViewCreated.
     */
    private void runOnUiThread(Runnable action) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(action);
        }
    }

    private static RechargeSection readSection(@Nullable String sectionName) {
        // Null, empty or unknown section names all fall back to CARD instead of throwing.
        if (TextUtils.isEmpty(sectionName)) {
            return RechargeSection.CARD;
        }
        try {
            return RechargeSection.valueOf(sectionName);
        } catch (IllegalArgumentException exception) {
            return RechargeSection.CARD;
        }
    }

    private enum ContentState {
        LOADING,
        CONTENT,
        ERROR,
        EMPTY
    }
}
