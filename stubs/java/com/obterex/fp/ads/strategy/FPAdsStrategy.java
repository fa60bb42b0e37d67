// Stand-in for the ads strategy SDK's FPAdsStrategy (com.obterex.fp.ads.strategy), which is not in
// the tree and no registry serves. There is no strategy server here: init reports that no rules
// could be had (a code other than 0, no rules) and no purchase events ever follow.
package com.obterex.fp.ads.strategy;

import android.util.Log;

import com.obterex.fp.ads.strategy.bean.AdsEvent;
import com.obterex.fp.ads.strategy.bean.InitConfig;
import com.obterex.fp.ads.strategy.bean.StrategyRules;

import java.util.List;

public class FPAdsStrategy {

    private static final String TAG = "FPAdsStrategy(stand-in)";
    /** Code reported to onStrategyRules: no rules are available. */
    private static final int CODE_NO_RULES = -1;

    private FPAdsStrategy() {
    }

    public static void init(InitConfig config, AdsEventCallback callback) {
        Log.w(TAG, "init: ads strategy service is not available, " + config);
        if (callback != null) {
            callback.onStrategyRules(CODE_NO_RULES, "ads strategy is not available", null);
        }
    }

    /** Hears the strategy rules fetched at init, and the ad events (purchases) as they happen. */
    public interface AdsEventCallback {

        void onStrategyRules(int code, String msg, StrategyRules rules);

        void onEvent(List<AdsEvent> events);
    }
}
