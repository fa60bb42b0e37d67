package com.game.yimo.game;

/**
 * Maps a game-session error from the streaming plugin (WLCGListener.startGameError) to what the
 * game screen does (Action) and which text it shows (Reason). The codes are listed once in
 * {@link Codes}; the plugin stand-in reports the same values.
 */
public final class GameSessionErrorClassifier {

    private GameSessionErrorClassifier() {
    }

    /**
     * The session error codes the streaming plugin reports.
     */
    public static final class Codes {
        /** The plugin was not initialised when the game was started. */
        public static final int PLUGIN_NOT_READY = 6020;
        /** The connection to the game server could not be made. */
        public static final int CONNECTION_FAILED = 6041;
        /** The connection to the game server dropped during play. */
        public static final int CONNECTION_LOST = 6043;
        /** The game server did not answer the connection in time. */
        public static final int CONNECTION_TIMEOUT = 6044;
        /** The player was disconnected longer than the server keeps a session. */
        public static final int DISCONNECTED_TOO_LONG = 6064;
        /** The server stopped the session; the message may hold a player message (JSON). */
        public static final int SERVER_STOP = 6068;
        /** The game process ended on the server. */
        public static final int GAME_ENDED = 6071;
        /** The player left the game; nothing needs to be shown. */
        public static final int EXITED_BY_PLAYER = 6072;
        /** The device's system version is below what the game needs. */
        public static final int SYSTEM_VERSION_TOO_LOW = 6075;
        /** The video stream could not be decoded. */
        public static final int DECODE_FAILED = 6095;
        /** The game could not be started (bad arguments or start refused). */
        public static final int START_FAILED = 6100;
        /** Automatic reconnection gave up. */
        public static final int RECONNECT_FAILED = 6101;
        /** Data sent to the game was larger than allowed. */
        public static final int SEND_TOO_LARGE = 6102;
        /** The player's play time ran out. */
        public static final int GAME_TIME_EXHAUSTED = 6103;
        /** The account is playing on another device. */
        public static final int ACCOUNT_IN_USE = 6104;
        /** The game hit a runtime error on the server. */
        public static final int RUNTIME_ERROR = 6106;
        /** The player was idle too long. */
        public static final int IDLE_TIMEOUT = 6109;
        /** The game did not start in time. */
        public static final int START_TIMEOUT = 6120;
        /** The game server stopped answering. */
        public static final int NO_RESPONSE = 6128;
        /** The session could not be authenticated. */
        public static final int AUTH_FAILED = 6129;
        /** The game service reported an internal error. */
        public static final int SERVICE_ERROR = 6131;
        /** The game service is not available now. */
        public static final int UNAVAILABLE = 6136;
        /** The server closed the session (no player message). */
        public static final int SESSION_CLOSED_BY_SERVER = 6138;

        private Codes() {
        }
    }

    public enum Action {
        /** Go back to the main screen without a dialog. */
        RETURN_HOME_SILENTLY,
        /** Offer to reconnect or to go back to the main screen. */
        RECONNECT,
        /** Tell the player and go back to the main screen. */
        RETURN_HOME
    }

    public enum Reason {
        CONNECTION_FAILED,
        CONNECTION_LOST,
        CONNECTION_TIMEOUT,
        DISCONNECTED_TOO_LONG,
        SERVER_ENDED,
        GAME_ENDED,
        SYSTEM_VERSION_TOO_LOW,
        START_FAILED,
        DECODE_FAILED,
        RECONNECT_FAILED,
        SEND_TOO_LARGE,
        GAME_TIME_EXHAUSTED,
        ACCOUNT_IN_USE,
        RUNTIME_ERROR,
        IDLE_TIMEOUT,
        START_TIMEOUT,
        NO_RESPONSE,
        AUTH_FAILED,
        SERVICE_ERROR,
        UNAVAILABLE,
        UNKNOWN
    }

    public static final class Result {
        private final Action action;
        private final Reason reason;

        private Result(Action action, Reason reason) {
            this.action = action;
            this.reason = reason;
        }

        public Action getAction() {
            return action;
        }

        public Reason getReason() {
            return reason;
        }
    }

    /**
     * Transient connection problems offer a reconnect; everything else ends the session, and an
     * unlisted code ends it as UNKNOWN. The message does not change the mapping: a server-stop
     * message is read separately by GameSessionErrorMessageParser.
     */
    public static Result classify(int code, String msg) {
        switch (code) {
            case Codes.EXITED_BY_PLAYER:
                return new Result(Action.RETURN_HOME_SILENTLY, Reason.GAME_ENDED);
            case Codes.CONNECTION_FAILED:
                return new Result(Action.RECONNECT, Reason.CONNECTION_FAILED);
            case Codes.CONNECTION_LOST:
                return new Result(Action.RECONNECT, Reason.CONNECTION_LOST);
            case Codes.CONNECTION_TIMEOUT:
                return new Result(Action.RECONNECT, Reason.CONNECTION_TIMEOUT);
            case Codes.NO_RESPONSE:
                return new Result(Action.RECONNECT, Reason.NO_RESPONSE);
            case Codes.DISCONNECTED_TOO_LONG:
                return new Result(Action.RETURN_HOME, Reason.DISCONNECTED_TOO_LONG);
            case Codes.SERVER_STOP:
            case Codes.SESSION_CLOSED_BY_SERVER:
                return new Result(Action.RETURN_HOME, Reason.SERVER_ENDED);
            case Codes.GAME_ENDED:
                return new Result(Action.RETURN_HOME, Reason.GAME_ENDED);
            case Codes.SYSTEM_VERSION_TOO_LOW:
                return new Result(Action.RETURN_HOME, Reason.SYSTEM_VERSION_TOO_LOW);
            case Codes.START_FAILED:
                return new Result(Action.RETURN_HOME, Reason.START_FAILED);
            case Codes.DECODE_FAILED:
                return new Result(Action.RETURN_HOME, Reason.DECODE_FAILED);
            case Codes.RECONNECT_FAILED:
                return new Result(Action.RETURN_HOME, Reason.RECONNECT_FAILED);
            case Codes.SEND_TOO_LARGE:
                return new Result(Action.RETURN_HOME, Reason.SEND_TOO_LARGE);
            case Codes.GAME_TIME_EXHAUSTED:
                return new Result(Action.RETURN_HOME, Reason.GAME_TIME_EXHAUSTED);
            case Codes.ACCOUNT_IN_USE:
                return new Result(Action.RETURN_HOME, Reason.ACCOUNT_IN_USE);
            case Codes.RUNTIME_ERROR:
                return new Result(Action.RETURN_HOME, Reason.RUNTIME_ERROR);
            case Codes.IDLE_TIMEOUT:
                return new Result(Action.RETURN_HOME, Reason.IDLE_TIMEOUT);
            case Codes.START_TIMEOUT:
                return new Result(Action.RETURN_HOME, Reason.START_TIMEOUT);
            case Codes.AUTH_FAILED:
                return new Result(Action.RETURN_HOME, Reason.AUTH_FAILED);
            case Codes.SERVICE_ERROR:
                return new Result(Action.RETURN_HOME, Reason.SERVICE_ERROR);
            case Codes.PLUGIN_NOT_READY:
            case Codes.UNAVAILABLE:
                return new Result(Action.RETURN_HOME, Reason.UNAVAILABLE);
            default:
                return new Result(Action.RETURN_HOME, Reason.UNKNOWN);
        }
    }

    /**
     * Only a server stop may carry a maintenance notice in its message.
     */
    public static boolean isServerStopCode(int code) {
        return code == Codes.SERVER_STOP;
    }
}
