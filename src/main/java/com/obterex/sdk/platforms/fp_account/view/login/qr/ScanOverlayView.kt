/*
 * Draws a scanner overlay: a translucent mask over the whole view with a square hole, an outline
 * and corner marks around the hole, and a laser bar that sweeps down through it. setFrameSize and
 * onSizeChanged both call computeFrame, which fills the shared frame rect and maskPath that onDraw
 * reads. Until a positive size is set, the whole view is masked. Each draw advances laserProgress
 * and schedules the next draw, so the animation runs as long as the view keeps being drawn.
 */
package com.obterex.sdk.platforms.fp_account.view.login.qr

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class ScanOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val maskColor = Color.parseColor("#60000000")
    private val frameColor = Color.parseColor("#000000FF")
    private val cornerColor = Color.parseColor("#FE6917")
    private val laserColor = Color.parseColor("#FE8E08")
    private val cornerLengthPx = dp(16f)
    private val cornerPaddingPx = dp(16f)

    private val laserHeightPx = dp(5f)
    private val laserStepPx = dp(2f)
    private val frame = RectF()
    private val maskPath = Path().apply { fillType = Path.FillType.EVEN_ODD }

    private var frameSizePx = 0
    /**
     * Laser center as a fraction of the frame height, from 0 to 1. It is reset to 0 when a sweep
     * passes 1 or when the frame size changes.
     */
    private var laserProgress = 0f

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = maskColor
        style = Paint.Style.FILL
    }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = frameColor
        style = Paint.Style.STROKE
        strokeWidth = dp(1f)
    }
    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = cornerColor
        style = Paint.Style.STROKE
        strokeWidth = dp(4f)
        strokeCap = Paint.Cap.SQUARE
    }
    private val laserMatrix = Matrix()
    /**
     * Vertical gradient centered on y = 0, from transparent at the laser's top edge to laserColor
     * at its bottom edge. drawLaser translates it with laserMatrix so it stays on the moving bar.
     */
    private val laserShader = LinearGradient(
        0f,
        -laserHeightPx / 2f,
        0f,
        laserHeightPx / 2f,
        Color.TRANSPARENT,
        laserColor,
        Shader.TileMode.CLAMP
    )
    private val laserPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        shader = laserShader
    }

    /**
     * Ignores a repeated or non-positive size, so the laser restarts only on a real change. If
     * this is called before layout, the frame stays empty until onSizeChanged recomputes it.
     */
    fun setFrameSize(frameSizePx: Int) {
        if (this.frameSizePx == frameSizePx) return
        if (frameSizePx <= 0) return
        this.frameSizePx = frameSizePx
        laserProgress = 0f
        computeFrame()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        computeFrame()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With no frame size, the whole view is masked with no hole or laser, and no further
        // redraws are scheduled.
        if (frameSizePx <= 0) {
            canvas.drawColor(maskColor)
            return
        }
        canvas.drawPath(maskPath, maskPaint)
        canvas.drawRect(frame, framePaint)
        drawCorner(canvas, frame)
        drawLaser(canvas, frame)
        // Requests the next frame 20 ms later; together with drawLaser's step, this drives the
        // animation.
        postInvalidateDelayed(LASER_INTERVAL_MS)
    }

    private fun computeFrame() {
        maskPath.reset()
        maskPath.fillType = Path.FillType.EVEN_ODD
        // Needs both a frame size and a laid-out view; otherwise the frame stays empty and the
        // path holds no rects.
        if (frameSizePx <= 0 || width <= 0 || height <= 0) {
            frame.setEmpty()
            return
        }
        val bounds = centeredFrameBounds(width, height, frameSizePx)
        frame.set(bounds.left.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(), bounds.bottom.toFloat())
        // With even-odd filling, the inner frame rect is cut out of the full-view mask
        maskPath.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        maskPath.addRect(frame, Path.Direction.CW)
    }

    /**
     * Draws two lines per corner, one horizontal and one vertical, each cornerLengthPx long from
     * the corner point.
     */
    private fun drawCorner(canvas: Canvas, rect: RectF) {
        canvas.drawLine(rect.left, rect.top, rect.left + cornerLengthPx, rect.top, cornerPaint)
        canvas.drawLine(rect.left, rect.top, rect.left, rect.top + cornerLengthPx, cornerPaint)

        canvas.drawLine(rect.right - cornerLengthPx, rect.top, rect.right, rect.top, cornerPaint)
        canvas.drawLine(rect.right, rect.top, rect.right, rect.top + cornerLengthPx, cornerPaint)

        canvas.drawLine(rect.left, rect.bottom, rect.left + cornerLengthPx, rect.bottom, cornerPaint)
        canvas.drawLine(rect.left, rect.bottom - cornerLengthPx, rect.left, rect.bottom, cornerPaint)

        canvas.drawLine(rect.right - cornerLengthPx, rect.bottom, rect.right, rect.bottom, cornerPaint)
        canvas.drawLine(rect.right, rect.bottom - cornerLengthPx, rect.right, rect.bottom, cornerPaint)
    }

    private fun drawLaser(canvas: Canvas, rect: RectF) {
        val laserCenterY = rect.top + rect.height() * laserProgress
        laserMatrix.setTranslate(rect.centerX(), laserCenterY)
        laserShader.setLocalMatrix(laserMatrix)

        val laser = RectF(
            rect.left + cornerPaddingPx,
            laserCenterY - laserHeightPx / 2f,
            rect.right - cornerPaddingPx,
            laserCenterY + laserHeightPx / 2f
        )
        canvas.drawOval(laser, laserPaint)

        // The laser moves a fixed laserStepPx per frame. For example, at density 2 a 300 px frame
        // advances 4/300 ≈ 0.0133 per frame, so one sweep takes about 75 frames, roughly 1.5 s.
        // The 1 px floor keeps an empty frame from dividing by zero.
        laserProgress += laserStepPx / rect.height().coerceAtLeast(1f)
        if (laserProgress > 1f) laserProgress = 0f
    }

    private fun dp(value: Float): Float = value * density

    companion object {
        private const val LASER_INTERVAL_MS = 20L
    }
}
