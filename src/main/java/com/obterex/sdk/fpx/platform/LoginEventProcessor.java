/*
 * Runs the side effects of a login result. For success it runs five steps in a fixed order, each
 * wrapped so that a thrown error is logged and the remaining steps still run. The public overload
 * binds the steps to FPXData, FunLogAgent and FPXLogAgent, and the package-private overload
 * accepts any LoginEventActions. Failure handling reports the failed login first, then runs the
 * caller's callback.
 */
package com.obterex.sdk.fpx.platform;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.bi.FunLogAgent;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.data.FPXUserData;
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent;
import com.obterex.sdk.fpx.core.msg_notify.FPXEventHandler;

import org.json.JSONObject;

public final class LoginEventProcessor {

    private LoginEventProcessor() {

    }

    public static void processLoginSuccess(FPXUserData userData) {
        processLoginSuccess(userData, new LoginEventActions() {
            @Override
            public void updateUserData(FPXUserData data) {
                FPXData.getInstance().updateUserData(data);
            }

            @Override
            public void updateUser(FPXUserData data) {
                setLogAgentUserInfo(data);
            }

            @Override
            public void reportLoginSuccess() {
                FPXLogAgent.getInstance().loginResult(true, "");
            }

            @Override
            public void reportNewUser(FPXUserData data) {
                LoginEventProcessor.reportNewUser(data);
            }

            @Override
            public void startSession() {
                FunLogAgent.getInstance().onGameStart();
            }
        });
    }

    @SuppressWarnings("deprecation")
    static void processLoginSuccess(FPXUserData userData, LoginEventActions actions) {
        if (!isValidUser(userData) || actions == null) {
            return;
        }
        runSafely("processLoginSuccess updateUserData", () -> actions.updateUserData(userData));
        runSafely("processLoginSuccess updateUser", () -> actions.updateUser(userData));
        runSafely("processLoginSuccess reportLoginSuccess", actions::reportLoginSuccess);
        if (userData.isNew) {
            runSafely("processLoginSuccess reportNewUser", () -> actions.reportNewUser(userData));
        }
        runSafely("processLoginSuccess startSession", actions::startSession);
    }

    public static void processLoginFailure(String message, Runnable onAccountLoginFailure) {
        processLoginFailure(() -> FPXLogAgent.getInstance().loginResult(false, message), onAccountLoginFailure);
    }

    /**
     * Either runnable may be null and is then skipped. Both are isolated, so a failing report does
     * not stop the failure callback.
     */
    static void processLoginFailure(Runnable reportLoginFailure, Runnable onAccountLoginFailure) {
        if (reportLoginFailure != null) {
            runSafely("processLoginFailure reportLoginFailure", reportLoginFailure);
        }
        if (onAccountLoginFailure != null) {
            runSafely("processLoginFailure reportAccountLoginFailure", onAccountLoginFailure);
        }
    }

    public static void setLogAgentUserInfo(FPXUserData userData) {
        if (!isValidUser(userData)) {
            return;
        }
        try {
            // The 1000L operand makes the multiplication long, so 1,700,000,000 becomes
            // 1,700,000,000,000 without int overflow.
            FunLogAgent.getInstance().setUserInfo(userData.accountId, userData.userIdCreateTs * 1000L);
        } catch (Throwable throwable) {
            logError("LoginEventProcessor.updateUser", throwable);
        }
    }

    @SuppressWarnings("deprecation")
    public static void reportNewUser(FPXUserData userData) {
        if (!isValidUser(userData) || !userData.isNew) {
            return;
        }
        try {
            FPXLogAgent.getInstance().traceEvent("new_user", "core", new JSONObject());
        } catch (Throwable throwable) {
            logError("LoginEventProcessor.reportNewUser traceEvent", throwable);
        }
    }

    public static void dispatchNewUser(FPXUserData userData) {
        if (!isValidUser(userData) || !userData.isNew) {
            return;
        }
        try {
            // Unlike reportNewUser, this posts a "new_user" event carrying the user data through
            // FPXEventHandler, using backToUIThread. processLoginSuccess does not call it.
            FPXEventHandler.buildEvent().setTag("new_user").put("new_user", userData).backToUIThread().post();
        } catch (Throwable throwable) {
            logError("LoginEventProcessor.dispatchNewUser post", throwable);
        }
    }

    static boolean isValidUser(FPXUserData userData) {
        // An account id of only whitespace, such as "  ", trims to empty and is rejected like
        // null.
        return userData != null && userData.accountId != null && !userData.accountId.trim().isEmpty();
    }

    private static void runSafely(String operation, Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable throwable) {
            logError("LoginEventProcessor." + operation, throwable);
        }
    }

    /**
     * Guarded so that a logging error cannot escape runSafely or the other catch blocks.
     */
    private static void logError(String message, Throwable throwable) {
        try {
            FunLog.e(message, throwable);
        } catch (Throwable ignored) {
            // logging failures are ignored
        }
    }

    /**
     * The steps the two-argument processLoginSuccess invokes, in the order they are declared.
     */
    interface LoginEventActions {
        void updateUserData(FPXUserData userData);

        void updateUser(FPXUserData userData);

        void reportLoginSuccess();

        void reportNewUser(FPXUserData userData);

        void startSession();
    }

}
