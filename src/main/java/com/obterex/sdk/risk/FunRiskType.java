/*
 * Risk level codes compared in FPRiskSDK.showRiskWithLever.
 */
package com.obterex.sdk.risk;

public class FunRiskType {
    public final static int FunRiskType_Lower = 1;
    public final static int FunRiskType_Middle = 2;
    public final static int FunRiskType_High = 3;

}
