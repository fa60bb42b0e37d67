/*
 * Wraps a WLCGListener so that session events can be raised without a null check at each call
 * site. Each of the twelve callbacks passes its arguments unchanged to the held listener and does
 * nothing when the listener is null. The field is final, so a wrapper forwards to the same target
 * for its whole life.
 */
package wrapper;

import com.eldanex.bridge.listener.WLCGListener;

/**
 * Hands each session event to the caller's listener; a null listener gets nothing.
 */
public final class WLCGListenerWrapper implements WLCGListener {
    /**
     * May be null; every method below checks it before forwarding.
     */
    public final WLCGListener listener;

    public WLCGListenerWrapper(WLCGListener listener) {
        this.listener = listener;
    }

    @Override
    public void startGameError(int code, String businessCode, String msg) {
        if (listener != null) {
            listener.startGameError(code, businessCode, msg);
        }
    }

    @Override
    public void startGameInfo(int code, String msg) {
        if (listener != null) {
            listener.startGameInfo(code, msg);
        }
    }

    @Override
    public void startGameScreen() {
        if (listener != null) {
            listener.startGameScreen();
        }
    }

    @Override
    public void showGameStatisticsData(String data) {
        if (listener != null) {
            listener.showGameStatisticsData(data);
        }
    }

    @Override
    public void onGameData(byte[] data) {
        // The array reference is passed on as it is; the wrapper makes no copy, so the listener
        // sees the caller's array.
        if (listener != null) {
            listener.onGameData(data);
        }
    }

    @Override
    public void onGameDataWithKey(String key, byte[] data) {
        if (listener != null) {
            listener.onGameDataWithKey(key, data);
        }
    }

    @Override
    public void OnGamePadVibration(int strongRumbleMotor, int weakRumbleMotor, int duration) {
        // The three values pass through in their given order, strong motor first, with no scaling.
        if (listener != null) {
            listener.OnGamePadVibration(strongRumbleMotor, weakRumbleMotor, duration);
        }
    }

    @Override
    public void videoCodecError(String error) {
        if (listener != null) {
            listener.videoCodecError(error);
        }
    }

    @Override
    public void showConfigView() {
        if (listener != null) {
            listener.showConfigView();
        }
    }

    @Override
    public void onServerMessage(String[] data) {
        if (listener != null) {
            // The array passes through as received, even when it is null.
            listener.onServerMessage(data);
        }
    }

    @Override
    public void onCursorPos(int cursorX, int cursorY) {
        if (listener != null) {
            listener.onCursorPos(cursorX, cursorY);
        }
    }

    @Override
    public void onCursorData(String data) {
        if (listener != null) {
            listener.onCursorData(data);
        }
    }
}
