package com.milavia.sdk.base.interfaces;

/**
 * Marks the report instance FunSdkInternal keeps.
 */
public interface BIInterface {
}
