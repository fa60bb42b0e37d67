/*
 * Maps channel name strings to constants that carry two virtual-control flags; create looks a
 * string up among them and falls back to NULL.
 */
package com.eldanex.bridge.entity;

import android.text.TextUtils;

public enum SdkChannelEnum {

    NULL("null"),
    MAIN("Main"),
    Mi("Mi"),
    HUAN_TA("Hotta"),

    COA("CoA"),

    KWAI("Kwai"),

    Netease_ds("Netease_ds"),

    /**
     * Only TapTap and TestOldVC use the three-argument constructor; every other constant gets
     * false for both flags.
     */
    TapTap("TapTap",true,true),

    TestOldVC("TestOldVC",true, false),

    ;


    public final String name;

    //是否需要虚拟控制
    public final Boolean needVirtualControl;
    //是否使用新的虚拟控制
    public final Boolean useNewVirtualControl;

    SdkChannelEnum(String name) {
        this.name = name;
        this.needVirtualControl = false;
        this.useNewVirtualControl = false;
    }

    SdkChannelEnum(String name, boolean needVirtualControl, boolean newVirtualControl) {
        this.name = name;
        this.needVirtualControl = needVirtualControl;
        this.useNewVirtualControl = newVirtualControl;
    }

    /**
     * Compares exactly and case-sensitively against the name field, not the constant name:
     * create("Hotta") gives HUAN_TA, while create("main") and create(null) give NULL.
     */
    public static SdkChannelEnum create(String name){
        for (SdkChannelEnum channel: values()) {
            if (TextUtils.equals(channel.name,name)){
                return channel;
            }
        }
        return NULL;
    }

    @Override
    public String toString() {
        return "{" +
                "name='" + name + '\'' +
                ", needVC=" + needVirtualControl +
                ", useNewVC=" + useNewVirtualControl +
                '}';
    }

}
