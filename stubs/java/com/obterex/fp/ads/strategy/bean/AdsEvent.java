// Stand-in for the ads strategy SDK's AdsEvent (com.obterex.fp.ads.strategy.bean), which is not in
// the tree and no registry serves: an ad event, whether it is a purchase and its parameters. The
// stand-in never reports one.
package com.obterex.fp.ads.strategy.bean;

import java.util.Map;

public class AdsEvent {

    private boolean purchase;
    private Map<String, Object> paramMap;

    public boolean isPurchase() {
        return purchase;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    @Override
    public String toString() {
        return "AdsEvent{purchase=" + purchase + ", paramMap=" + paramMap + "}";
    }
}
