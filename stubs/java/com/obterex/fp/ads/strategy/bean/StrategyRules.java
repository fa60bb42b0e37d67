// Stand-in for the ads strategy SDK's StrategyRules (com.obterex.fp.ads.strategy.bean), which is
// not in the tree and no registry serves: whether payments follow the strategy and for how many
// days ad callbacks run. The stand-in never hands one out.
package com.obterex.fp.ads.strategy.bean;

public class StrategyRules {

    private boolean payUseStrategy;
    private int callbackDays;

    public boolean isPayUseStrategy() {
        return payUseStrategy;
    }

    public int getCallbackDays() {
        return callbackDays;
    }
}
