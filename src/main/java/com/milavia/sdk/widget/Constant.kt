/*
 * Asset paths for the widget images. Every entry except IMG_LOADING is built on IMG_SCHEME, and
 * the dialogs and toast helper pass them to ImgLoader or store them as icons.
 */
package com.`milavia`.sdk.widget

const val IMG_SCHEME = "android_asset://"
const val IMG_BACK_BTN = "${IMG_SCHEME}common-view/toolbar_back.png"
const val IMG_BG_L = "${IMG_SCHEME}common-view/bg_l.png"
const val IMG_BG_L_L = "${IMG_SCHEME}common-view/bg_l_l.png"
const val IMG_BG_M = "${IMG_SCHEME}common-view/bg_m.png"
const val IMG_BG_S = "${IMG_SCHEME}common-view/bg_s.png"
// 关闭按钮
const val IMG_CLOSE_BTN = "${IMG_SCHEME}common-view/toolbar_close.png"
/**
 * Default icon for BarData when its three-argument constructor is used.
 */
const val IMG_ICON_LOGO_TIP = "${IMG_SCHEME}common-view/icon_logo_tip.png"
const val IMG_LOADING= "common-view/loading.webp"
const val IMG_T_ICON_ERR = "${IMG_SCHEME}common-view/icon_no.png"
const val IMG_T_ICON_OK = "${IMG_SCHEME}common-view/icon_yes.png"
const val IMG_T_ICON_TIP = "${IMG_SCHEME}common-view/icon_tip.png"
