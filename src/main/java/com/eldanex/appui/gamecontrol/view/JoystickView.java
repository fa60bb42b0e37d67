/*
 * Draws a square touch joystick: a round background and a smaller round knob that follows the
 * finger, stays inside the background circle, and springs back to the center on release. onMeasure
 * forces a square size, and onSizeChanged derives the radii and rectangles from it. onTouchEvent
 * moves the knob rectangle and invalidates, and onDraw paints from those rectangles. Each press,
 * move and release becomes an angle, a power percent and one of eight directions, which are passed
 * to the listener. They are computed in that order because getDirection reads the values that
 * getAngle and getPower store. A second press soon after a release is also reported through
 * onBarClick.
 */
package com.eldanex.appui.gamecontrol.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eldanex.appui.R;

public class JoystickView extends View {

    /**
     * Direction codes returned by getDirection, counterclockwise in 45 degree steps starting from
     * RIGHT = 1, with FRONT meaning up on screen; 0 is returned instead when the knob is centered.
     */
    public static final int LEFT = 5;
    public static final int LEFT_FRONT = 4;
    public static final int FRONT = 3;
    public static final int FRONT_RIGHT = 2;
    public static final int RIGHT = 1;
    public static final int RIGHT_BOTTOM = 8;
    public static final int BOTTOM = 7;
    public static final int BOTTOM_LEFT = 6;
    public static final long DEFAULT_LOOP_INTERVAL = 100;
    /**
     * Longest gap in milliseconds from a release to the next press for that press to count as a
     * bar click.
     */
    private static long CLICKTIME = 200;
    /**
     * Degrees per radian, used to turn Math.atan results into degrees.
     */
    private final double RAD = 57.2957795;
    /**
     * 默认宽度
     */
    private static final int DEFAULT_STROKE_WIDTH = 3;
    private static final int DEFAULT_BAR_STROKE_WIDTH = 2;

    private static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#22ffffff");
    private static final int DEFAULT_STROKE_COLOR = Color.parseColor("#6039eaff");
    private static final int DEFAULT_BAR_BACKGROUND_COLOR = Color.parseColor("#66ffffff");
    private static final int DEFAULT_BAR_STROKE_COLOR = Color.parseColor("#6039eaff");

    /**
     * Default fraction of the knob radius given to the inner knob ring; XML values outside 0..1
     * fall back to it.
     */
    private static final float DEFAULT_BAR_STROKE_RATIO = 0.66f;

    /**
     * 画笔对象
     */
    private Paint mBarPaint;
    /**
     * Shared by the background fill and the border stroke, so onDraw sets style, color and width
     * before each use.
     */
    private Paint mStrokePaint;

    /**
     * 控件属性
     */
    private int mStrokeWidth;
    private int mStrokeColor;
    private int mBackgroundColor;

    private int mBarBackgroundColor;
    private int mBarStrokeColor;
    private int mBarStrokeWidth;
    /**
     * Fraction of barRadius used as the radius of the inner ring drawn by mBarStrokeRect.
     */
    private float mBarStrokeRatio;

    /**
     * Knob bounds, rebuilt on every touch around the clamped touch point; mBarStrokeRect is always
     * derived from it.
     */
    private RectF mBarRect;
    private RectF mBarStrokeRect;
    private RectF mBackgroundRectF;

    private float barRadius;
    private float barStrokeRadius;
    /**
     * Radius of the area the knob may travel in and the divisor for power; set in onSizeChanged.
     */
    private float joystickRadius;
    private float centerY;
    private float centerX;
    private OnJoystickMoveListener onJoystickMoveListener;
    private long loopInterval = 100;
    private Handler keyHandler;
    /**
     * Stored by getAngle and getPower so getDirection can read them; lastAngle also picks the sign
     * when the knob points straight down.
     */
    private int lastAngle = 0;
    private int lastPower = 0;
    /**
     * Touch point in view pixels after clamping to the joystickRadius circle.
     */
    private int xPosition = 0;
    private int yPosition = 0;

    /**
     * Set on press and cleared on release, so the background border shows only while the finger is
     * down.
     */
    private boolean isShowBlueBk = false;

    /**
     * Time of the last release; it starts at 0, so the first press can never count as a click.
     */
    private long oneclicktime;
    /**
     * True from the click's ACTION_DOWN callback until its matching ACTION_UP callback, which
     * stops a second down callback before the up.
     */
    private boolean isSendOnBarclick = false;

    private boolean isDown = false;

    public JoystickView(Context context) {
        this(context, null);
    }

