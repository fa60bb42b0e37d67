/*
 * Builds and parses the text packets exchanged with Unity, shaped as
 * ==DATA|session|sender|receiver|type|payload|END++. SerializeToText wraps a message type and a
 * JSONObject into such a string with a URL-safe Base64 payload. ParsePack splits a received string
 * into the public fields and then calls DecodePayload, which fills PayJSON, PayJObj and PayMap
 * from the payload. Callers must read Valid after ParsePack before trusting any other field.
 */
package com.game.yimo.xpipe;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 与 Unity 之间传输的数据包。
 * 数据包格式为：==DATA|SessionID|SendGroup|RecvGroup|MsgType|Payload|END++
 */
public class XPipePack {
    public int              Valid           = 0;                // Pack 是否合法（是否遵循协议），由 ParsePack 输出

    public String           SessionID       = null;             // 会话 ID
    public String           SendGroup       = null;
    public String           RecvGroup       = null;
    public String           MsgType         = null;             // 消息类型，JSON 解码后的具体功能字段，String 类型
    public String           Payload         = null;             // 数据载荷，Base64 编码的 UTF8-JSON-String，由 ParsePack 输出

    public String           PayJSON         = null;             // 数据载荷（解码后的 Payload），UTF8-JSON-String，由 DecodePayload 输出
    public JSONObject       PayJObj         = null;             // 数据载荷（解码后的 Payload），JSONObject，由 DecodePayload 输出
    public Map<String, Object> PayMap       = null;             // 数据载荷（解码后的 Payload），Map，由 DecodePayload  输出

    // =========================================================
    // 以下静态函数用于构建数据包字符串：

    // 构建数据包，返回 Text - String
    // jObj 是 JSON 格式的 Payload 载荷，由 JSONObject() 接口构造
    static public String SerializeToText(String msgType, JSONObject jObj) {
        // Stays null if encoding throws, for example when jObj is null; StringBuilder then writes
        // the literal text null into the payload field.
        String b64Payload = null;
        // 编码为 URL 安全的 BASE64 字符串，不含换行
        try {
            final byte[] jBin = (jObj.toString()).getBytes(StandardCharsets.UTF_8);
            // NO_WRAP keeps the output on one line, and neither Base64 alphabet uses |, so the
            // split in ParsePack stays aligned. For {} the result is e30=, giving
            // ==DATA|worldx|android|unity|<msgType>|e30=|END++.
            b64Payload = Base64.encodeToString(jBin, Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        final StringBuilder builder = new StringBuilder();
        builder.append("==DATA|");
        // 写入 SessionID 字段
        builder.append("worldx|");
        // 写入 SendGroup 字段
        builder.append("android|");
        // 写入 RecvGroup 字段
        builder.append("unity|");
        // 写入 MsgType 字段
        builder.append(msgType);
        builder.append('|');
        builder.append(b64Payload);
        builder.append("|END++");
        return builder.toString();
    }

    // =========================================================
    // 以下函数用于解析数据包字符串：

    // 解析数据包，填充本 XPipePack 对象的各字段
    public void ParsePack(String pkText) {
        // Only Valid is reset here, so on a rejected packet the other fields keep whatever an
        // earlier call left in them.
        Valid = 0;
        if ((pkText == null) || (pkText.length() <= 0) || !pkText.startsWith("==DATA|") || !pkText.endsWith("|END++")) {
            return;
        }
        // Index 0 holds ==DATA, so the five fields sit at indexes 1 to 5, and a well-formed packet
        // splits into seven parts ending with END++. Empty fields between separators survive as
        // empty strings.
        final String[] groupList = pkText.split("\\|");
        if (groupList.length < 6) {
            return;
        }

        // 先把各个字段取出
        Valid = 1;
        SessionID = groupList[1];
        SendGroup = groupList[2];
        RecvGroup = groupList[3];
        MsgType = groupList[4];
        Payload = groupList[5];

        // 对 PayLoad 进行解码，这是反序列化操作，虽然效率其实不高，但是我们也只做一次，然后把能缓存的映射缓存在 XPipePack 对象内部
        DecodePayload(true, true);
    }

    private void DecodePayload(boolean needPayJObj, boolean needPayMap) {
        boolean useMaped = false;

        // Payloads of five characters or fewer leave PayMap null. The empty object {} encodes to
        // the four-character e30=, so it takes this branch. A null Payload makes the replace below
        // throw, and the catch turns that into {}.
        if ((Payload == null) || (Payload.length() <= 5)) {
            useMaped = true;
            PayJSON = "{}";
            PayMap = null;
        }

        // 解码 Payload
        try {
            String b64Payload = Payload;
            // Maps the URL-safe alphabet back to the standard one that the decode call expects.
            b64Payload = b64Payload.replace('-', '+');
            b64Payload = b64Payload.replace('_', '/');

            final byte[] decodedByte = Base64.decode(b64Payload, Base64.NO_WRAP);
            PayJSON = new String(decodedByte, StandardCharsets.UTF_8);
            // Collapse the "null" as Object `{}`

            if ("null".equals(PayJSON)) {
                PayJSON = "{}";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            PayJSON = "{}";
        }

        if (needPayJObj) {
            try {
                // Text that is not a JSON object falls back to an empty JSONObject.
                PayJObj = new JSONObject(PayJSON);
            } catch (Exception ex) {
                ex.printStackTrace();
                PayJObj = new JSONObject();
            }
        }

        // ParsePack passes true for both flags, so PayJObj is always set before the conversion
        // reads it.
        if (needPayMap && !useMaped) {
            PayMap = objParseJson2Map(PayJObj);
        }
    }

    // 将 JSONObject 转为 Map：嵌套对象递归转换，数组转为 List
    static public Map<String, Object> objParseJson2Map(JSONObject json) {
        Map<String, Object> retMap = new HashMap<>();

        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            Object valueObj = json.opt(key);

            // Nested objects become maps recursively, but arrays are copied only one level deep.
            // Objects and arrays inside an array stay as JSONObject and JSONArray, and JSON nulls
            // stay as JSONObject.NULL.
            if (valueObj instanceof JSONObject) {
                valueObj = objParseJson2Map((JSONObject) valueObj);
            } else if (valueObj instanceof JSONArray) {
                List<Object> listValue = new ArrayList<>();
                for (int i = 0, len = ((JSONArray) valueObj).length(); i < len; i++) {
                    listValue.add(((JSONArray) valueObj).opt(i));
                }
                valueObj = listValue;
            }

            retMap.put(key, valueObj);
        }

        return retMap;
    }

}
