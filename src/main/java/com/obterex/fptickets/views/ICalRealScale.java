package com.obterex.fptickets.views;

/**
 * A view laid out against a design size: calculateScale gives the factor from design pixels to
 * screen pixels once, and realSize/realSizeF turn a design size into a screen size.
 */
public interface ICalRealScale {

    float calculateScale();

    float currentScale();

    int realSize(float designSize);

    float realSizeF(float designSize);
}
