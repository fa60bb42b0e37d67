/*
 * Asynchronous transport for announcement list and detail calls, returning a cancel handle and
 * reporting raw JSON or an error through a callback.
 */
package com.game.yimo.announcement.remote;

public interface AnnouncementRemote {
    interface Callback {
        void onSuccess(String responseJson);

        void onFailure(Throwable error);
    }

    RequestHandle fetchList(String requestJson, Callback callback);

    RequestHandle fetchDetail(String requestJson, Callback callback);
}
