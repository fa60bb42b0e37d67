package com.milavia.sdk.base.widget.interfaces;

/**
 * An IFunView that FunViewManager keeps above the other views (toasts, loading).
 */
public interface ITopView {
}
