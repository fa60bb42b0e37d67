/*
 * Converts a JSON object string into a map of its top-level keys; for example, {"a":1,"b":{"c":2}}
 * gives a→1 and b→a JSONObject, since nested values are not converted.
 */
package com.obterex.sdk.bi.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 字符串工具类
 *
 */
public class StringUtils {
    /**
     * 将json 字符串转成 map
     *
     * @param json json字符串
     * @return json字符串对应的map集合
     */
    public static Map<String, Object> json2Map(String json) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // 获得key相应的值
            Iterator<?> iterator = jsonObject.keys();//获取jsonObject中的所有的key的iterator
            String key;
            while (iterator.hasNext()) {
                key = iterator.next().toString();
                map.put(key, jsonObject.get(key));
            }
        } catch (Exception s) {
            s.printStackTrace();
        }
        return map;
    }

}
