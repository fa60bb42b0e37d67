/*
 * Wraps a ResultCallBackListener so that callers can pass null. success and error go unchanged to
 * the held listener, or are dropped when it is null.
 */
package wrapper;

import com.eldanex.bridge.listener.ResultCallBackListener;

/**
 * Hands a result to the caller's listener; a null listener gets nothing.
 */
public final class ResultCallBackWrapper implements ResultCallBackListener {
    public final ResultCallBackListener listener;

    public ResultCallBackWrapper(ResultCallBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void success(String result) {
        // Checked on every call, since the listener may be null from construction.
        if (listener != null) {
            listener.success(result);
        }
    }

    @Override
    public void error(int code, String msg) {
        if (listener != null) {
            listener.error(code, msg);
        }
    }
}
