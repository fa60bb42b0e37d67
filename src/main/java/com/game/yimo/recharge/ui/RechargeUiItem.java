/*
 * Row model for one recharge store product, holding its package id, section, visual style, image
 * resource, display texts and enabled flag; every field is final, set once in the constructor and
 * only read through getters.
 */
package com.game.yimo.recharge.ui;

public final class RechargeUiItem {
    private final String packageId;
    private final RechargeSection section;
    private final RechargeProductVisualStyle visualStyle;
    private final int imageResId;
    /**
     * Texts are typed as CharSequence, so any implementation, including styled ones, is stored and
     * returned as given.
     */
    private final CharSequence title;
    private final CharSequence subtitle;
    private final CharSequence price;
    private final CharSequence badge;
    private final boolean enabled;

    /**
     * Stores each argument as passed, with no null checks or copying, so a mutable CharSequence
     * can still change after construction.
     */
    public RechargeUiItem(String packageId,
                   RechargeSection section,
                   RechargeProductVisualStyle visualStyle,
                   int imageResId,
                   CharSequence title,
                   CharSequence subtitle,
                   CharSequence price,
                   CharSequence badge,
                   boolean enabled) {
        this.packageId = packageId;
        this.section = section;
        this.visualStyle = visualStyle;
        this.imageResId = imageResId;
        this.title = title;
        this.subtitle = subtitle;
        this.price = price;
        this.badge = badge;
        this.enabled = enabled;
    }

    public String getPackageId() {
        return packageId;
    }

    public RechargeSection getSection() {
        return section;
    }

    public RechargeProductVisualStyle getVisualStyle() {
        return visualStyle;
    }

    public int getImageResId() {
        return imageResId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public CharSequence getPrice() {
        return price;
    }

    public CharSequence getBadge() {
        return badge;
    }

    /**
     * Only reports the flag given at construction; nothing in this class acts on it.
     */
    public boolean isEnabled() {
        return enabled;
    }
}
