/*
 * Fetches the product list from the platform, keeps it in FPXData and mirrors it to a JSON cache
 * file. askProducts first checks that a payment domain is configured, then queries on a background
 * thread with one retry. On success the list replaces FPXData's list and is cached. After a second
 * failure, the cache file, or else BaseWrapperManager's local config, is loaded once into FPXData.
 * Cache reads, writes and that load all lock the singleton.
 */
package com.obterex.sdk.fpx.platform.product;

import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.interfaces.ICommonCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunFileUtil;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.data.FPXProductData;
import com.obterex.sdk.fpx.core.eagle.FpxPayEagle;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.platform.api.PlatformApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ProductManager {
    public static ProductManager getInstance() {
        return sInstance;
    }

    private ProductManager() {
    }

    private static final ProductManager sInstance = new ProductManager();
    /**
     * Once set, later failures reuse whatever FPXData holds instead of rereading the file.
     */
    private boolean isLoadLocalProduct = false;

    public void init(ICommonCallback<List<FPXProductData>> successCb) {
        askProducts(successCb);
    }

    /**
     * With no payment domain, logs a warning, reports a failed list event with -1 codes and
     * returns true.
     */
    private boolean paymentServiceNotAvailable(){
        String paymentDomain = BaseWrapperManager.getInstance().getHttpDomainUrl("payment");
        if(TextUtils.isEmpty(paymentDomain)){
            FunLog.w("[ProductManager|checkPaymentServiceAvailable] 未配置FPX Payment 服务");
            FpxPayEagle.payList(false, -1, -1, "not found payment domain", null);
            return true;
        }
        return false;
    }

    /**
     * Without a payment domain, the callback gets null at once on the caller's thread; otherwise
     * it is called from the request's result handler.
     */
    public void askProducts(ICommonCallback<List<FPXProductData>> successCb) {
        if(paymentServiceNotAvailable()){
            successCb.callback(null);
            return ;
        }
        ThreadUtil.exec(() -> askProductList(1, successCb));
    }

    /**
     * restartTime counts the retries left. Starting at 1, a failure reruns with 0, and a second
     * failure falls back to local data, so there are two requests at most. On code 1 the callback
     * receives result.data as is, even if it is null or empty, while refreshProductList skips such
     * lists.
     */
    private void askProductList(int restartTime, ICommonCallback<List<FPXProductData>> successCb) {
        PlatformApi.getProductList((result) -> {
            if (result.code == 1) {
                refreshProductList((List<FPXProductData>) result.data);
                successCb.callback((List<FPXProductData>) result.data);
            } else {
                if (restartTime > 0) {
                    ThreadUtil.exec(() -> askProductList(restartTime - 1, successCb));
                } else {
                    localProductInit();
                    FunLog.w("[ProductManager|askProductList] 拉取商品列表失败 检查服务是否正常");
                    successCb.callback(FPXData.getInstance().getProductList());
                }
            }
        });
    }

    /**
     * Checks the flag before and after taking the lock so only one caller loads. The file wins
     * unless it is empty or yields no legal products, and FPXData is set even when both sources
     * give an empty list.
     */
    private void localProductInit() {
        if (isLoadLocalProduct) {
            return;
        }
        synchronized (sInstance) {
            if (isLoadLocalProduct) {
                return;
            }
            String config = readFromFile();
            List<FPXProductData> productDatas = null;
            if (!TextUtils.isEmpty(config)) {
                productDatas = parseProductList(FunJson.toJArray(config));
            }

            if (productDatas == null || productDatas.isEmpty()) {
                productDatas = parseProductList(BaseWrapperManager.getInstance().getProductLocalConfig());
            }

            FPXData.getInstance().setProductList(productDatas);

            isLoadLocalProduct = true;
        }
    }

    /**
     * 保存商品列表到本地
     *
     * @param productDatas 商品列表
     */
    public void saveProductListToLocal(List<FPXProductData> productDatas) {
        // Null or empty lists are not written, so an empty list never overwrites the cache file.
        if (productDatas != null && !productDatas.isEmpty()) {
            String productStr = FunJson.toString(productDatas);
            writeToFile(productStr);
        }
    }

    private void refreshProductList(List<FPXProductData> productDatas) {
        if (productDatas != null && !productDatas.isEmpty()) {
            FPXData.getInstance().setProductList(productDatas);
            saveProductListToLocal(productDatas);
        }
    }

    public List<FPXProductData> getProductList() {
        return FPXData.getInstance().getProductList();
    }

/**
 * @deprecated
 */
    @Deprecated
    public void getProductList(OnProductCallback listener) {
        // Never updates FPXData or the cache. With an empty cached list it makes one request and
        // returns its data on code 1 with non-null data, otherwise the empty list. A null listener
        // still triggers the request.
        List<FPXProductData> productList = FPXData.getInstance().getProductList();
        if (productList.isEmpty()) {
            PlatformApi.getProductList(result -> {
                if (listener == null) {
                    return;
                }
                if (result.code == 1 && result.data != null) {
                    listener.onResult((List<FPXProductData>) result.data);
                } else {
                    listener.onResult(productList);
                }
            });
        } else {
            if (listener != null) {
                listener.onResult(productList);
            }
        }

    }

    public FPXProductData getFPXProduct(String productId) {
        return FPXData.getInstance().getProduct(productId);
    }

    /**
     * Returns the first match; TextUtils.equals treats two nulls as equal, so a null outProductId
     * matches the first product whose out id is null.
     */
    public FPXProductData getFPXProductByOutId(String outProductId) {
        List<FPXProductData> productDatas = FPXData.getInstance().getProductList();
        for (FPXProductData fpxProductData : productDatas) {
            if (TextUtils.equals(outProductId, fpxProductData.getOutProductId())) {
                return fpxProductData;
            }
        }
        return null;
    }

    /**
     * Never returns null. Entries failing isLegal are dropped, so three entries with one illegal
     * give two products.
     */
    private List<FPXProductData> parseProductList(JSONArray productDatas) {
        List<FPXProductData> fpxProductList = new ArrayList<>();
        if (productDatas == null || productDatas.length() == 0) {
            FunLog.e("productList is empty");
            return fpxProductList;
        }

        for (int i = 0; i < productDatas.length(); i++) {
            FPXProductData fpxProduct = new FPXProductData();
            fpxProduct.parseJson(productDatas.optJSONObject(i));
            if (fpxProduct.isLegal()) {
                fpxProductList.add(fpxProduct);
            }
        }

        return fpxProductList;
    }

    private static String readFromFile() {
        synchronized (sInstance) {
            return FunFileUtil.readFile(productCachefile());
        }
    }

    /**
     * The try covers only the inline write or the scheduling, not errors thrown inside the
     * scheduled write.
     */
    private static void writeToFile(String content) {
        try {
            if (ThreadUtil.isUIThread()) {
                ThreadUtil.exec(() -> lockWriteToFile(content));

            } else {
                lockWriteToFile(content);
            }

        } catch (Throwable throwable) {
            FunLog.w("ProductManager::saveToFile > save fail", throwable);
        }
    }

    private static void lockWriteToFile(String content) {
        synchronized (sInstance) {
            File file = productCachefile();
            FunLog.v("ProductManager::lockWriteToFile > file: {0}", file);

            FunFileUtil.writeFile(file, content);
        }
    }

    /**
     * Path is fpx/fpxProducts.json under the app's cache directory.
     */
    private static File productCachefile() {
        File dir = new File(FunSdk.getAppContext().getCacheDir(), "fpx");
        return new File(dir, "fpxProducts.json");
    }

    public interface OnProductCallback {
        void onResult(List<FPXProductData> result);
    }

}
