/*
 * Holds extra flags; isEuropeanUnion starts null, as distinct from true or false.
 */
package com.obterex.sdk.fpx.core.data;

public class FPXAddedData {
    /**
     * 欧盟
     */
    public Boolean isEuropeanUnion = null;

}
