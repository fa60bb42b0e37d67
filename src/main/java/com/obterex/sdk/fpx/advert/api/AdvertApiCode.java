package com.obterex.sdk.fpx.advert.api;

// api 接口的code
public class AdvertApiCode {

    // advert接口调用失败
    public static final int CODE_ADVERT_FAIL = 20100;

}
