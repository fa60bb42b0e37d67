/*
 * Declares the asynchronous contract for the cloud-game backend: each operation takes a Callback
 * that receives either a typed result or a CloudGameError, and returns a RequestHandle the caller
 * can cancel.
 */
package com.game.yimo.cloudgame;

import com.game.yimo.cloudgame.model.CloudGameDispatchRequest;
import com.game.yimo.cloudgame.model.CloudGameError;
import com.game.yimo.cloudgame.model.DispatchOutcome;
import com.game.yimo.cloudgame.model.PlayerAvailableTime;
import com.game.yimo.cloudgame.model.QueueStatus;
import com.game.yimo.cloudgame.model.QueueTicket;

public interface CloudGameGateway {

    interface Callback<T> {
        void onSuccess(T value);

        void onFailure(CloudGameError error);
    }

    interface RequestHandle {
        /**
         * No-op handle, returned where there is no in-flight request to cancel, so callers never
         * need a null check.
         */
        RequestHandle NONE = () -> {
        };

        void cancel();
    }

    RequestHandle queryAvailableTime(Callback<PlayerAvailableTime> callback);

    RequestHandle dispatch(CloudGameDispatchRequest request, Callback<DispatchOutcome> callback);

    RequestHandle queryQueue(QueueTicket ticket, Callback<QueueStatus> callback);

    RequestHandle cancelQueue(QueueTicket ticket, Callback<Void> callback);
}
