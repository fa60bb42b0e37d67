/*
 * Host-side hooks of the platform module: configuration, application and activity lifecycle
 * forwarding, plugin loading, permission collection and by-name call routing. attachBaseContext
 * parses the JSON config and passes its sdk_list array to PlatformDistribution.init; every other
 * method reads the account and pay templates back from PlatformDistribution, so the templates they
 * see are whatever that init set up. Lifecycle methods call account then pay, skipping nulls and
 * skipping pay when it is the same object as account. init is where the pay environment becomes
 * ready, and only after ProductManager and the pay template have finished preparing the product
 * list.
 */
package com.obterex.sdk.fpx.platform;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.interfaces.ICommonCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.utils.JsonUtils;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;
import com.obterex.sdk.fpx.platform.product.ProductManager;
import com.obterex.sdk.fpx.platform.splash.SplashManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformWrapperInternal {
    private static PlatformWrapperInternal mInstance = null;

    /**
     * Lazily created under the class lock, so concurrent first calls still build one instance.
     */
    public static synchronized PlatformWrapperInternal getInstance() {
        if (mInstance == null) {
            mInstance = new PlatformWrapperInternal();
        }

        return mInstance;
    }

    private PlatformWrapperInternal() {

    }

    // region attachBaseContext
    void attachBaseContext(Context context, String platformParams) {
        // Both an unparsable config and a missing or empty sdk_list abort with an error log before
        // PlatformDistribution.init is reached.
        JSONObject jsonObject = JsonUtils.parseObject(platformParams);
        if (jsonObject == null) {
            FunLog.e("platform module init failed, please check config file");
            return;
        }

        JSONArray sdkList = jsonObject.optJSONArray("sdk_list");
        if (sdkList == null || sdkList.length() <= 0) {
            FunLog.e("platform module init failed, please check config file");
            return;
        }

        FunLog.i("platform module init: {0}", platformParams);

        PlatformDistribution.getInstance().init(context, sdkList);
    }

    // endregion attachBaseContext

    public Context getContext() {
        // Returns the current activity from FunSdk, not the context passed to attachBaseContext.
        return FunSdk.getActivity();
    }

    /**
     * Forwards the application context to account, then to pay only when it is a distinct object.
     */
    void appOnCreate(Context context) {
        PlatformDistribution.getInstance().distribute(new PlatformDistribution.DistributeCall() {
            @Override
            public void call(PlatformTemplate account, PlatformTemplate pay) {
                if (account != null) {
                    account.appOnCreate(context);
                }

                if (pay != null && pay != account) {
                    pay.appOnCreate(context);
                }
            }
        }, false);

    }

    /**
     * Loads the templates one after another, account first: each loadInit must report success
     * before the next starts, the first failure reports false and later templates are never
     * loaded, and with no template the result is true at once. Example: distinct A and P: A
     * succeeds, the list holds P, P.loadInit gets the same callback object, P succeeds, the list
     * is empty, callback(true).
     */
    public void loadPlugs(ICommonCallback<Boolean> callback) {
        PlatformDistribution.getInstance().distribute(new PlatformDistribution.DistributeCall() {
            @Override
            public void call(PlatformTemplate account, PlatformTemplate pay) {
                final List<PlatformTemplate> list = new ArrayList<>();
                if (account != null) {
                    list.add(account);
                }
                if (pay != null && pay != account) {
                    list.add(pay);
                }

                if (list.isEmpty()) {
                    callback.callback(true);
                    return;
                }

                final PlatformTemplate template = list.remove(0);
                template.loadInit(new ICommonCallback<Boolean>() {
                    @Override
                    public void callback(Boolean isSuccess) {
                        if (!isSuccess) {
                            callback.callback(false);
                            return;
                        }

                        if (list.isEmpty()) {
                            callback.callback(true);
                        } else {
                            PlatformTemplate template = list.remove(0);
                            // Passing this reuses the same callback, so each further success pulls
                            // the next template from the shared list.
                            template.loadInit(this);
                        }
                    }
                });
            }
        }, true);
    }

    void init() {
        // The whole dispatch is posted to the UI thread. Templates init first; then, only when a
        // pay template exists, ProductManager.init hands its ready products to
        // pay.initProductList, and payEnvReadyCallback fires only from that last callback, so with
        // no pay template it never fires.
        ThreadUtil.runOnUI(() -> {
            PlatformDistribution.getInstance().distribute(new PlatformDistribution.DistributeCall() {
                @Override
                public void call(PlatformTemplate account, PlatformTemplate pay) {
                    if (account != null) {
                        account.init();
                    }
                    if (pay != null) {
                        if (pay != account) {
                            pay.init();
                        }

                        ProductManager.getInstance().init(readyProducts -> {
                            pay.initProductList(readyProducts, unregisterList -> {
                                // 到这里才算支付环境ready
                                PlatformCallback.getInstance().payEnvReadyCallback();
                            });
                        });
                    }
                }
            }, false);
        }, true);

    }

    /**
     * Routes a call by method name alone, ignoring parameter types: first PlatformWrapperExternal,
     * then the pay template's own class, else the account template. getDeclaredMethods sees only
     * methods declared on that exact class, so a method the pay template merely inherits falls
     * through to the account template. Example: "login" resolves to PlatformWrapperExternal even
     * if a template also declares login.
     */
    Object callFunction(String func, final Map<String, Object> params) {
        Object module = null;

        // 自定义方法
        for (Method method : PlatformWrapperExternal.getInstance().getClass().getDeclaredMethods()) {
            if (method.getName().equals(func)) {
                module = PlatformWrapperExternal.getInstance();
                break;
            }
        }

        if (module == null && PlatformDistribution.getInstance().getPayTemplate() != null) {
            for (Method method : PlatformDistribution.getInstance().getPayTemplate().getClass().getDeclaredMethods()) {
                if (method.getName().equals(func)) {
                    module = PlatformDistribution.getInstance().getPayTemplate();
                    break;
                }
            }
        }

        // Any name not matched above is sent to the account template.
        if (module == null) {
            module = PlatformDistribution.getInstance().getAccountTemplate();
        }

        return ClassUtils.invoke(module, "platform", func, params);
    }

    // region lifecycle
    public void onCreated(final Bundle savedInstanceState) {
        // Both templates get onCreated before the splash is shown on the current activity.
        PlatformDistribution.getInstance().distribute(new PlatformDistribution.DistributeCall() {

            @Override
            public void call(PlatformTemplate account, PlatformTemplate pay) {
                if (account != null) {
                    account.onCreated(savedInstanceState);
                }
                if (pay != null && pay != account) {
                    pay.onCreated(savedInstanceState);
                }
            }
        }, false);

        // 开屏
        SplashManager.getInstance().showSplash(FunSdk.getActivity());
    }

    public void onStart() {
        // Same fan-out as every lifecycle hook below: account first, then pay unless it is the
        // account object, so a combined template sees each event once.
        PlatformDistribution.getInstance().distribute(new PlatformDistribution.DistributeCall() {
            @Override
            public void call(PlatformTemplate account, PlatformTemplate pay) {
                if (account != null) {
                    account.onStart();
                }
                if (pay != null && pay != account) {
                    pay.onStart();
                }
            }
        }, false);
    }

    public void onResume() {
        PlatformDistribution.getInstance().distribute(new PlatformDistribution.DistributeCall() {
            @Override
            public void call(PlatformTemplate account, PlatformTemplate pay) {
                if (account != null) {
                    account.onResume();
                }
                if (pay != null && pay != account) {
                    pay.onResume();
                }
            }
        }, false);
    }

    public void onPause() {
        PlatformDistribution.getInstance().distribute(new PlatformDistribution.DistributeCall() {
            @Override
            public void call(PlatformTemplate account, PlatformTemplate pay) {
                if (account != null) {
                    account.onPause();
                }
                if (pay != null && pay != account) {
                    pay.onPause();
                }
            }
        }, false);
    }

    public void onStop() {
        PlatformDistribution.getInstance().distribute(new PlatformDistribution.DistributeCall() {
            @Override
            public void call(PlatformTemplate account, PlatformTemplate pay) {
                if (account != null) {
                    account.onStop();
                }
                if (pay != null && pay != account) {
                    pay.onStop();
                }
            }
        }, false);
    }

    public void onRestart() {
        PlatformDistribution.getInstance().distribute(new PlatformDistribution.DistributeCall() {
            @Override
            public void call(PlatformTemplate account, PlatformTemplate pay) {
                if (account != null) {
                    account.onRestart();
                }
                if (pay != null && pay != account) {
                    pay.onRestart();
                }
            }
        }, false);
    }

    public void onNewIntent(final Intent intent) {
        // The same Intent instance goes to both templates.
        PlatformDistribution.getInstance().distribute(new PlatformDistribution.DistributeCall() {
            @Override
            public void call(PlatformTemplate account, PlatformTemplate pay) {
                if (account != null) {
                    account.onNewIntent(intent);
                }
                if (pay != null && pay != account) {
                    pay.onNewIntent(intent);
                }
            }
        }, false);
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Both templates see every result; nothing here filters by requestCode.
        PlatformDistribution.getInstance().distribute(new PlatformDistribution.DistributeCall() {
            @Override
            public void call(PlatformTemplate account, PlatformTemplate pay) {
                if (account != null) {
                    account.onActivityResult(requestCode, resultCode, data);
                }
                if (pay != null && pay != account) {
                    pay.onActivityResult(requestCode, resultCode, data);
                }
            }
        }, false);
    }

    public void onConfigurationChanged(final Configuration newConfig) {
        PlatformDistribution.getInstance().distribute(new PlatformDistribution.DistributeCall() {
            @Override
            public void call(PlatformTemplate account, PlatformTemplate pay) {
                if (account != null) {
                    account.onConfigurationChanged(newConfig);
                }
                if (pay != null && pay != account) {
                    pay.onConfigurationChanged(newConfig);
                }
            }
        }, false);
    }

    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Permission results are forwarded to both templates with the arrays exactly as received.
        PlatformDistribution.getInstance().distribute(new PlatformDistribution.DistributeCall() {
            @Override
            public void call(PlatformTemplate account, PlatformTemplate pay) {
                if (account != null) {
                    account.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                if (pay != null && pay != account) {
                    pay.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }, false);
    }

    public void onDestroy() {
        PlatformDistribution.getInstance().distribute(new PlatformDistribution.DistributeCall() {
            @Override
            public void call(PlatformTemplate account, PlatformTemplate pay) {
                if (account != null) {
                    account.onDestroy();
                }
                if (pay != null && pay != account) {
                    pay.onDestroy();
                }
            }
        }, false);
    }

    // endregion lifecycle

    /**
     * 获取三方sdk所需要动态申请的权限
     */
    public List<PermissionInfo> providerPermission() {
        // Concatenates the lists without removing duplicate entries; only the identity check stops
        // a combined template contributing its list twice.
        List<PermissionInfo> infos = new ArrayList<>();

        if (PlatformDistribution.getInstance().getAccountTemplate() != null) {
            infos.addAll(PlatformDistribution.getInstance().getAccountTemplate().providerPermission());
        }

        if (PlatformDistribution.getInstance().getPayTemplate() != null
                && PlatformDistribution.getInstance().getPayTemplate() != PlatformDistribution.getInstance().getAccountTemplate()) {
            infos.addAll(PlatformDistribution.getInstance().getPayTemplate().providerPermission());
        }

        return infos;
    }

    public List<PlatformTemplate> allFuncImpler() {
        // The account template is added as returned, even when null; pay is appended only when
        // non-null and a different object, so the list has one or two entries.
        List<PlatformTemplate> list = new ArrayList<>();
        PlatformTemplate account = PlatformDistribution.getInstance().getAccountTemplate();
        list.add(account);

        PlatformTemplate pay = PlatformDistribution.getInstance().getPayTemplate();
        if (pay != null && pay != account) {
            list.add(pay);
        }

        return list;
    }
}
