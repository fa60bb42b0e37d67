/*
 * Holds one shared delete-account callback and a success flag. Registering a callback clears the
 * flag, a later step can mark success, and callback() reports 1 or 0 from that flag.
 */
package com.obterex.sdk.privacy.delete_account;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunViewManager;

public class DeleteCallbackManager {

    private static DeleteCallbackManager instance;
    private OnDeleteCallback deleteCallback;
    private boolean isDeleteSuccess = false;

    /**
     * Creates the single instance on the first call; every later call returns that same object.
     */
    public static DeleteCallbackManager getInstance() {
        if (instance == null) {
            instance = new DeleteCallbackManager();
        }
        return instance;
    }


    public void setDeleteCallback(OnDeleteCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
        isDeleteSuccess = false;
    }

    public void setDeleteAccountSuccess() {
        isDeleteSuccess = true;
    }

    public boolean getDeleteAccountSuccessState() {
        return isDeleteSuccess;
    }

    public void callback() {
        if (deleteCallback != null) {
            deleteCallback.callback(isDeleteSuccess ? 1 : 0);
            // The user-center views close only after a success, and only once the callback has
            // already run.
            if (isDeleteSuccess && FunViewManager.containsGroup("fp-user-center")) {
                FunViewManager.closeAllView("fp-user-center");
                FunLog.d("[DeleteAccount] remove user center");
            }
        }
    }
}
