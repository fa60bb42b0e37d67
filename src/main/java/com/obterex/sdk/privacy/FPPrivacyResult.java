/*
 * Generic result holder that pairs an integer code and message with an optional payload. setData
 * returns this so it can be chained after a constructor, code stays 0 unless set, and toString
 * prints only code and msg, leaving data out.
 */
package com.obterex.sdk.privacy;

/**
 * <pre>
 * desc   : 返回值封装对象
 * </pre>
 */
public class FPPrivacyResult<T> {

    /**
     * 返回码。
     */
    public int code;

    /**
     * 返回的提示信息
     */
    public String msg;

    /**
     * 返回的数据集合
     */
    public T data;

    public FPPrivacyResult() {
    }

    public FPPrivacyResult(String msg) {
        this.msg = msg;
    }

    public FPPrivacyResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public FPPrivacyResult<T> setData(T data) {
        this.data = data;
        return this;
    }

    @Override
    public String toString() {
        return "FPResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
