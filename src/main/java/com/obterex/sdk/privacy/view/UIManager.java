/*
 * Static entry points that show the privacy screens. Each one posts its work to the UI thread,
 * builds the view class by name through getClass, wires its listeners and shows it. If the class
 * cannot be built, getClass logs and returns null. The privacy and confirm flows then report false
 * to their callback, the HTML view logs an error, and the two deprecated methods do nothing.
 */
package com.obterex.sdk.privacy.view;

import android.app.Activity;
import android.content.Context;

import com.milavia.sdk.base.interfaces.ICommonCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.privacy.listener.FPClickListener;

import java.lang.reflect.Constructor;

public class UIManager {

    public static void showPrivacyView(Activity activity, ICommonCallback<Boolean> callback) {
        ThreadUtil.runOnUI(() -> {
            IPrivacyView view = getClass("com.obterex.sdk.privacy.view.PrivacyViewImpl", new Class[] {Context.class}, activity);
            if (view != null) {
                // Agreeing reports true at once and returns true to the view. Rejecting returns
                // false and opens the confirm dialog. Whatever is chosen there, this view is
                // closed and the dialog's answer becomes the result, so a reject followed by a
                // true answer in the dialog still yields true.
                view.setOnClicked(state -> {
                    if (state) {
                        callback.callback(true);
                        return true;
                    } else {
                        showConfirmDialog(activity, isAgree -> {
                            view.closeCurrentView();
                            callback.callback(isAgree);
                        });
                        return false;
                    }
                });
                view.show();
            } else {
                callback.callback(false);
            }
        });

    }

    public static void showConfirmDialog(Activity activity, ICommonCallback<Boolean> callback) {
        ThreadUtil.runOnUI(() -> {
            IPrivacyView view = getClass("com.obterex.sdk.privacy.view.ConfirmDialogImpl", new Class[] {Context.class}, activity);
            if (view != null) {
                view.setOnClicked(state -> {
                    // Every choice in the dialog is passed straight through, and the listener
                    // always returns true to the view.
                    callback.callback(state);
                    return true;
                });
                view.show();
            } else {
                callback.callback(false);
            }
        });
    }

    @Deprecated
    public static void showPrivacyTips(Activity activity, PrivacyTipsView.SelectedCallback callback) {
        ThreadUtil.runOnUI(() -> {
            PrivacyTipsView view = getClass("com.obterex.sdk.privacy.view.PrivacyTipsViewImpl", new Class[] {Context.class}, activity);
            if (view != null) {
                view.mSelectedCallback = callback;
                FunViewManager.showView(view);
            }
        });
    }

    @Deprecated
    public static void showPrivacyDialog(FPClickListener<FPDialogView> onAccept, FPClickListener<FPDialogView> onReject) {
        ThreadUtil.runOnUI(() -> {
            FPDialogView view = getClass("com.obterex.sdk.privacy.view.FPDialogViewImpl", new Class[] {});
            if (view != null) {
                view.setOnConfirmClickListener(onAccept);
                view.setOnCancelClickListener(onReject);
                FunViewManager.showView(view);
            }
        });
    }

    public static void showHtmlView(Activity activity, String titleText, String htmlPath) {
        ThreadUtil.runOnUI(() -> {
            Object[] args = new Object[] {titleText, htmlPath};
            // Wrapping the inner array as one element makes newInstance receive exactly two
            // arguments, the activity and an Object[] holding title and path. This matches the
            // (Context, Object[]) constructor. Unwrapped, title and path would become separate
            // constructor arguments.
            args = new Object[] {activity, args};
            ShowHtmlView view = getClass("com.obterex.sdk.privacy.view.ShowHtmlViewImpl", new Class[] {Context.class, Object[].class}, args);
            if (view != null) {
                FunViewManager.showView(view);
            } else {
                FunLog.e("[privacy] >> UIManager::showHtmlView > not found ShowHtmlViewImpl");
            }
        });
    }

    /**
     * Looks up a constructor with exactly the given parameter types and invokes it with params. A
     * missing class, a missing constructor or a throwing constructor is logged and returns null.
     * The cast to T is unchecked, so a wrong type surfaces at the caller's assignment, outside
     * this try.
     */
    private static <T> T getClass(String className, Class<?>[] parameterTypes, Object... params) {
        try {
            Constructor<?> constructors = Class.forName(className).getDeclaredConstructor(parameterTypes);
            return (T) constructors.newInstance(params);
        } catch (Exception throwable) {
            FunLog.e("[privacy] >> UIManager::getClass > not found {1}", className, throwable);
        }

        return null;
    }
}
