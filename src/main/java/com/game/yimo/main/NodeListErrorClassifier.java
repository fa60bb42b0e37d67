/*
 * Turns failed node-list outcomes into a small immutable Result that holds a Reason and, when the
 * failure came from an SDK error, that code. fromSdkError switches on the numeric code.
 * invalidResponse and emptyResult build results whose code is null. The private constructor means
 * these three factory methods are the only way to create a Result.
 */
package com.game.yimo.main;

final class NodeListErrorClassifier {
    private NodeListErrorClassifier() {
    }

    /**
     * A code that is not listed falls to UNKNOWN but keeps the raw value, so 1234 gives UNKNOWN
     * with errorCode 1234. 6115 and 6116 both give FETCH_FAILED.
     */
    static Result fromSdkError(int errorCode) {
        switch (errorCode) {
            case 6114:
                return new Result(Reason.NO_NETWORK, errorCode);
            case 6115:
            case 6116:
                return new Result(Reason.FETCH_FAILED, errorCode);
            case 6017:
                return new Result(Reason.ALL_TIMEOUT, errorCode);
            case 6018:
                return new Result(Reason.UNAVAILABLE, errorCode);
            case 6141:
                return new Result(Reason.GAME_FETCH_FAILED, errorCode);
            case 6142:
                return new Result(Reason.GAME_EMPTY, errorCode);
            default:
                return new Result(Reason.UNKNOWN, errorCode);
        }
    }

    static Result invalidResponse() {
        return new Result(Reason.INVALID_RESPONSE, null);
    }

    static Result emptyResult() {
        // An empty node list is reported as an unavailable service.
        return new Result(Reason.UNAVAILABLE, null);
    }

    static final class Result {
        private final Reason reason;
        /**
         * This is boxed so it can be null for results not built from an SDK code. Check it before
         * unboxing.
         */
        private final Integer errorCode;

        private Result(Reason reason, Integer errorCode) {
            this.reason = reason;
            this.errorCode = errorCode;
        }

        Reason getReason() {
            return reason;
        }

        Integer getErrorCode() {
            return errorCode;
        }
    }

    enum Reason {
        ALL_TIMEOUT,
        UNAVAILABLE,
        NO_NETWORK,
        FETCH_FAILED,
        GAME_FETCH_FAILED,
        GAME_EMPTY,
        INVALID_RESPONSE,
        UNKNOWN
    }
}
