/*
 * Coordinates an in-app recharge store: it loads a product list from the server gateway and
 * another from the platform SDK at the same time, joins and resolves the two into display items,
 * and then drives a purchase through order creation, SDK payment and confirmation. Gateway and SDK
 * callbacks and most public entry points reach the main thread through runOnMain before they touch
 * the shared fields. A load generation counter and the transaction state machine's generation let
 * late callbacks be recognised and dropped, and delayed runnables on the main handler limit how
 * long the product and order waits last. The attached dialog fragment is redrawn from these fields
 * by render, and the Host supplies session, account and readiness checks and receives messages and
 * payment confirmation.
 */
package com.game.yimo.recharge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.game.yimo.MyApplication;
import com.game.yimo.R;
import com.game.yimo.fpx.FPXRuntime;
import com.game.yimo.fpx.PlatformCallCoordinator;
import com.game.yimo.recharge.model.RechargeError;
import com.game.yimo.recharge.model.RechargeOrder;
import com.game.yimo.recharge.model.RechargeOrderRequest;
import com.game.yimo.recharge.model.RechargeProduct;
import com.game.yimo.recharge.repository.RechargeGateway;
import com.game.yimo.recharge.repository.RechargeRepository;
import com.game.yimo.recharge.sdk.FpProduct;
import com.game.yimo.recharge.sdk.FpResultParser;
import com.game.yimo.recharge.ui.RechargeProductVisualStyle;
import com.game.yimo.recharge.ui.RechargeSection;
import com.game.yimo.recharge.ui.RechargeStoreDialogFragment;
import com.game.yimo.recharge.ui.RechargeUiItem;
import com.game.yimo.utils.ErrorCodeMessageFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class RechargeStoreCoordinator {
    private static final String TAG = "RechargeStore";
    private static final String TRACE_TAG = "RechargeTrace";
    /**
     * The SDK product call is given 20 seconds before it is treated as failed. Only the SDK half
     * of a load has a timer; the server request relies on its own callback.
     */
    private static final long PRODUCTS_TIMEOUT_MS = 20_000L;
    /**
     * The create-order request is given 30 seconds; after that onOrderTimeout cancels it and ends
     * the transaction.
     */
    private static final long ORDER_TIMEOUT_MS = 30_000L;
    /**
     * 5 * 60_000 is 300,000 ms, five minutes of SDK payment with no result before the pending
     * notice is shown. This does not end the transaction.
     */
    private static final long PAYMENT_PENDING_NOTICE_MS = 5 * 60_000L;

    /**
     * Callbacks into the owning screen. The coordinator never stores session data of its own: it
     * asks the host again at each step, so an account switch between steps is detected.
     */
    public interface Host {
        boolean isRechargePaymentReady();
        boolean isRechargeSessionValid();
        String getRechargeChannelUid();
        String getRechargeAccountId();
        void cancelPendingGameFlow();
        void onRechargePaymentSubmitted(@NonNull String queryOrderId);
        void openRechargeUserAgreement();
        void showRechargeMessage(@NonNull CharSequence message);
    }

    /**
     * Screen-level phase used by render and transactionMessage. The last three mirror the
     * transaction state machine's phases, and all three keep the product list visible.
     */
    private enum State {
        IDLE,
        LOADING,
        CONTENT,
        ERROR,
        CREATING_ORDER,
        WAITING_TO_PAY,
        SDK_PAYING
    }

    /**
     * Which half of a product load produced an error; selectProductLoadError prefers the server
     * half when both carry a code.
     */
    enum ProductLoadSource {
        SERVER,
        SDK
    }

    /**
     * A failed product load half. displayCode is null when no error code could be resolved, and
     * then the message is shown without a code suffix.
     */
    static final class ProductLoadError {
        @NonNull final ProductLoadSource source;
        @NonNull final CharSequence message;
        @Nullable final String displayCode;

        ProductLoadError(
                @NonNull ProductLoadSource source,
                @NonNull CharSequence message,
                @Nullable String displayCode) {
            this.source = source;
            this.message = message;
            this.displayCode = displayCode;
        }

        boolean hasDisplayCode() {
            return displayCode != null;
        }
    }

    /**
     * What purchase captured for one transaction: the transaction generation, the uid and account
     * id at that moment and the chosen product. order stays null until the server returns an order
     * that matches this product.
     */
    private static final class PendingPayment {
        final long generation;
        @NonNull final String uid;
        @NonNull final String accountId;
        @NonNull final RechargeProductResolver.ResolvedProduct product;
        @Nullable RechargeOrder order;

        PendingPayment(long generation,
                       @NonNull String uid,
                       @NonNull String accountId,
                       @NonNull RechargeProductResolver.ResolvedProduct product) {
            this.generation = generation;
            this.uid = uid;
            this.accountId = accountId;
            this.product = product;
        }

        /**
         * An order belongs to this payment only if both its package id and product id equal those
         * of the server product chosen at purchase time.
         */
        boolean matches(@NonNull RechargeOrder order) {
            RechargeProduct serverProduct = product.getServerProduct();
            return serverProduct.getPackageId().equals(order.getPackageId())
                    && serverProduct.getProductId().equals(order.getProductId());
        }
    }

    /**
     * Application context, so views and strings are resolved without holding the caller's context.
     */
    private final Context context;
    private final Host host;
    private final RechargeGateway repository;
    private final FpResultParser fpResultParser;
    private final RechargeProductResolver productResolver;
    /**
     * Handler on the main looper; every timeout, notice and deferred reload is posted here, so
     * they run on the same thread as the callbacks.
     */
    private final Handler mainHandler;
    /**
     * Tracks the purchase phase and its generation; every transaction callback is checked against
     * it with isCurrent before acting.
     */
    private final RechargeTransactionStateMachine transactionState = new RechargeTransactionStateMachine();
    /**
     * Resolved products by package id, filled by buildUiProducts and read by purchase; the
     * LinkedHashMap keeps the resolver's order.
     */
    private final Map<String, RechargeProductResolver.ResolvedProduct> resolvedProducts = new LinkedHashMap<>();
    private final RechargeIconResolver iconResolver;

    @Nullable private RechargeStoreDialogFragment view;
    /**
     * NONE stands for "no request" so cancel() can be called without null checks.
     */
    private RechargeGateway.RequestHandle productRequest = RechargeGateway.RequestHandle.NONE;
    private RechargeGateway.RequestHandle orderRequest = RechargeGateway.RequestHandle.NONE;
    /**
     * Token of the in-flight getProductsInfo call; a result carrying a different token is dropped.
     */
    @Nullable private PlatformCallCoordinator.NativePlatformCallToken productCallToken;
    /**
     * Token of the in-flight pay call, matched the same way in onPayResult.
     */
    @Nullable private PlatformCallCoordinator.NativePlatformCallToken paymentCallToken;
    @Nullable private Runnable productsTimeout;
    @Nullable private Runnable orderTimeout;
    @Nullable private Runnable paymentPendingNotice;
    @Nullable private PendingPayment pendingPayment;
    /**
     * A successful payment that could not be confirmed because the host was not payment-ready;
     * continueAfterHostResume delivers it later.
     */
    @Nullable private SuccessfulPayment successfulPaymentPendingResume;

    private State state = State.IDLE;
    /**
     * Raised by startLoad, cancelLoad and destroy. Each load callback captures the value it was
     * started with, so any callback from an older load fails the equality checks.
     */
    private long loadGeneration;
    private long loadStartedElapsedMs;
    /**
     * The two completion flags and their result and error fields are the join point:
     * finishLoadIfReady acts only when both flags are true.
     */
    private boolean serverLoadComplete;
    private boolean sdkLoadComplete;
    @Nullable private List<RechargeProduct> serverProducts;
    @Nullable private List<FpProduct> fpProducts;
    @Nullable private ProductLoadError serverLoadError;
    @Nullable private ProductLoadError sdkLoadError;
    /**
     * Never null; an empty list means either nothing loaded yet or no products, and render then
     * shows the empty view in content states.
     */
    @NonNull private List<RechargeUiItem> uiItems = Collections.emptyList();
    @Nullable private CharSequence errorMessage;

    /**
     * Production wiring with the default gateway, parser and resolver; the package-private
     * constructor takes them as parameters.
     */
    public RechargeStoreCoordinator(@NonNull Context context, @NonNull Host host) {
        this(
                context,
                host,
                new RechargeRepository(),
                new FpResultParser(),
                new RechargeProductResolver());
    }

    RechargeStoreCoordinator(
            @NonNull Context context,
            @NonNull Host host,
            @NonNull RechargeGateway repository,
            @NonNull FpResultParser fpResultParser,
            @NonNull RechargeProductResolver productResolver) {
        // getApplicationContext is taken here, and the icon resolver below is built from that same
        // context.
        this.context = context.getApplicationContext();
        this.host = host;
        this.repository = repository;
        this.fpResultParser = fpResultParser;
        this.productResolver = productResolver;
        this.iconResolver = new RechargeIconResolver(this.context);
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Binds a dialog fragment as the current view and redraws it from the present state. Can be
     * called again with a new fragment while a load or transaction is running, and the new
     * fragment picks up that state at once.
     */
    public void attach(@NonNull RechargeStoreDialogFragment dialogFragment) {
        trace("ui.attach state=" + state
                + ", transactionInProgress=" + isTransactionInProgress());
        RechargeStoreDialogFragment previous = view;
        // Listeners on a replaced fragment are removed, so its buttons can no longer start
        // purchases or reloads here.
        if (previous != null && previous != dialogFragment) {
            clearViewListeners(previous);
        }
        view = dialogFragment;
        // The purchase listener only passes on the package id; purchase looks the product up again
        // in resolvedProducts.
        dialogFragment.setPurchaseListener(item -> purchase(item.getPackageId()));
        dialogFragment.setRetryListener(this::reload);
        dialogFragment.setUserAgreementListener(host::openRechargeUserAgreement);
        // The dismiss listener is bound to this particular fragment, so onStoreDetached can ignore
        // a dismissal from a fragment that has since been replaced.
        dialogFragment.setStoreDismissListener(() -> onStoreDetached(dialogFragment));
        render();
    }

    /**
     * May be called from any thread; startLoad itself ignores the request while a load or
     * transaction is running.
     */
    public void reload() {
        trace("load.reload requested state=" + state);
        runOnMain(this::startLoad);
    }

    /**
     * Delivers a deferred payment confirmation or continues a payment that was waiting for the
     * host to be ready.
     */
    public void onHostResumed() {
        runOnMain(this::continueAfterHostResume);
    }

    /**
     * Marshalled to the main thread; the handler re-checks the session there before doing
     * anything.
     */
    public void onHostSessionInvalidated() {
        runOnMain(this::handleHostSessionInvalidated);
    }

    public boolean isTransactionInProgress() {
        return transactionState.isInProgress();
    }

    /**
     * Tears down all work. Raising loadGeneration first means any load callback that arrives
     * afterwards is dropped; timeouts, requests and SDK calls are then cancelled and all per-load
     * and per-transaction fields cleared.
     */
    public void destroy() {
        trace("coordinator.destroy state=" + state
                + ", generation=" + loadGeneration);
        loadGeneration++;
        transactionState.reset();
        cancelAllTimeouts();
        productRequest.cancel();
        orderRequest.cancel();
        productRequest = RechargeGateway.RequestHandle.NONE;
        orderRequest = RechargeGateway.RequestHandle.NONE;
        FPXRuntime runtime = MyApplication.MyFPX;
        // SDK calls in flight are reported as timed out to the runtime rather than left to finish
        // against this coordinator.
        if (runtime != null && productCallToken != null) {
            runtime.calls().timeoutNativePlatformCall(productCallToken);
        }
        if (runtime != null && paymentCallToken != null) {
            runtime.calls().timeoutNativePlatformCall(paymentCallToken);
        }
        productCallToken = null;
        paymentCallToken = null;
        pendingPayment = null;
        successfulPaymentPendingResume = null;
        RechargeStoreDialogFragment currentView = view;
        if (currentView != null) clearViewListeners(currentView);
        view = null;
        resolvedProducts.clear();
        uiItems = Collections.emptyList();
        state = State.IDLE;
    }

    /**
     * Detaches the view without cancelling work; a running load or transaction continues and a
     * later attach redraws its state.
     */
    private void onStoreDetached(@NonNull RechargeStoreDialogFragment dialogFragment) {
        runOnMain(() -> {
            // The fragment may already have been replaced by attach, in which case its dismissal
            // must not clear the current view.
            if (view != dialogFragment) {
                trace("ui.detach ignored reason=staleView");
                return;
            }
            trace("ui.detach state=" + state
                    + ", transactionInProgress=" + isTransactionInProgress());
            clearViewListeners(dialogFragment);
            view = null;
        });
    }

    private void clearViewListeners(@NonNull RechargeStoreDialogFragment dialogFragment) {
        dialogFragment.setPurchaseListener(null);
        dialogFragment.setRetryListener(null);
        dialogFragment.setUserAgreementListener(null);
        dialogFragment.setStoreDismissListener(null);
    }

    /**
     * Starts a load of both product lists. The server query and the SDK getProductsInfo call run
     * side by side and each reports through onServerProducts or onSdkProducts; the load finishes
     * only when both have reported.
     */
    private void startLoad() {
        // A load is never started during a transaction, and a second request while loading is
        // ignored rather than restarting the load.
        if (isTransactionInProgress() || state == State.LOADING) {
            trace("load.start ignored state=" + state
                    + ", transactionInProgress=" + isTransactionInProgress());
            return;
        }
        boolean paymentReady = host.isRechargePaymentReady();
        trace("load.start requested state=" + state
                + ", paymentReady=" + paymentReady);
        // Without payment readiness or an account id the store goes straight to the error state
        // with the login-expired text, and no request is sent.
        if (!paymentReady) {
            trace("load.start rejected reason=paymentNotReady");
            state = State.ERROR;
            errorMessage = context.getText(R.string.recharge_login_expired);
            render();
            return;
        }
        String accountId = host.getRechargeAccountId();
        if (TextUtils.isEmpty(accountId)) {
            trace("load.start rejected reason=emptyAccountId");
            state = State.ERROR;
            errorMessage = context.getText(R.string.recharge_login_expired);
            render();
            return;
        }

        // The new generation is captured by every callback of this load; the fields below are
        // reset so nothing from an earlier load can count towards this join.
        final long generation = ++loadGeneration;
        loadStartedElapsedMs = SystemClock.elapsedRealtime();
        cancelProductsTimeout();
        productRequest.cancel();
        productRequest = RechargeGateway.RequestHandle.NONE;
        state = State.LOADING;
        errorMessage = null;
        serverLoadError = null;
        sdkLoadError = null;
        serverProducts = null;
        fpProducts = null;
        productCallToken = null;
        serverLoadComplete = false;
        sdkLoadComplete = false;
        trace("load.started generation=" + generation
                + ", accountIdLength=" + accountId.length()
                + ", packageSource=server");
        // Render before dispatching so the loading view is shown even when a callback arrives at
        // once.
        render();

        trace("load.server.dispatch generation=" + generation
                + ", path=/products, packageIds=all");
        RechargeGateway.RequestHandle newProductRequest =
                repository.queryProducts(new RechargeGateway.Callback<List<RechargeProduct>>() {
                    @Override public void onSuccess(List<RechargeProduct> products) {
                        trace("load.server.callback generation=" + generation
                                + ", outcome=success"
                                + ", productCount=" + sizeOf(products)
                                + ", products=" + summarizeServerProducts(products)
                                + ", elapsedMs=" + loadElapsedMs(generation));
                        runOnMain(() -> onServerProducts(generation, products, null));
                    }
                    @Override public void onFailure(RechargeError error) {
                        trace("load.server.callback generation=" + generation
                                + ", outcome=failure"
                                + ", kind=" + (error == null ? "unknown" : error.getKind())
                                + ", code=" + (error == null ? 0 : error.getCode())
                                + ", message=" + safeErrorMessage(error)
                                + ", elapsedMs=" + loadElapsedMs(generation));
                        // A failure with no RechargeError reaches onServerProducts with both
                        // products and error null.
                        runOnMain(() -> onServerProducts(generation, null,
                                error == null ? null : createServerLoadError(error)));
                    }
                });
        // A callback delivered on the main thread runs inline through runOnMain and could change
        // the load before the handle comes back. If this load is no longer current and loading,
        // the returned handle is cancelled instead of stored.
        if (generation != loadGeneration || state != State.LOADING) {
            safeHandle(newProductRequest).cancel();
        } else {
            productRequest = safeHandle(newProductRequest);
        }

        FPXRuntime runtime = MyApplication.MyFPX;
        // With no SDK runtime the SDK half completes at once with a busy error. The server request
        // is still in flight, so the load ends when it reports.
        if (runtime == null) {
            trace("load.fp.rejected generation=" + generation + ", reason=noWrapper");
            onSdkProducts(generation, null, createUncodedLoadError(
                    context.getText(R.string.recharge_sdk_busy)));
            return;
        }

        try {
            trace("load.fp.dispatch generation=" + generation
                    + ", function=getProductsInfo"
                    + ", functionBusy=" + runtime.calls().hasNativePlatformCallInFlight("getProductsInfo")
                    + ", anyCallBusy=" + runtime.calls().hasNativePlatformCallInFlight());
            // The response callback may run on any thread; only logging happens there, and the
            // result is handled on the main thread.
            PlatformCallCoordinator.NativePlatformCallToken token =
                    runtime.calls().beginNativePlatformCall(
                            "getProductsInfo", null,
                            (token1, function, response) -> {
                                trace("load.fp.callback generation=" + generation
                                        + ", function=" + function
                                        + ", code=" + parsePayCode(response)
                                        + ", responseLength=" + lengthOf(response)
                                        + ", elapsedMs=" + loadElapsedMs(generation));
                                runOnMain(() -> onSdkProductsResult(generation, token1, response));
                            });
            // A null token means the call could not be started, reported as an uncoded busy error.
            if (token == null) {
                trace("load.fp.rejected generation=" + generation
                        + ", reason=unavailableOrBusy");
                onSdkProducts(generation, null, createUncodedLoadError(
                        context.getText(R.string.recharge_sdk_busy)));
                return;
            }
            // The callback may already have completed the SDK half inline. The token is stored and
            // the 20-second timeout armed only if this load is still current, loading and waiting
            // on the SDK.
            if (generation == loadGeneration && state == State.LOADING && !sdkLoadComplete) {
                productCallToken = token;
                productsTimeout = () -> onSdkProductsTimeout(generation, token);
                mainHandler.postDelayed(productsTimeout, PRODUCTS_TIMEOUT_MS);
                trace("load.fp.dispatched generation=" + generation
                        + ", timeoutMs=" + PRODUCTS_TIMEOUT_MS);
            } else {
                trace("load.fp.tokenNotStored generation=" + generation
                        + ", currentGeneration=" + loadGeneration
                        + ", state=" + state
                        + ", sdkComplete=" + sdkLoadComplete);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "getProductsInfo failed to start", e);
            trace("load.fp.exception generation=" + generation
                    + ", type=" + e.getClass().getSimpleName()
                    + ", message=" + safeText(e.getMessage()));
            onSdkProducts(generation, null, createUncodedLoadError(
                    context.getText(R.string.recharge_sdk_busy)));
        }
    }

    /**
     * Handles the SDK product response on the main thread. It is dropped when its load is stale or
     * its token differs from the stored one; otherwise the token and timeout are cleared before
     * parsing, so a parse failure cannot also trigger the timeout path.
     */
    private void onSdkProductsResult(long generation,
                                     @NonNull PlatformCallCoordinator.NativePlatformCallToken token,
                                     @Nullable String payload) {
        if (generation != loadGeneration || state != State.LOADING) {
            trace("load.fp.result dropped generation=" + generation
                    + ", currentGeneration=" + loadGeneration
                    + ", state=" + state);
            return;
        }
        // A null stored token does not reject the result, which covers a response delivered inline
        // before the token was stored.
        if (productCallToken != null && !productCallToken.equals(token)) {
            trace("load.fp.result dropped generation=" + generation
                    + ", reason=tokenMismatch");
            return;
        }
        productCallToken = null;
        cancelProductsTimeout();
        try {
            List<FpProduct> products = fpResultParser.parseProducts(payload);
            trace("load.fp.parsed generation=" + generation
                    + ", outcome=success"
                    + ", productCount=" + sizeOf(products)
                    + ", products=" + summarizeFpProducts(products));
            onSdkProducts(generation, products, null);
        } catch (FpResultParser.ResultException e) {
            trace("load.fp.parsed generation=" + generation
                    + ", outcome=failure"
                    + ", message=" + safeText(e.getMessage()));
            onSdkProducts(generation, null,
                    createSdkLoadError(e.getMessage(), e.getErrorCode(), e.getCode()));
        }
    }

    /**
     * Runs 20 seconds after dispatch. The field is cleared first because the handler has already
     * consumed the runnable, so cancelProductsTimeout has nothing to remove.
     */
    private void onSdkProductsTimeout(long generation,
                                      @NonNull PlatformCallCoordinator.NativePlatformCallToken token) {
        productsTimeout = null;
        // Ignored if a newer load started, the load already ended or the SDK half already
        // reported.
        if (generation != loadGeneration || state != State.LOADING || sdkLoadComplete) {
            trace("load.fp.timeout ignored generation=" + generation
                    + ", currentGeneration=" + loadGeneration
                    + ", state=" + state
                    + ", sdkComplete=" + sdkLoadComplete);
            return;
        }
        trace("load.fp.timeout generation=" + generation
                + ", elapsedMs=" + loadElapsedMs(generation));
        FPXRuntime runtime = MyApplication.MyFPX;
        // The runtime is told the call timed out, and the token is cleared only if it is still the
        // one this timeout was armed for.
        if (runtime != null) runtime.calls().timeoutNativePlatformCall(token);
        if (token.equals(productCallToken)) productCallToken = null;
        onSdkProducts(generation, null, createUncodedLoadError(
                context.getText(R.string.recharge_sdk_busy)));
    }

    /**
     * Records the server half of the current load and tries the join. Results from another
     * generation or after loading ended are dropped.
     */
    private void onServerProducts(long generation,
                                  @Nullable List<RechargeProduct> products,
                                  @Nullable ProductLoadError error) {
        if (generation != loadGeneration || state != State.LOADING) {
            trace("load.server.result dropped generation=" + generation
                    + ", currentGeneration=" + loadGeneration
                    + ", state=" + state);
            return;
        }
        serverLoadComplete = true;
        serverProducts = products;
        serverLoadError = error;
        trace("load.server.accepted generation=" + generation
                + ", productCount=" + sizeOf(products)
                + ", error=" + safeText(error == null ? null : error.message));
        finishLoadIfReady(generation);
    }

    /**
     * Records the SDK half of the current load, from a parsed response, a start failure or the
     * timeout, and tries the join.
     */
    private void onSdkProducts(long generation,
                               @Nullable List<FpProduct> products,
                               @Nullable ProductLoadError error) {
        if (generation != loadGeneration || state != State.LOADING) {
            trace("load.fp.result dropped generation=" + generation
                    + ", currentGeneration=" + loadGeneration
                    + ", state=" + state);
            return;
        }
        sdkLoadComplete = true;
        fpProducts = products;
        sdkLoadError = error;
        trace("load.fp.accepted generation=" + generation
                + ", productCount=" + sizeOf(products)
                + ", error=" + safeText(error == null ? null : error.message));
        finishLoadIfReady(generation);
    }

    /**
     * Join point of the two load halves; returns until both have reported for the current
     * generation. Then an error from either half wins over any products, a failed resolution shows
     * the invalid-product error, and otherwise the list is built and the store shows content.
     */
    private void finishLoadIfReady(long generation) {
        trace("load.join generation=" + generation
                + ", currentGeneration=" + loadGeneration
                + ", serverComplete=" + serverLoadComplete
                + ", fpComplete=" + sdkLoadComplete
                + ", elapsedMs=" + loadElapsedMs(generation));
        if (generation != loadGeneration
                || !serverLoadComplete
                || !sdkLoadComplete) {
            return;
        }
        // The load is over, so any leftover timeout, token and request handle are released.
        cancelProductsTimeout();
        productCallToken = null;
        productRequest = RechargeGateway.RequestHandle.NONE;

        // For example, an uncoded server error and an SDK error with a code yield the SDK error,
        // because a message with a code is preferred.
        ProductLoadError loadError = selectProductLoadError(serverLoadError, sdkLoadError);
        if (loadError != null) {
            trace("load.finished generation=" + generation
                    + ", outcome=error"
                    + ", source=" + loadError.source
                    + ", hasCode=" + loadError.hasDisplayCode()
                    + ", message=" + safeText(loadError.message));
            state = State.ERROR;
            errorMessage = loadError.message;
            render();
            return;
        }

        RechargeProductResolver.Result result =
                productResolver.resolve(serverProducts, fpProducts);
        trace("load.resolved generation=" + generation
                + ", conflict=" + result.getConflict()
                + ", matched=" + result.getMatchedProductCount());
        // The server and SDK lists could not be matched; stale items are cleared so the previous
        // list is not shown with the error.
        if (!result.isResolved()) {
            Log.w(TAG, "Server/FP product resolution failed: conflict=" + result.getConflict()
                    + ", matched=" + result.getMatchedProductCount());
            state = State.ERROR;
            errorMessage = context.getText(R.string.recharge_invalid_product);
            resolvedProducts.clear();
            uiItems = Collections.emptyList();
            render();
            return;
        }

        buildUiProducts(result);
        state = State.CONTENT;
        errorMessage = null;
        trace("load.finished generation=" + generation
                + ", outcome=content"
                + ", itemCount=" + uiItems.size()
                + ", purchasableCount=" + result.getPurchasableProducts().size()
                + ", elapsedMs=" + loadElapsedMs(generation));
        render();
    }

    /**
     * Builds display items from resolved products and records each under its package id for
     * purchase. Names, subtitles and prices mix the server and SDK records, falling back from one
     * to the other when a field is empty.
     */
    private void buildUiProducts(@NonNull RechargeProductResolver.Result result) {
        resolvedProducts.clear();
        List<RechargeUiItem> list = new ArrayList<>();
        for (RechargeProductResolver.ResolvedProduct product : result.getProducts()) {
            RechargeProduct serverProduct = product.getServerProduct();
            FpProduct fpProduct = product.getFpProduct();
            String packageId = serverProduct.getPackageId();
            resolvedProducts.put(packageId, product);

            // The display name falls back from the SDK name to the server description to the
            // product id.
            String name = firstString(
                    fpProduct.getDisplayName(),
                    serverProduct.getDescription(),
                    serverProduct.getProductId());
            CharSequence subtitle = firstNullableText(
                    serverProduct.getDescription(),
                    fpProduct.getDescription());
            // Products that cannot be bought still appear, with a sold-out or unavailable label in
            // place of a price.
            CharSequence price = product.isPurchasable()
                    ? displayPrice(fpProduct)
                    : context.getText(disabledPriceTextResId(product.getState()));
            CharSequence badge = serverProduct.isFirstPay()
                    ? context.getText(R.string.recharge_first_pay_badge)
                    : null;
            if (!product.isPurchasable()) {
                Log.w(TAG, "Product disabled: package=" + packageId
                        + ", state=" + product.getState());
            }
            String serverIcon = serverProduct.getIcon();
            int iconResId = iconResolver.resolve(serverIcon);
            RechargeProductVisualStyle visualStyle =
                    RechargeFallbackVisualResolver.resolveStyle(serverIcon, name);
            // The fallback image is used only when no icon resource was found and the visual style
            // is not DEFAULT, so a DEFAULT item may still end up with icon id 0.
            if (iconResId == 0
                    && visualStyle != RechargeProductVisualStyle.DEFAULT) {
                iconResId = RechargeFallbackVisualResolver.fallbackImageResId(visualStyle);
            }
            CharSequence displayName = RechargeFallbackVisualResolver.displayName(visualStyle, name);
            if (iconResId == 0) {
                trace("icon.resolve package=" + packageId
                        + ", serverIcon=" + safeText(serverIcon)
                        + ", resourceName=" + safeText(
                                RechargeIconResolver.normalizeResourceName(serverIcon))
                        + ", outcome=notFound");
            }
            list.add(new RechargeUiItem(
                    packageId,
                    sectionForProductType(serverProduct.getProductType()),
                    visualStyle,
                    iconResId,
                    displayName,
                    subtitle,
                    price,
                    badge,
                    product.isPurchasable()));
        }
        // Collections.sort is stable, so items with the same display order keep the resolver's
        // order.
        Collections.sort(list, (left, right) -> Integer.compare(
                RechargeFallbackVisualResolver.displayOrder(left.getVisualStyle()),
                RechargeFallbackVisualResolver.displayOrder(right.getVisualStyle())));
        uiItems = Collections.unmodifiableList(list);
    }

    /**
     * A yuan currency code or symbol is shown as ¥ plus the amount, so amount 6 displays as ¥6;
     * any other currency uses the SDK's own price text.
     */
    @NonNull
    static CharSequence displayPrice(@NonNull FpProduct product) {
        String currency = product.getCurrency();
        String symbol = product.getCurrencySymbol();
        if ("CNY".equalsIgnoreCase(currency)
                || "RMB".equalsIgnoreCase(currency)
                || "¥".equals(symbol)
                || "￥".equals(symbol)
                || "元".equals(symbol)) {
            return "¥" + product.getAmount();
        }
        return product.getPrice();
    }

    /**
     * SOLD_OUT maps to the sold-out text; every other state uses the unavailable text.
     */
    static int disabledPriceTextResId(@NonNull RechargeProductResolver.ProductState state) {
        return state == RechargeProductResolver.ProductState.SOLD_OUT
                ? R.string.recharge_sold_out
                : R.string.recharge_unavailable;
    }

    /**
     * Starts a purchase of one package. Every guard runs before the transaction begins, and a
     * rejection only shows a message. After begin, the order request and a 30-second timeout are
     * set up, and the rest continues in onOrderCreated.
     */
    private void purchase(@NonNull String packageId) {
        // Clicks outside the content state or during a transaction are ignored silently.
        if (state != State.CONTENT || isTransactionInProgress()) return;
        RechargeProductResolver.ResolvedProduct product = resolvedProducts.get(packageId);
        if (product == null
                || !product.isPurchasable()
                || product.getServerProduct() == null
                || product.getFpProduct() == null) {
            host.showRechargeMessage(context.getText(R.string.recharge_invalid_product));
            return;
        }
        if (!host.isRechargePaymentReady()) {
            host.showRechargeMessage(context.getText(R.string.recharge_login_expired));
            return;
        }

        // Avoid creating an order while a pay call is still in flight.
        FPXRuntime runtime = MyApplication.MyFPX;
        if (runtime == null || runtime.calls().hasNativePlatformCallInFlight("pay")) {
            host.showRechargeMessage(context.getText(R.string.recharge_payment_pending));
            return;
        }
        String uid = host.getRechargeChannelUid();
        String accountId = host.getRechargeAccountId();
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(accountId)) {
            host.showRechargeMessage(context.getText(R.string.recharge_login_expired));
            return;
        }

        // Pending game flow is cancelled before the transaction begins.
        host.cancelPendingGameFlow();
        long generation = transactionState.begin();
        // A negative generation means the state machine did not start a transaction, so nothing
        // else is changed.
        if (generation < 0) return;
        successfulPaymentPendingResume = null;
        // The uid and account id are captured here so startPendingPayment can refuse to pay if the
        // user has switched accounts since.
        pendingPayment = new PendingPayment(generation, uid, accountId, product);
        state = State.CREATING_ORDER;
        render();

        RechargeProduct serverProduct = product.getServerProduct();
        RechargeOrderRequest request = new RechargeOrderRequest(
                packageId, serverProduct.getProductId());
        RechargeGateway.RequestHandle newOrderRequest =
                repository.createOrder(request, new RechargeGateway.Callback<RechargeOrder>() {
                    @Override public void onSuccess(RechargeOrder order) {
                        runOnMain(() -> onOrderCreated(generation, order));
                    }
                    @Override public void onFailure(RechargeError error) {
                        Log.w(TAG, "createOrder failed: " + safeErrorMessage(error));
                        runOnMain(() -> failBeforeOrder(
                                generation, R.string.recharge_order_failed, error));
                    }
                });
        // An inline callback may already have ended or moved the transaction; the returned handle
        // is then cancelled and no timeout is armed.
        if (!transactionState.isCurrent(
                generation, RechargeTransactionStateMachine.Phase.CREATING_ORDER)) {
            safeHandle(newOrderRequest).cancel();
            return;
        }
        orderRequest = safeHandle(newOrderRequest);
        orderTimeout = () -> onOrderTimeout(generation);
        mainHandler.postDelayed(orderTimeout, ORDER_TIMEOUT_MS);
    }

    /**
     * Runs 30 seconds after the order request. It acts only while the transaction is still
     * creating its order; the request is cancelled before the transaction is failed.
     */
    private void onOrderTimeout(long generation) {
        orderTimeout = null;
        if (!transactionState.isCurrent(
                generation, RechargeTransactionStateMachine.Phase.CREATING_ORDER)) {
            return;
        }
        orderRequest.cancel();
        orderRequest = RechargeGateway.RequestHandle.NONE;
        failBeforeOrder(generation, R.string.recharge_order_failed);
    }

    /**
     * Handles the server's order. It is ignored unless the transaction is still creating its
     * order. A missing order or one for a different product fails the transaction, and an invalid
     * session fails it too. If the host is not payment-ready the order is kept and the store waits
     * for resume; otherwise payment starts.
     */
    private void onOrderCreated(long generation, @Nullable RechargeOrder order) {
        if (!transactionState.isCurrent(
                generation, RechargeTransactionStateMachine.Phase.CREATING_ORDER)) {
            return;
        }
        cancelOrderTimeout();
        orderRequest = RechargeGateway.RequestHandle.NONE;

        PendingPayment pending = pendingPayment;
        if (pending == null || order == null) {
            failBeforeOrder(generation, R.string.recharge_invalid_product);
            return;
        }
        if (!pending.matches(order)) {
            failTransaction(generation, R.string.recharge_invalid_product);
            return;
        }
        // The order is stored before the session checks so a later resume can pay with it.
        pending.order = order;
        if (!host.isRechargeSessionValid()) {
            failTransaction(generation, R.string.recharge_login_expired);
            return;
        }
        if (!host.isRechargePaymentReady()) {
            transactionState.move(
                    generation,
                    RechargeTransactionStateMachine.Phase.CREATING_ORDER,
                    RechargeTransactionStateMachine.Phase.WAITING_TO_PAY);
            state = State.WAITING_TO_PAY;
            render();
            return;
        }
        startPendingPayment();
    }

    /**
     * Sends the stored order to the SDK pay call. Reached from onOrderCreated and from
     * continueAfterHostResume; it repeats the session, identity and readiness checks because the
     * host may have changed between those calls.
     */
    private void startPendingPayment() {
        PendingPayment pending = pendingPayment;
        if (pending == null || pending.order == null
                || !transactionState.isCurrent(
                        pending.generation,
                        RechargeTransactionStateMachine.Phase.CREATING_ORDER,
                        RechargeTransactionStateMachine.Phase.WAITING_TO_PAY)) {
            return;
        }
        if (!host.isRechargeSessionValid()) {
            failTransaction(pending.generation, R.string.recharge_login_expired);
            return;
        }
        // A uid or account change since purchase fails the transaction rather than paying under
        // another identity.
        if (!pending.uid.equals(host.getRechargeChannelUid())
                || !pending.accountId.equals(host.getRechargeAccountId())) {
            failTransaction(pending.generation, R.string.recharge_login_expired);
            return;
        }
        if (!host.isRechargePaymentReady()) {
            transactionState.move(
                    pending.generation,
                    RechargeTransactionStateMachine.Phase.CREATING_ORDER,
                    RechargeTransactionStateMachine.Phase.WAITING_TO_PAY);
            state = State.WAITING_TO_PAY;
            render();
            return;
        }

        RechargeProductResolver.ResolvedProduct product = pending.product;
        RechargeProduct serverProduct = product.getServerProduct();
        FpProduct fpProduct = product.getFpProduct();
        String name = firstString(
                fpProduct.getDisplayName(),
                serverProduct.getDescription(),
                serverProduct.getProductId());
        // The description falls back from the server description to the SDK description to the
        // product id.
        String description = firstString(
                serverProduct.getDescription(),
                fpProduct.getDescription(),
                serverProduct.getProductId());
        Map<String, Object> params;
        // The params factory rejects bad product or order data with IllegalArgumentException,
        // which is reported as an invalid product.
        try {
            params = RechargePayParamsFactory.create(
                    fpProduct,
                    name,
                    description,
                    pending.uid,
                    pending.order.getOrderId(),
                    serverProduct.getPackageId(),
                    pending.order.getPayUrl());
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "FP pay metadata rejected: " + e.getMessage());
            failTransaction(pending.generation, R.string.recharge_invalid_product);
            return;
        }

        FPXRuntime runtime = MyApplication.MyFPX;
        if (runtime == null) {
            failTransaction(pending.generation, R.string.recharge_sdk_busy);
            return;
        }
        // The phase must move to SDK_PAYING before the call; if the move fails the transaction is
        // no longer in a phase this step expects, and nothing is sent.
        if (!transactionState.move(
                pending.generation,
                RechargeTransactionStateMachine.Phase.CREATING_ORDER,
                RechargeTransactionStateMachine.Phase.WAITING_TO_PAY,
                RechargeTransactionStateMachine.Phase.SDK_PAYING)) {
            return;
        }
        // Render before the call so the paying message is shown even when the result comes back
        // inline.
        state = State.SDK_PAYING;
        render();
        try {
            PlatformCallCoordinator.NativePlatformCallToken token =
                    runtime.calls().beginNativePlatformCall(
                            "pay", params,
                            (token1, function, response) ->
                                    runOnMain(() -> onPayResult(pending.generation, token1, response)));
            if (token == null) {
                failTransaction(pending.generation, R.string.recharge_sdk_busy);
                return;
            }
            // An inline result may already have finished the transaction; the token is then not
            // stored and no notice is scheduled.
            if (!transactionState.isCurrent(
                    pending.generation, RechargeTransactionStateMachine.Phase.SDK_PAYING)) {
                return;
            }
            paymentCallToken = token;
            schedulePaymentPendingNotice(pending.generation);
        } catch (RuntimeException e) {
            Log.e(TAG, "FP pay failed to start", e);
            failTransaction(pending.generation, R.string.recharge_sdk_busy);
        }
    }

    /**
     * Handles the SDK pay result. A failure ends the transaction with the payment-failed text plus
     * any SDK code. A success ends the transaction and then confirms the order with the host, or
     * defers the confirmation until resume if the host is not payment-ready.
     */
    private void onPayResult(long generation,
                             @NonNull PlatformCallCoordinator.NativePlatformCallToken token,
                             @Nullable String payload) {
        if (!transactionState.isCurrent(
                generation, RechargeTransactionStateMachine.Phase.SDK_PAYING)) {
            return;
        }
        if (paymentCallToken != null && !paymentCallToken.equals(token)) return;
        paymentCallToken = null;
        cancelPaymentPendingNotice();

        // parsePayCode gives -1 for an empty or unparseable payload, and an exception from the
        // success check counts as a failed payment.
        int code = parsePayCode(payload);
        boolean paySuccess;
        try {
            paySuccess = fpResultParser.isPaySuccess(payload);
        } catch (FpResultParser.ResultException e) {
            Log.w(TAG, "Unable to parse FP pay result", e);
            paySuccess = false;
        }
        if (!paySuccess) {
            failSdkTransaction(
                    generation,
                    R.string.recharge_payment_failed,
                    parseTextErrorCode(payload),
                    code);
            return;
        }

        // The account and order id are read before finishTransaction, which clears pendingPayment.
        PendingPayment pending = pendingPayment;
        String accountId = pending == null ? null : pending.accountId;
        String queryOrderId = pending != null && pending.order != null
                ? pending.order.getOrderId() : null;
        // Returns if another path has already ended this transaction.
        if (!finishTransaction(generation)) return;

        if (TextUtils.isEmpty(queryOrderId) || TextUtils.isEmpty(accountId)) {
            Log.w(TAG, "Successful payment result has incomplete identity");
            // Without a full identity there is no confirmation, but the list is still reloaded.
            mainHandler.post(this::startLoad);
            return;
        }
        // The confirmation goes to the host only if the account is still the one that paid; either
        // way a reload is posted so it runs after this callback returns.
        if (host.isRechargePaymentReady()) {
            if (accountId.equals(host.getRechargeAccountId())) {
                host.onRechargePaymentSubmitted(queryOrderId);
            } else {
                Log.w(TAG, "Ignoring payment confirmation after account changed");
            }
            mainHandler.post(this::startLoad);
        } else {
            successfulPaymentPendingResume =
                    new SuccessfulPayment(accountId, queryOrderId);
        }
    }

    /**
     * Ends the transaction with a plain message; null code and -1 pay code go to the shared code
     * formatting.
     */
    private void failTransaction(long generation, int messageRes) {
        failTransaction(generation, messageRes, null, -1);
    }

    /**
     * Ends the transaction and adds the gateway error's code to the message when one can be
     * resolved.
     */
    private void failTransaction(long generation, int messageRes, @Nullable RechargeError error) {
        if (!finishTransaction(generation)) return;
        CharSequence message = context.getText(messageRes);
        host.showRechargeMessage(error == null
                ? message
                : appendRechargeError(message, error));
    }

    /**
     * Every fail variant goes through finishTransaction, so for a given generation only the first
     * caller shows a message.
     */
    private void failTransaction(
            long generation, int messageRes, @Nullable String errCode, int payCode) {
        if (!finishTransaction(generation)) return;
        host.showRechargeMessage(appendErrorCode(
                context.getText(messageRes), errCode, payCode));
    }

    /**
     * Same as failTransaction but the code is resolved with the SDK-callback rules.
     */
    private void failSdkTransaction(
            long generation, int messageRes, @Nullable String errCode, int payCode) {
        if (!finishTransaction(generation)) return;
        host.showRechargeMessage(appendSdkErrorCode(
                context.getText(messageRes), errCode, payCode));
    }

    private void failBeforeOrder(long generation, int messageRes) {
        failBeforeOrder(generation, messageRes, null);
    }

    /**
     * Only acts while the order is still being created, so a late order failure after the
     * transaction moved on is dropped.
     */
    private void failBeforeOrder(long generation, int messageRes, @Nullable RechargeError error) {
        if (!transactionState.isCurrent(
                generation, RechargeTransactionStateMachine.Phase.CREATING_ORDER)) {
            return;
        }
        failTransaction(generation, messageRes, error);
    }

    /**
     * Common end of a transaction. It returns false when the state machine does not accept this
     * generation, and then nothing is changed. Otherwise timers, token and pending payment are
     * cleared and the store goes back to content.
     */
    private boolean finishTransaction(long generation) {
        if (!transactionState.finish(generation)) return false;
        cancelOrderTimeout();
        cancelPaymentPendingNotice();
        // The handle is read into a local and the field reset before render, and the old request
        // is cancelled last.
        RechargeGateway.RequestHandle pendingOrderRequest = orderRequest;
        orderRequest = RechargeGateway.RequestHandle.NONE;
        paymentCallToken = null;
        pendingPayment = null;
        state = State.CONTENT;
        render();
        pendingOrderRequest.cancel();
        return true;
    }

    /**
     * On host resume a deferred confirmation takes priority. It is delivered only once the host is
     * payment-ready and the account is unchanged, and until then it is kept for the next resume.
     * With nothing deferred, a payment waiting for readiness is retried.
     */
    private void continueAfterHostResume() {
        SuccessfulPayment success = successfulPaymentPendingResume;
        if (success != null) {
            if (host.isRechargePaymentReady()) {
                successfulPaymentPendingResume = null;
                if (success.accountId.equals(host.getRechargeAccountId())) {
                    host.onRechargePaymentSubmitted(success.orderId);
                } else {
                    Log.w(TAG, "Ignoring resumed payment confirmation after account changed");
                }
                startLoad();
            }
            return;
        }
        if (state == State.WAITING_TO_PAY) startPendingPayment();
    }

    /**
     * Reacts to a lost session according to the current phase. A load is cancelled and shown as
     * login-expired. A transaction still creating its order or waiting to pay is failed. One
     * already in the SDK only gets the pending notice, since the pay call is still in flight.
     * Other states are left as they are.
     */
    private void handleHostSessionInvalidated() {
        if (host.isRechargeSessionValid()) return;
        if (state == State.LOADING) {
            cancelLoad();
            state = State.ERROR;
            errorMessage = context.getText(R.string.recharge_login_expired);
            render();
            return;
        }
        if (state == State.CREATING_ORDER) {
            failTransaction(transactionState.getGeneration(), R.string.recharge_login_expired);
            return;
        }
        if (state == State.WAITING_TO_PAY) {
            failTransaction(transactionState.getGeneration(), R.string.recharge_login_expired);
        } else if (state == State.SDK_PAYING) {
            host.showRechargeMessage(context.getText(R.string.recharge_payment_pending));
        }
    }

    /**
     * Arms a one-shot notice for the current pay call; any earlier notice is removed first.
     */
    private void schedulePaymentPendingNotice(long generation) {
        cancelPaymentPendingNotice();
        paymentPendingNotice = () -> {
            paymentPendingNotice = null;
            // The notice fires only if the same transaction is still paying after five minutes. It
            // shows a host message and also puts the text on the attached view.
            if (transactionState.isCurrent(
                    generation, RechargeTransactionStateMachine.Phase.SDK_PAYING)) {
                host.showRechargeMessage(context.getText(R.string.recharge_payment_pending));
                RechargeStoreDialogFragment currentView = view;
                if (currentView != null) {
                    currentView.setTransactionMessage(
                            context.getText(R.string.recharge_payment_pending));
                }
            }
        };
        mainHandler.postDelayed(paymentPendingNotice, PAYMENT_PENDING_NOTICE_MS);
    }

    /**
     * Abandons the current load. The generation is raised so callbacks still in flight are
     * dropped; the caller sets the new state.
     */
    private void cancelLoad() {
        trace("load.cancel generation=" + loadGeneration
                + ", state=" + state);
        loadGeneration++;
        cancelProductsTimeout();
        productRequest.cancel();
        productRequest = RechargeGateway.RequestHandle.NONE;
        FPXRuntime runtime = MyApplication.MyFPX;
        if (runtime != null && productCallToken != null) {
            // The SDK call is cancelled here, while destroy and the product timeout report it as
            // timed out.
            runtime.calls().cancelNativePlatformCall(productCallToken);
        }
        productCallToken = null;
        serverLoadComplete = false;
        sdkLoadComplete = false;
        serverProducts = null;
        fpProducts = null;
        serverLoadError = null;
        sdkLoadError = null;
    }

    private void cancelAllTimeouts() {
        cancelProductsTimeout();
        cancelOrderTimeout();
        cancelPaymentPendingNotice();
    }

    private void cancelProductsTimeout() {
        if (productsTimeout != null) {
            mainHandler.removeCallbacks(productsTimeout);
            productsTimeout = null;
        }
    }

    private void cancelOrderTimeout() {
        if (orderTimeout != null) {
            mainHandler.removeCallbacks(orderTimeout);
            orderTimeout = null;
        }
    }

    private void cancelPaymentPendingNotice() {
        if (paymentPendingNotice != null) {
            mainHandler.removeCallbacks(paymentPendingNotice);
            paymentPendingNotice = null;
        }
    }

    /**
     * Pushes the full state to the attached view and does nothing when none is attached. Items,
     * transaction flag and message are always set before the state view is chosen.
     */
    private void render() {
        RechargeStoreDialogFragment currentView = view;
        if (currentView == null) return;
        currentView.setItems(uiItems);
        currentView.setTransactionInProgress(isTransactionInProgress());
        currentView.setTransactionMessage(transactionMessage());
        switch (state) {
            case LOADING:
                currentView.showLoading();
                break;
            case ERROR:
                // An empty error message falls back to the generic load-failed text.
                currentView.showError(TextUtils.isEmpty(errorMessage)
                        ? context.getText(R.string.recharge_load_failed)
                        : errorMessage);
                break;
            case CONTENT:
            case CREATING_ORDER:
            case WAITING_TO_PAY:
            case SDK_PAYING:
                // During a transaction the product list stays visible; the transaction flag and
                // message set above show the progress.
                if (uiItems.isEmpty()) currentView.showEmpty();
                else currentView.showContent();
                break;
            case IDLE:
            default:
                currentView.showLoading();
                break;
        }
    }

    /**
     * One message per transaction phase; all other states clear it with null.
     */
    @Nullable private CharSequence transactionMessage() {
        switch (state) {
            case CREATING_ORDER:
                return context.getText(R.string.recharge_transaction_creating);
            case WAITING_TO_PAY:
                return context.getText(R.string.recharge_transaction_waiting);
            case SDK_PAYING:
                return context.getText(R.string.recharge_transaction_paying);
            case IDLE:
            case LOADING:
            case CONTENT:
            case ERROR:
            default:
                return null;
        }
    }

    /**
     * Runs at once on the main thread, otherwise posts; inline execution is why several callers
     * re-check state after dispatching a request.
     */
    private void runOnMain(@NonNull Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) action.run();
        else mainHandler.post(action);
    }

    /**
     * Reads the numeric "code" field of a JSON payload; an empty, unparseable or codeless payload
     * gives -1.
     */
    private static int parsePayCode(@Nullable String payload) {
        if (TextUtils.isEmpty(payload)) return -1;
        try {
            return new JSONObject(payload).optInt("code", -1);
        } catch (Exception ignored) {
            return -1;
        }
    }

    /**
     * Reads "errorCode" first and then "error_code", both trimmed; blanks count as absent, so the
     * result is null or a non-empty code.
     */
    @Nullable
    private static String parseTextErrorCode(@Nullable String payload) {
        if (TextUtils.isEmpty(payload)) return null;
        try {
            JSONObject payData = new JSONObject(payload);
            String errorCode = payData.optString("errorCode", "").trim();
            if (!errorCode.isEmpty()) return errorCode;
            String snakeCaseCode = payData.optString("error_code", "").trim();
            return snakeCaseCode.isEmpty() ? null : snakeCaseCode;
        } catch (Exception ignored) {
            return null;
        }
    }

    @NonNull
    private ProductLoadError createServerLoadError(@NonNull RechargeError error) {
        String code = resolveRechargeErrorCode(error);
        return new ProductLoadError(
                ProductLoadSource.SERVER,
                appendResolvedErrorCode(error.getMessage(), code),
                code);
    }

    @NonNull
    private ProductLoadError createSdkLoadError(
            @NonNull CharSequence message, @Nullable String errCode, int payCode) {
        String code = ErrorCodeMessageFormatter.resolveSdkCallbackCode(errCode, payCode);
        return new ProductLoadError(
                ProductLoadSource.SDK,
                appendResolvedErrorCode(message, code),
                code);
    }

    @NonNull
    private static ProductLoadError createUncodedLoadError(@NonNull CharSequence message) {
        return new ProductLoadError(ProductLoadSource.SDK, message, null);
    }

    /**
     * A server error with a code wins, then an SDK error with a code, then whichever error exists,
     * server first. Both null gives null.
     */
    @Nullable
    static ProductLoadError selectProductLoadError(
            @Nullable ProductLoadError server, @Nullable ProductLoadError sdk) {
        if (server != null && server.hasDisplayCode()) return server;
        if (sdk != null && sdk.hasDisplayCode()) return sdk;
        return server != null ? server : sdk;
    }

    @NonNull
    private CharSequence appendErrorCode(
            @NonNull CharSequence message, @Nullable String errCode, int payCode) {
        return appendResolvedErrorCode(
                message, ErrorCodeMessageFormatter.resolveCode(errCode, payCode));
    }

    @NonNull
    private CharSequence appendRechargeError(
            @NonNull CharSequence message, @NonNull RechargeError error) {
        return appendResolvedErrorCode(message, resolveRechargeErrorCode(error));
    }

    /**
     * HTTP errors resolve from the text code and the numeric code. Business errors prefer the
     * remote text code and otherwise use the number, so a code of 1002 with no text code gives
     * "1002". Other kinds give null.
     */
    @Nullable
    static String resolveRechargeErrorCode(@Nullable RechargeError error) {
        if (error == null) return null;
        if (error.getKind() == RechargeError.Kind.HTTP) {
            return ErrorCodeMessageFormatter.resolveCode(
                    error.getErrorCode(), error.getCode());
        }
        if (error.getKind() == RechargeError.Kind.BUSINESS) {
            String remoteCode = ErrorCodeMessageFormatter.resolveCode(error.getErrorCode(), 0);
            return remoteCode != null ? remoteCode : Integer.toString(error.getCode());
        }
        return null;
    }

    @NonNull
    private CharSequence appendSdkErrorCode(
            @NonNull CharSequence message, @Nullable String errCode, int payCode) {
        return appendResolvedErrorCode(
                message, ErrorCodeMessageFormatter.resolveSdkCallbackCode(errCode, payCode));
    }

    /**
     * Adds the localized code suffix unless the message already ends with it, so a message that
     * already carries its code is not suffixed twice; a null code leaves the message as it is.
     */
    @NonNull
    private CharSequence appendResolvedErrorCode(
            @NonNull CharSequence message, @Nullable String code) {
        if (code == null) return message;
        String suffix = context.getString(R.string.common_error_code_suffix, code);
        String text = message.toString();
        return text.endsWith(suffix) ? text : text + suffix;
    }

    /**
     * Milliseconds since the current load started, or -1 for a stale generation or when no load
     * has started; the Math.max keeps the result from going below 0.
     */
    private long loadElapsedMs(long generation) {
        if (generation != loadGeneration || loadStartedElapsedMs <= 0L) return -1L;
        return Math.max(0L, SystemClock.elapsedRealtime() - loadStartedElapsedMs);
    }

    private static int lengthOf(@Nullable String value) {
        return value == null ? 0 : value.length();
    }

    private static int sizeOf(@Nullable List<?> values) {
        return values == null ? 0 : values.size();
    }

    /**
     * Log summary of server products, such as [p1=x/type1/remain5] for package p1 with product x,
     * type 1 and 5 remaining; null entries appear as null.
     */
    @NonNull
    private static String summarizeServerProducts(@Nullable List<RechargeProduct> products) {
        if (products == null || products.isEmpty()) return "[]";
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < products.size(); i++) {
            RechargeProduct product = products.get(i);
            if (i > 0) builder.append(',');
            if (product == null) {
                builder.append("null");
                continue;
            }
            builder.append(product.getPackageId())
                    .append('=')
                    .append(product.getProductId())
                    .append("/type")
                    .append(product.getProductType())
                    .append("/remain")
                    .append(product.getRemain());
        }
        return builder.append(']').toString();
    }

    @NonNull
    private static String summarizeFpProducts(@Nullable List<FpProduct> products) {
        if (products == null || products.isEmpty()) return "[]";
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < products.size(); i++) {
            FpProduct product = products.get(i);
            if (i > 0) builder.append(',');
            builder.append(product == null ? "null" : product.getProductId());
        }
        return builder.append(']').toString();
    }

    /**
     * Log-safe text: empty becomes "none", line breaks become spaces, and anything over 160
     * characters is cut to its first 160.
     */
    @NonNull
    private static String safeText(@Nullable CharSequence value) {
        if (TextUtils.isEmpty(value)) return "none";
        String text = value.toString().replace('\r', ' ').replace('\n', ' ');
        return text.length() <= 160 ? text : text.substring(0, 160);
    }

    private static void trace(@NonNull String message) {
        Log.i(TRACE_TAG, message);
    }

    /**
     * Maps a null handle to NONE so callers can store or cancel it directly.
     */
    @NonNull
    private static RechargeGateway.RequestHandle safeHandle(
            @Nullable RechargeGateway.RequestHandle handle) {
        return handle == null ? RechargeGateway.RequestHandle.NONE : handle;
    }

    @NonNull
    private static String safeErrorMessage(@Nullable RechargeError error) {
        return error == null || TextUtils.isEmpty(error.getMessage())
                ? "unknown" : error.getMessage().replace('\r', ' ').replace('\n', ' ');
    }

    /**
     * Prefers the first non-empty text and returns null rather than an empty string.
     */
    @Nullable private static CharSequence firstNullableText(
            @Nullable CharSequence first, @Nullable CharSequence second) {
        if (!TextUtils.isEmpty(first)) return first;
        return TextUtils.isEmpty(second) ? null : second;
    }

    /**
     * Product type 1 goes to the recharge section; every other type, including unknown ones, goes
     * to the card section.
     */
    private static RechargeSection sectionForProductType(int productType) {
        return productType == 1 ? RechargeSection.RECHARGE : RechargeSection.CARD;
    }

    /**
     * Returns the first non-empty of the first two; the third is returned as it is, even when
     * empty or null.
     */
    @Nullable private static String firstString(
            @Nullable String first, @Nullable String second, @Nullable String third) {
        if (!TextUtils.isEmpty(first)) return first;
        return TextUtils.isEmpty(second) ? third : second;
    }

    /**
     * A confirmed payment waiting for the host to be payment-ready; the account id is compared
     * again before the order id is passed on.
     */
    private static final class SuccessfulPayment {
        final String accountId;
        final String orderId;

        SuccessfulPayment(@NonNull String accountId, @NonNull String orderId) {
            this.accountId = accountId;
            this.orderId = orderId;
        }
    }
}
