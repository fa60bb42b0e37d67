package com.eldanex.appui.gamecontrol;

import android.view.MotionEvent;

/**
 * 控制事件接口
 */
public interface IObrevoControlEvent {

    /**
     * 自定义触控事件
     *
     * @param event
     */
    void onCustomTouchEvent(MotionEvent event);

    /**
     * 自定义鼠标事件
     *
     * @param toSingleTouchEvent
     * @param event
     * @param x
     * @param y
     */
    void onCustomMouseEvent(int toSingleTouchEvent, int event, int x, int y);

    /**
     * 手柄keycode事件
     *
     * @param eventSourceGamePadController
     * @param toSharedKeyEvent
     * @param event
     */
    void onGamePadButton(int eventSourceGamePadController, int toSharedKeyEvent, int event);

    /**
     * 手柄的Left Stick，Right Stick Axis
     *
     * @param eventSourceGamePadController 手柄ID
     * @param toSharedKeyEvent             x轴值
     * @param event                        y轴值
     * @param event1
     */
    void onGamePadAxis(int eventSourceGamePadController, int toSharedKeyEvent, int event, int event1);

    /**
     * 组合键盘keycode 事件
     *
     * @param keyCode
     * @param event
     */
    void onKeyBoardEvent(int keyCode, int event);

    /**
     * 组合鼠标keycode 事件
     *
     * @param keyCode
     * @param event
     * @param x            滚轮x值
     * @param y            滚轮y值
     * @param mPosX        鼠标坐标X值
     * @param mPosY        鼠标坐标Y值
     */
    void onMouseEventKeyCode(int keyCode, int event, float x, float y, float mPosX, float mPosY);
}
