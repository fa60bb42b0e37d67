/*
 * Picks the ToolPermissionHandler that permission requests are routed to. A handler set at runtime
 * through setPermissionHandler wins; otherwise a class named in the app manifest's meta-data is
 * loaded by reflection. The manifest lookup runs once, under a lock, and its result is cached
 * through manifestResolved, even when that result is null, until resetForTest clears it.
 * checkAndRequestPermissions turns a missing or throwing handler into a false return.
 */
package com.obterex.sdk.tool.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obterex.sdk.tool.log.FunLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

public final class ToolPermissionHandlerManager {

    public static final String META_DATA_PERMISSION_HANDLER =
            "com.obterex.sdk.tool.PERMISSION_HANDLER";

    private static volatile ToolPermissionHandler registeredHandler;
    private static volatile ToolPermissionHandler manifestHandler;
    /**
     * Written only after manifestHandler inside the lock, so a reader that sees true through this
     * volatile flag also sees the loaded handler.
     */
    private static volatile boolean manifestResolved;

    private ToolPermissionHandlerManager() {
    }

    public static void setPermissionHandler(@Nullable ToolPermissionHandler handler) {
        registeredHandler = handler;
    }

    public static boolean checkAndRequestPermissions(Activity activity,
                                                     @NonNull String scene,
                                                     @NonNull String[] permissions,
                                                     @NonNull String deniedTip,
                                                     @NonNull ToolPermissionHandler.ResultCallback callback) {
        ToolPermissionHandler handler = getPermissionHandler(activity);
        // False here means no handler was found, and this code does not invoke the callback.
        if (handler == null) {
            return false;
        }
        try {
            return handler.checkAndRequestPermissions(activity, scene, permissions, deniedTip, callback);
        } catch (Throwable t) {
            FunLog.w("[ToolPermissionHandlerManager] permission handler failed", t);
            return false;
        }
    }

    @Nullable
    static ToolPermissionHandler getPermissionHandler(@Nullable Context context) {
        ToolPermissionHandler handler = registeredHandler;
        if (handler != null) {
            return handler;
        }

        if (manifestResolved) {
            return manifestHandler;
        }
        // Without a context the manifest cannot be read, and returning before marking it resolved
        // lets a later call that has a context still try.
        if (context == null) {
            return null;
        }
        synchronized (ToolPermissionHandlerManager.class) {
            if (!manifestResolved) {
                manifestHandler = loadManifestHandler(context.getApplicationContext());
                manifestResolved = true;
            }
        }
        // Checked again because setPermissionHandler may have run while the manifest was being
        // read, and a runtime handler still takes precedence.
        handler = registeredHandler;
        if (handler != null) {
            return handler;
        }
        return manifestHandler;
    }

    @Nullable
    private static ToolPermissionHandler loadManifestHandler(@NonNull Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            String handlerClassName = metaData == null
                    ? null
                    : metaData.getString(META_DATA_PERMISSION_HANDLER);
            // A missing metaData bundle, a missing key or a blank value means there is no manifest
            // handler; surrounding spaces are trimmed before loading.
            if (handlerClassName == null || handlerClassName.trim().isEmpty()) {
                return null;
            }
            return instantiateHandler(handlerClassName.trim(), context.getClassLoader());
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            FunLog.w("[ToolPermissionHandlerManager] read permission handler metadata failed", e);
            return null;
        }
    }

    @Nullable
    static ToolPermissionHandler instantiateHandler(String handlerClassName, ClassLoader classLoader) {
        try {
            // initialize=true runs the class's static initializers now, so a failure there
            // surfaces as a LinkageError and is caught below.
            Class<?> handlerClass = Class.forName(handlerClassName, true, classLoader);
            if (!ToolPermissionHandler.class.isAssignableFrom(handlerClass)
                    || !Modifier.isPublic(handlerClass.getModifiers())) {
                FunLog.w("[ToolPermissionHandlerManager] invalid permission handler: {0}", handlerClassName);
                return null;
            }

            // Without a no-arg constructor this throws NoSuchMethodException, which is caught as a
            // ReflectiveOperationException.
            Constructor<?> constructor = handlerClass.getDeclaredConstructor();
            if (!Modifier.isPublic(constructor.getModifiers())) {
                FunLog.w("[ToolPermissionHandlerManager] permission handler constructor is not public: {0}",
                        handlerClassName);
                return null;
            }
            return (ToolPermissionHandler) constructor.newInstance();
        } catch (ReflectiveOperationException | LinkageError | SecurityException e) {
            FunLog.w("[ToolPermissionHandlerManager] load permission handler failed: " + handlerClassName, e);
            return null;
        }
    }

    static void resetForTest() {
        registeredHandler = null;
        manifestHandler = null;
        manifestResolved = false;
    }
}
