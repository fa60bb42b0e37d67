/*
 * Builds the FPX login and cloud-pipe collaborators around one shared NativePlatformCallRouter and
 * exposes them, together with a UI-thread runner, the SDK listener and host Activity lifecycle
 * hooks. The constructor must give the pipe session this runtime and the auth controller the pipe
 * before the call coordinator receives both. All host lifecycle calls are passed to the auth
 * controller.
 */
package com.game.yimo.fpx;

import android.app.Activity;

import com.obterex.sdk.fpx.core.base.OnFPXListener;
import com.game.yimo.xpipe.XPipeSimulate;

public final class FPXRuntime {
    public static final int DEFAULT_LOGIN_METHOD = 0;
    public static boolean WillExitApp = false;

    public static boolean useSimlatePipe = false;
    public static int useAccountLogin = 0;
    public XPipeSimulate m_WebSocket = null;

    private final UiScheduler m_Ui;
    private final FPXAuthController m_Auth;
    private final CloudPipeSession m_Pipe;
    private final PlatformCallCoordinator m_Calls;
    private final FPXCallbackRouter m_CallbackRouter;

    public FPXRuntime() {
        this(new FpxSdkGateway(), new HandlerUiScheduler(), Clock.elapsedRealtime());
    }

    /**
     * Takes the SDK gateway, UI scheduler and clock as arguments; the public constructor passes
     * FpxSdkGateway, a main-looper HandlerUiScheduler and Clock.elapsedRealtime().
     */
    FPXRuntime(SdkGateway sdk, UiScheduler ui, Clock clock) {
        // The pipe session and the coordinator share this single router, so both see the same
        // per-function ownership.
        NativePlatformCallRouter router = new NativePlatformCallRouter();
        m_Ui = ui;
        m_Auth = new FPXAuthController(sdk, ui, clock);
        m_Pipe = new CloudPipeSession(router);
        m_Pipe.attachRuntime(this);
        m_Auth.attachPipeSession(m_Pipe);
        m_Calls = new PlatformCallCoordinator(m_Auth, m_Pipe, router);
        m_CallbackRouter = new FPXCallbackRouter(this);
    }

    public FPXAuthController auth() {
        return m_Auth;
    }

    public CloudPipeSession pipe() {
        return m_Pipe;
    }

    public PlatformCallCoordinator calls() {
        return m_Calls;
    }

    /** Runs immediately on the UI thread or posts to it. */
    public void runOrPostToUi(Runnable r) {
        m_Ui.runOrPost(r);
    }

    public OnFPXListener sdkListener() {
        return m_CallbackRouter;
    }

    public void onHostCreated(Activity activity) {
        m_Auth.onHostCreated(activity);
    }

    public void onHostResumed() {
        m_Auth.onHostResumed();
    }

    public void onHostPaused() {
        m_Auth.onHostPaused();
    }

    public void unbindHost(Activity activity) {
        m_Auth.unbindHost(activity);
    }
}
