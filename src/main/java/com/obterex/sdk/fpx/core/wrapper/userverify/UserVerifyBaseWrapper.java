/*
 * Abstract base for user-verification wrappers: the two-argument init passes straight through to
 * the core wrapper, and subclasses must also supply a config-only init.
 */
package com.obterex.sdk.fpx.core.wrapper.userverify;

import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;

import java.util.Map;

/**
 * 用户认证wrapper基类
 */
public abstract class UserVerifyBaseWrapper extends BaseCoreWrapper {

    /**
     * 初始化SDK
     *
     * @param config 配置信息
     */
    @Override
    public void init(Map<String, String> config, OnWrapperListener callback) {
        super.init(config, callback);
    }

    /**
     * Subclasses implement this config-only variant, which has no callback.
     */
    public abstract void init(Map<String, String> config);

}
