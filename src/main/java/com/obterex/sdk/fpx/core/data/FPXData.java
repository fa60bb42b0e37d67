/*
 * Process-wide singleton for the SDK's shared data: game and role data, user data, an added-data
 * holder and a product catalog keyed by product id. The update methods copy fields into the held
 * objects instead of replacing them, so references handed out earlier see new values. clear swaps
 * in fresh game and user objects, which leaves earlier references on the old ones. Products sit in
 * a ConcurrentHashMap and are merged by id.
 */
package com.obterex.sdk.fpx.core.data;

import android.text.TextUtils;

import com.milavia.sdk.base.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据模型
 */
public class FPXData {
    private static final FPXData sInstance = new FPXData();

    private FPXGameData mGameData = new FPXGameData();
    private FPXDeviceData mDeviceData = new FPXDeviceData();
    private final FPXAddedData mAddedData = new FPXAddedData();
    private FPXUserData mUserData = new FPXUserData();
    /**
     * Keyed by product id; the map gives no order for its values, so getProductList has no fixed
     * order either.
     */
    private final Map<String, FPXProductData> mProductData = new ConcurrentHashMap<>();


    public static FPXData getInstance() {
        return sInstance;
    }

    /**
     * 游戏数据
     */
    public FPXGameData getGameData() {
        return mGameData;
    }


    /**
     * 设备信息字符串
     */
    public String getDeviceDataString() {
        return DeviceUtils.getDeviceInfos();

    }

    /**
     * 设备数据
     */
    @Deprecated
    public FPXDeviceData getDeviceData() {
        // Each call rebuilds the device info and replaces the cached field.
        mDeviceData = com.obterex.sdk.fpx.core.utils.DeviceUtils.getDeviceInfo();
        return mDeviceData;
    }

    public DeviceUtils.FPDeviceInfo getDeviceDataNew() {
        return DeviceUtils.getDeviceInfo();
    }

    /**
     * 用户信息
     */
    public FPXUserData getUserData() {
        return mUserData;
    }

    /**
     * 更新游戏角色数据
     */
    public void updateGameData(FPXGameData gameData) {
        // Copies fields into the existing object; a null gameData throws NullPointerException
        // inside update.
        mGameData.update(gameData);
    }

    /**
     * 更新用户数据
     */
    public void updateUserData(FPXUserData userData) {
        mUserData.update(userData);
    }

    /**
     * 额外的自定义数据
     */
    public FPXAddedData getAddedData() {
        return mAddedData;
    }

    /**
     * 更新商品数据
     */
    public void setProductList(List<FPXProductData> productList) {
        // Skips a null list and entries with no product id. A known id merges non-empty fields
        // into the stored object, so a later list cannot blank values: with p1 stored at price
        // '¥6', passing p1 with an empty price keeps '¥6'.
        if (productList != null) {
            for (FPXProductData product : productList) {
                if (product != null && !TextUtils.isEmpty(product.getProductId())) {
                    FPXProductData old = mProductData.get(product.getProductId());
                    if (old == null) {
                        mProductData.put(product.getProductId(), product);
                    } else {
                        old.update(product);
                    }
                }
            }
        }
    }

    /**
     * 获取商品列表
     */
    public List<FPXProductData> getProductList() {
        // Returns a new list, so changing it leaves the map alone, but its elements are the stored
        // objects themselves.
        return new ArrayList<>(mProductData.values());
    }

    /**
     * 获取商品
     */
    public FPXProductData getProduct(String productId) {
        return mProductData.get(productId);
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Only game and user data are reset here; the product map and added data keep their
        // contents.
        if (mGameData != null) {
            mGameData = new FPXGameData();
        }
        if (mUserData != null) {
            mUserData = new FPXUserData();
        }
    }
}