    public JoystickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JoystickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads the XML attributes; widths below their defaults (3 and 2 px) are raised to them.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JoystickView);
        mStrokeColor = typedArray.getColor(R.styleable.JoystickView_JoystickView_stroke_color, DEFAULT_STROKE_COLOR);
        mBackgroundColor = typedArray.getColor(R.styleable.JoystickView_JoystickView_background_color, DEFAULT_BACKGROUND_COLOR);
        mStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.JoystickView_JoystickView_stroke_width, DEFAULT_STROKE_WIDTH);
        if (mStrokeWidth < DEFAULT_STROKE_WIDTH) {
            //宽度不能小于默认值
            mStrokeWidth = DEFAULT_STROKE_WIDTH;
        }

        mBarBackgroundColor = typedArray.getColor(R.styleable.JoystickView_JoystickView_bar_background_color, DEFAULT_BAR_BACKGROUND_COLOR);
        mBarStrokeColor = typedArray.getColor(R.styleable.JoystickView_JoystickView_bar_stroke_color, DEFAULT_BAR_STROKE_COLOR);
        mBarStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.JoystickView_JoystickView_bar_stroke_width, DEFAULT_BAR_STROKE_WIDTH);
        if (mBarStrokeWidth < DEFAULT_BAR_STROKE_WIDTH) {
            mBarStrokeWidth = DEFAULT_BAR_STROKE_WIDTH;
        }

        mBarStrokeRatio = typedArray.getFloat(R.styleable.JoystickView_JoystickView_bar_stroke_ratio, DEFAULT_BAR_STROKE_RATIO);
        if (mBarStrokeRatio < 0 || mBarStrokeRatio > 1) {
            mBarStrokeRatio = DEFAULT_BAR_STROKE_RATIO;
        }
        // Must come after every attribute read, since the array cannot be used once recycled.
        typedArray.recycle();

        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        keyHandler = new Handler(Looper.getMainLooper());

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        try {
            // getWidth() / 2 is integer division, so the center holds whole-pixel values that the
            // int positions can equal exactly; getAngle's center and vertical cases rely on that.
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
            //较小的值
            int lessSize = Math.min(w, h);

            // Example: a 200 px square gives lessSize / 2 = 100, barRadius 30, joystickRadius 70,
            // and with ratio 0.66 a barStrokeRadius of 19.8.
            barRadius = (int) (lessSize / 2 * 0.3);
            barStrokeRadius = barRadius * mBarStrokeRatio;

            // The knob starts centered; touches replace this rectangle.
            mBarRect = new RectF(centerX - barRadius, centerY - barRadius, centerX + barRadius, centerY + barRadius);
            setBarStrokeRect();
            //背景
            joystickRadius = (int) (lessSize / 2 * 0.7);
            // With corner radius equal to half its side, this square is drawn as a circle by
            // onDraw.
            mBackgroundRectF = new RectF(centerX - joystickRadius, centerY - joystickRadius, centerX + joystickRadius, centerY + joystickRadius);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies mBarRect and shrinks it on each side by barRadius - barStrokeRadius, e.g. 30 - 19.8 =
     * 10.2, so the ring sits centered inside the knob; call it after every change to mBarRect.
     */
    private void setBarStrokeRect() {
        mBarStrokeRect = new RectF(mBarRect.left, mBarRect.top, mBarRect.right, mBarRect.bottom);
        //内框往里偏移
        mBarStrokeRect.inset(barRadius - barStrokeRadius, barRadius - barStrokeRadius);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        //背景
        mStrokePaint.setStyle(Paint.Style.FILL);
        mStrokePaint.setColor(mBackgroundColor);
        // Corner radius equal to half the side turns the rounded rectangle into a circle.
        canvas.drawRoundRect(mBackgroundRectF, joystickRadius, joystickRadius, mStrokePaint);
        //背景边框
        if (isShowBlueBk) {
            mStrokePaint.setStyle(Paint.Style.STROKE);
            mStrokePaint.setColor(mStrokeColor);
            mStrokePaint.setStrokeWidth(mStrokeWidth);
            canvas.drawRoundRect(mBackgroundRectF, joystickRadius, joystickRadius, mStrokePaint);
        }

        //JoyStick
        mBarPaint.setStyle(Paint.Style.FILL);
        mBarPaint.setColor(mBarBackgroundColor);
        canvas.drawRoundRect(mBarRect, barRadius, barRadius, mBarPaint);
        //JoyStick Stroke
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setColor(mBarStrokeColor);
        mBarPaint.setStrokeWidth(mBarStrokeWidth);
        // Inner ring of the knob, stroked around mBarStrokeRect.
        canvas.drawRoundRect(mBarStrokeRect, barStrokeRadius, barStrokeRadius, mBarPaint);


    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //不允许不等宽高的存在
        int w = this.measure(widthMeasureSpec);
        int h = this.measure(heightMeasureSpec);
        // Example: EXACTLY 300 wide and AT_MOST 500 high measures as 300 x 300.
        int d = Math.min(w, h);
        setMeasuredDimension(d, d);
    }

    /**
     * Returns the spec's size for EXACTLY and AT_MOST, and 200 px when the parent leaves the size
     * UNSPECIFIED.
     */
    private int measure(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.UNSPECIFIED) {
            //未指定时使用默认大小
            result = 200;
        } else {
            //使用给定大小
            result = specSize;
        }
        return result;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.xPosition = (int) event.getX();
        this.yPosition = (int) event.getY();
        // Distance of the raw touch from the center.
        double abs = Math.sqrt((this.xPosition - this.centerX) * (this.xPosition - this.centerX) + (this.yPosition - this.centerY) * (this.yPosition - this.centerY));

        //当圆圈在范围外仍然响应最大判定范围边缘值
        if (abs > this.joystickRadius) {
            // Scales the offset back onto the circle edge, e.g. center (100,100), radius 70, touch
            // at (200,100): distance 100, x = 100 * 70 / 100 + 100 = 170.
            this.xPosition = (int) ((this.xPosition - this.centerX) * this.joystickRadius / abs + this.centerX);
            this.yPosition = (int) ((this.yPosition - this.centerY) * this.joystickRadius / abs + this.centerY);
        }

        mBarRect = new RectF(xPosition - barRadius, yPosition - barRadius, xPosition + barRadius, yPosition + barRadius);
        setBarStrokeRect();

        // The redraw runs after this method returns, so on release it shows the recentered knob
        // set below, not the touch point.
        invalidate();

        // On release or cancel the knob snaps back to the center before anything is reported.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.xPosition = (int) centerX;
            this.yPosition = (int) centerY;
            mBarRect = new RectF(xPosition - barRadius, yPosition - barRadius, xPosition + barRadius, yPosition + barRadius);
            setBarStrokeRect();
            //touch up用于坐标复位
            if (this.onJoystickMoveListener != null) {
                // At the center getAngle returns 0 and getPower 0, so this reports angle 0, power
                // 0 and direction 0.
                this.onJoystickMoveListener.onValueChanged(this.getAngle(), this.getPower(), this.getDirection());
            }
            isShowBlueBk = false;
            isDown = false;

            oneclicktime = System.currentTimeMillis();

            // Ends a click started by a quick re-press.
            if (isSendOnBarclick) {
                if (this.onJoystickMoveListener != null) {
                    this.onJoystickMoveListener.onBarClick(MotionEvent.ACTION_UP);
                    isSendOnBarclick = false;
                }
            }

        }

        // 当存在Listener的时候则回传数据和执行Listener
        if (this.onJoystickMoveListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            //有存在必要才进行下面计算
            isDown = true;
            // Posts sendRunnable once per press on the main looper, after loopInterval ms.
            if (this.keyHandler != null) {
                keyHandler.postDelayed(sendRunnable, loopInterval);
            }

            if (this.onJoystickMoveListener != null) {
                this.onJoystickMoveListener.onValueChanged(this.getAngle(), this.getPower(), this.getDirection());
            }
            isShowBlueBk = true;

            // A press less than CLICKTIME ms after the previous release is reported as a click
            // with ACTION_DOWN.
            if (System.currentTimeMillis() - oneclicktime < CLICKTIME) {
                if (this.onJoystickMoveListener != null && !isSendOnBarclick) {
                    this.onJoystickMoveListener.onBarClick(event.getAction());
                    isSendOnBarclick = true;
                }
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            //有存在必要才进行下面计算

            //计算坐标
            if (this.onJoystickMoveListener != null) {
                this.onJoystickMoveListener.onValueChanged(this.getAngle(), this.getPower(), this.getDirection());
            }

        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }

    /**
     * 获取摇杆角度
     * Angle is a value between -180 and 180
     *
     * @return 角度
     */
    private int getAngle() {

        // Screen y grows downward, so the angle is measured clockwise from straight up: up 0,
        // right 90, left -90, down ±180.
        if (this.xPosition > this.centerX) {

            // Example above-right: dy = -10, dx = 10, atan = -45 degrees, plus 90 gives 45;
            // below-right: dy = 10 gives 135.
            if (this.yPosition < this.centerY) {
                //第1象限
                return lastAngle = (int) (Math.atan((yPosition - this.centerY) / (this.xPosition - this.centerX)) * RAD + 90);
            } else if (this.yPosition > this.centerY) {
                //第4象限
                return lastAngle = (int) (Math.atan((yPosition - this.centerY) / (this.xPosition - this.centerX)) * RAD) + 90;
            } else {
                //这两个点y不变坐标都为中间点
                return lastAngle = 90;
            }
        } else if (this.xPosition < this.centerX) {

            // Example above-left: dy = -10, dx = -10, atan = 45 degrees, minus 90 gives -45;
            // below-left gives -135.
            if (this.yPosition < this.centerY) {
                //第2象限
                return lastAngle = (int) (Math.atan((yPosition - this.centerY) / (this.xPosition - this.centerX)) * RAD - 90);
            } else if (this.yPosition > this.centerY) {
                //第3象限
                return lastAngle = (int) (Math.atan((yPosition - this.centerY) / (this.xPosition - this.centerX)) * RAD) - 90;
            } else {
                //这两个点y不变坐标都为中间点
                return lastAngle = -90;
            }
        } else {
            //竖直方向
            if (this.yPosition <= this.centerY) {
                //正上方位
                return lastAngle = 0;
            } else {
                //判断执行哪个半圆
                if (lastAngle < 0) {
                    //上一次在左半边
                    return lastAngle = -180;
                } else {
                    //上一次在右半边
                    return lastAngle = 180;
                }
            }
        }
    }

    /**
     * 获取力度
     * Power is a percent
     * @return 力度
     */
    private int getPower() {
        // Distance as a percent of joystickRadius, truncated and capped at 100, e.g. 35 px with
        // radius 70 gives 50.
        int power = (int) (100 * Math.sqrt((this.xPosition - this.centerX) * (this.xPosition - this.centerX) + (this.yPosition - this.centerY) * (this.yPosition - this.centerY)) / this.joystickRadius);
        return lastPower = power >= 100 ? 100 : power;
    }

    /**
     * 获取摇杆当前的方位
     * @return 范围1-8的int值，范围内为当前的方位
     */
    private int getDirection() {
        // Power 0 with angle 0 only occurs at the center, which has no direction.
        if (lastPower == 0 && lastAngle == 0) {
            return 0;
        }
        // Converts the clockwise-from-up angle into a counterclockwise-from-right angle a in
        // 0..360, then splits it into 45 degree sectors centered on each direction.
        int a = 0;
        // Examples: angle 0 gives a = 90, -90 gives 180, 45 gives 45, and 135 gives 450 - 135 =
        // 315.
        if (lastAngle <= 0) {
            a = (lastAngle * -1) + 90;
        } else if (lastAngle > 0 && lastAngle <= 90) {
            a = 90 - lastAngle;
        } else {
            a = 360 - (lastAngle - 90);
        }
        //每个方位45度，算出摇杆当前数字区域
        a = (a + 22) / 45 + 1;
        //转化范围
        if (a > 8) {
            //第一区域
            a = 1;
        }
        // Examples: a = 0 gives 22 / 45 + 1 = 1 (RIGHT), a = 90 gives 3 (FRONT), and a = 350 gives
        // 9, which wraps to 1.
        return a;
    }

    /**
     * callback类
     * @param onJoystickMoveListener 接口对象
     * @param loopInterval 回调间隔
     */
    public void setOnJoystickMoveListener(OnJoystickMoveListener onJoystickMoveListener, long loopInterval) {
        //设置回调类和循环间隔
        this.onJoystickMoveListener = onJoystickMoveListener;
        // Used only as the delay for the sendRunnable posted on each press.
        this.loopInterval = loopInterval;
    }

    /**
     * Runs on the main looper after each press; its body does work only while isDown is still
     * true.
     */
    private final Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            if (isDown) {
                //按下时才执行
                if (JoystickView.this.onJoystickMoveListener != null) {
                }
            }
        }
    };


    /**
     * Scales the whole bitmap with filtering, e.g. factors 0.5 and 0.5 turn a 200 x 100 bitmap
     * into 100 x 50.
     */
    private static Bitmap coverBitmap(float scaleWidth, float scaleHeight, Bitmap bitmap) {
        /* 按倍数缩放 */
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 回调接口
     */
    public interface OnJoystickMoveListener {
        /**
         * 当进行数据变化的时候回调
         *
         * @param angle     当前角度
         * @param power     当前力度
         * @param direction 当前方向
         */
        void onValueChanged(int angle, int power, int direction);


        /**
         * Receives MotionEvent.ACTION_DOWN on a quick re-press and MotionEvent.ACTION_UP on the
         * release that follows it.
         */
        void onBarClick(int action);

    }
}
