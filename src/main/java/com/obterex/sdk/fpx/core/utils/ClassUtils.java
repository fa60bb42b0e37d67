/*
 * Reflection helpers that load classes by name, fetch singletons through a public static
 * no-argument getInstance, and call methods by name. Failures are logged and mapped to null or
 * false instead of being thrown. invoke(Object, ...) also reports its failures through
 * BaseWrapperManager's wrapperCallback with a negative code.
 */
package com.obterex.sdk.fpx.core.utils;

import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 类相关的处理工具
 */
public class ClassUtils {

    /**
     * 根据路径反射获取实例
     */
    public static BaseCoreWrapper classLoading(String className) {
        FunLog.d("ClassUtils::classLoading > {0}", className);

        if (TextUtils.isEmpty(className)) {
            FunLog.e("ClassUtils::classLoading > className is empty, failed");
            return null;
        }

        // 获取类
        Class<?> cls;

        try {
            // Class.forName also runs the class's static initializer. An error thrown there lands
            // in the Throwable catch and returns null.
            cls = Class.forName(className);
        }
        catch (Throwable e) {
            FunLog.e("ClassUtils::classLoading > [{0}] exception:{1}", className, FunLog.getUpperStack());
            return null;
        }

        // 获取类中定义的 getInstance 方法
        Method method;
        try {
            // getMethod finds only public methods, inherited ones included, so getInstance must be
            // public.
            method = cls.getMethod("getInstance");
        }
        catch (Throwable e) {
            FunLog.e("ClassUtils::classLoading > [{0}] no such method: getInstance", className);
            return null;
        }

        // 执行方法并返回
        BaseCoreWrapper result = null;
        try {
            // For a static getInstance the receiver passed to invoke is ignored. A result that is
            // not a BaseCoreWrapper throws ClassCastException, which is caught and leaves result
            // null.
            result = (BaseCoreWrapper) method.invoke(cls);
        }
        catch (Throwable e) {
            FunLog.e("ClassUtils::classLoading > {0}::getInstance throwable", className, e);
        }
        FunLog.d("ClassUtils::classLoading > {0} end", className);

        return result;
    }

    /**
     * Returns true when the named class is check itself or a subtype of it. An unknown name, or a
     * null check, throws inside the try and returns false.
     */
    public static boolean checkClass(String className, Class<?> check) {
        try {
            Class<?> cls = Class.forName(className);
            return check.isAssignableFrom(cls);
        } catch (Throwable e) {
            FunLog.e("ClassUtils::checkClass > [{0}] exception:{1}", className, FunLog.getUpperStack());
            return false;
        }
    }

    /**
     * Uses the same lookup as classLoading, but the cast to T is unchecked. A result of the wrong
     * type is therefore not caught here; it fails only where the caller uses it as T.
     */
    public static <T> T getInstance(String className, Class<T> returnType) {
        FunLog.d("ClassUtils::getInstance > {0}, {1}", className, returnType);

        if (TextUtils.isEmpty(className)) {
            FunLog.e("ClassUtils::getInstance > className is empty, failed");
            return null;
        }

        // 1. 获取类
        Class<?> cls;
        try {
            cls = Class.forName(className);
        }
        catch (Throwable e) {
            FunLog.e("ClassUtils::getInstance > {0}", className, e);
            return null;
        }

        // 2. 获取 getInstance 方法
        Method method;
        try {
            method = cls.getMethod("getInstance");
        }
        catch (Throwable e) {
            FunLog.e("ClassUtils::getInstance > {0}::getInstance method not found", className, e);
            return null;
        }

        // 3. 执行 getInstance 方法
        try {
            return (T) method.invoke(null);
        }
        catch (Throwable e) {
            FunLog.e("ClassUtils::getInstance > invoke {0}::getInstance fail", className, e);
            return null;
        }
    }

    /**
     * 调用方法并返回结果
     */
    public static Object invoke(Object obj, String className, String funcName, Map<String, Object> params) {
        FunLog.d("ClassUtils::invoke > cls:{0}, module:{1}, func:{2}, params:{3}", obj, className, funcName, params);

        // A null target is reported through wrapperCallback with code -1003, and the method
        // returns null.
        if (obj == null) {
            FunLog.w("ClassUtils::invoke > clz is null, invoke failed");
            BaseWrapperManager.getInstance().wrapperCallback(className, funcName, -1003, "clz is null, invoke failed", null);
            return null;
        }

        Object result = null;
        Method method;
        // 获取类中定义的方法
        try {
            // The target must have a public method named funcName that takes exactly one Map. A
            // missing method, or an exception from the call, is reported with code -1002 and null
            // is returned. A void method also returns null, so null alone does not mean failure.
            method = obj.getClass().getMethod(funcName, Map.class);
            result = method.invoke(obj, params);
        }
        catch (Throwable e) {
            FunLog.w("ClassUtils::invoke > [{0}::{1}] Exception", obj, funcName, e);
            BaseWrapperManager.getInstance().wrapperCallback(className, funcName, -1002, "Exception, Failed to invoke", null);
        }

        return result;
    }

    /**
     * 用无参构造创建类的实例并调用其方法；无返回值
     */
    public static void invoke(String className, String funcName, Object params, Class<?>... pMs) {
        FunLog.d("ClassUtils::invoke > class:{0}, func:{1}, params:{2}", className, funcName, params);
        try {
            // 获取类中定义的方法
            Class<?> cls = Class.forName(className);
            Method method;

            Object obj = cls.getConstructor().newInstance();
            
            method = cls.getMethod(funcName, pMs);
            method.invoke(obj, params);
        }
        catch (Throwable e) {
            FunLog.w("ClassUtils::invoke > [{0}::{1}] Exception", className, funcName, e);
        }
    }

    /**
     * 检查指定类是否存在指定的方法
     */
    public static boolean checkMethod(Object obj, String funcName, Class<?>... pMs) {
        FunLog.d("ClassUtils::checkMethod > obj: {1}, func: {2}", obj, funcName);
        boolean need = false;

        try {
            Method method;

            // A Class argument is searched directly, and any other object through its runtime
            // class. getMethod throws instead of returning null when nothing matches, so the
            // result depends on whether the lookup threw.
            if (obj instanceof Class) {
                // 获取类中定义的方法
                method = ((Class)obj).getMethod(funcName, pMs);
            } else {
                method = obj.getClass().getMethod(funcName, pMs);
            }

            if (method != null) {
                need = true;
            }
        }
        catch (Exception e) {
            FunLog.w("ClassUtils::checkMethod > error [{1}::{2}]", className(obj), funcName, e);
        }

        return need;
    }

    private static String className(Object obj) {
        if (obj == null) {
            return "null";
        }
        return obj.getClass().getName();
    }
}
