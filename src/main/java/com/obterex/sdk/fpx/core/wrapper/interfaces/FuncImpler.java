/*
 * Empty marker interface; StatsWrapper offers its WrapperInternal through this type.
 */
package com.obterex.sdk.fpx.core.wrapper.interfaces;

public interface FuncImpler {
}
