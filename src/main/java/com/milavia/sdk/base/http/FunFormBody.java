/*
 * Builds an application/x-www-form-urlencoded request body. Builder stores names and values
 * already encoded in one flat list, and build copies that list into an array. The body is then
 * joined into "name=value&name=value" and sent as UTF-8. contentLength and writeTo share one
 * routine, so the length they report always matches the bytes written.
 */
package com.milavia.sdk.base.http;

import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunChecker;
import com.milavia.sdk.base.utils.FunIOUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FunFormBody extends FunRequestBody {

    /**
     * Names sit at even indexes and values right after them. The builder only adds in pairs, so
     * the length is always even.
     */
    private final String[] namesAndValues;

    private FunFormBody(Builder builder) {
        this.namesAndValues = new String[builder.encodedNamesAndEncodedValues.size()];
        builder.encodedNamesAndEncodedValues.toArray(this.namesAndValues);
    }

    @Override
    public long contentLength() {
        try {
            // A null stream makes the routine only count bytes. This builds the whole string again
            // just to measure it, and any failure is reported as length 0.
            return writeOrCountBytes(null);
        } catch (Exception e) {
            FunLog.w("[FunFormBody|contentLength] get content length failed", e);
            return 0;
        }
    }

    @Override
    public String contentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        writeOrCountBytes(out);
    }

    @Override
    public String toString() {
        return "FunFormBody{"
                + Arrays.toString(namesAndValues)
                + ", contentType=" + contentType() + "}";
    }

    /**
     * Example: add("a","1") followed by add("b",null) gives "a=1&b=", which is 6 bytes long. The
     * whole form text is logged at debug level on every call.
     */
    private long writeOrCountBytes(OutputStream out) throws IOException {
        // 1.构建数据
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            if (i > 0) sb.append('&');
            sb.append(namesAndValues[i]).append('=').append(namesAndValues[i + 1]);
        }
        String value = sb.toString();
        FunLog.d("{0}: ***************\n----->\n {1} \n<-----", "[FunFormBody] Form", value);
        byte[] bytes = value.getBytes(FunIOUtil.UTF8_CHARSET);
        // 2.写数据
        if (out != null) {
            out.write(bytes);
            out.flush();
        }
        return bytes.length;
    }

    public static final class Builder {

        private final List<String> encodedNamesAndEncodedValues = new ArrayList<>(20);

        /** 添加数据 **/
        public Builder add(String name, String value) {
            FunChecker.checkNotEmpty(name,"[FunFormBody.Builder.add] name is empty");
            String v = checkValue(name, value);
            // The name and value are encoded here, so callers pass plain text. addEncoded is the
            // path for text that is already encoded.
            encodedNamesAndEncodedValues.add(FunHttpHelper.encode(name));
            encodedNamesAndEncodedValues.add(FunHttpHelper.encode(v));
            return this;
        }

        /** 添加数据 **/
        public Builder addEncoded(String encodedName, String encodedValue) {
            FunChecker.checkNotEmpty(encodedName,"[FunFormBody.Builder.addEncoded] name is empty");
            String v = checkValue(encodedName, encodedValue);
            // The text is stored as given and never encoded again, so any reserved characters it
            // holds go into the body unchanged.
            encodedNamesAndEncodedValues.add(encodedName);
            encodedNamesAndEncodedValues.add(v);
            return this;
        }

        /**
         * A null value is turned into an empty string, so "name=" is still written and the pair is
         * never dropped.
         */
        private String checkValue(String name, String value) {
            if (value == null) {
                FunLog.d("[FunFormBody.Builder.checkValue] {0} is null, auto converts to empty", name);
                value = "";
            }
            return value;
        }

        /** 构建数据 **/
        public FunFormBody build() {
            return new FunFormBody(this);
        }
    }
}
