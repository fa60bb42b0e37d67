/*
 * CameraX frame analyzer that copies the Y plane into a tightly packed byte array, rotates it
 * upright, and tries to decode a QR code from a centred square. Frames are only decoded while
 * analysis is on, from startAnalysis or resumeAfterResult until pauseAnalysis or a delivered
 * result. After a hit, resultPending stays set until resumeAfterResult, so onResult fires once per
 * run. A generation counter, bumped by pauseAnalysis, discards results from frames that were
 * already decoding when the pause came. The companion helpers are stateless functions, exposed
 * internally for tests.
 */
package com.obterex.sdk.platforms.fp_account.view.login.qr

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

import com.`milavia`.sdk.base.utils.ExtUtils
import com.google.zxing.Binarizer
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.min

/**
 * 实时扫描帧分析器。
 *
 * 解码范围只使用预览区域中间的一块正方形；共享状态通过原子变量同步。
 */
class QrCodeAnalyzer(
    private val onResult: (String) -> Unit
) : ImageAnalysis.Analyzer {

    /**
     * This reader is reused for every frame, which is only sound because tryDecode resets it after
     * each attempt.
     */
    private val reader = QRCodeReader()
    private val analyzing = AtomicBoolean(false)
    private val resultPending = AtomicBoolean(false)
    private val analysisGeneration = AtomicLong(0L)
    /**
     * Only the first exception is logged, so a fault that repeats on every frame does not flood
     * the log. Later failures are silent.
     */
    private val analysisErrorLogged = AtomicBoolean(false)

    override fun analyze(image: ImageProxy) {
        try {
            // Early returns still pass through finally, so the frame is closed and CameraX can
            // deliver the next one.
            if (!analyzing.get() || resultPending.get()) return
            // The generation is read before decoding. If pauseAnalysis runs during the decode, the
            // values no longer match and this frame's result is dropped.
            val frameGeneration = analysisGeneration.get()

            val plane = image.planes.firstOrNull() ?: return
            val frame = rotateLuminance(
                data = extractLuminance(
                    buffer = plane.buffer,
                    rowStride = plane.rowStride,
                    pixelStride = plane.pixelStride,
                    width = image.width,
                    height = image.height
                ),
                width = image.width,
                height = image.height,
                rotationDegrees = image.imageInfo.rotationDegrees
            )
            val text = decodeQr(reader, frame.data, frame.width, frame.height) ?: return

            // compareAndSet lets only one caller claim the result, so onResult cannot run twice
            // for a single run.
            if (
                analyzing.get() &&
                analysisGeneration.get() == frameGeneration &&
                resultPending.compareAndSet(false, true)
            ) {
                analyzing.set(false)
                onResult(text)
            }
        } catch (e: Exception) {
            if (analysisErrorLogged.compareAndSet(false, true)) {
                ExtUtils.logW("QRCodeScanActivity >> QrCodeAnalyzer::analyze failed", e)
            }
        } finally {
            image.close()
        }
    }

    /**
     * This does not clear resultPending. After a result, only resumeAfterResult restarts decoding;
     * otherwise every frame is skipped.
     */
    fun startAnalysis() {
        analyzing.set(true)
    }

    /**
     * 停止解码并递增代际计数，使正在处理中的旧帧结果被丢弃。
     */
    fun pauseAnalysis() {
        analyzing.set(false)
        analysisGeneration.incrementAndGet()
    }

    /**
     * 清除待处理结果标记并重新开始分析。
     */
    fun resumeAfterResult() {
        resultPending.set(false)
        analyzing.set(true)
    }

    /**
     * Applies the same delivery gate as analyze. The default generation is the current one, so it
     * passes unless a test supplies a stale value.
     */
    internal fun deliverResultForTest(
        text: String,
        frameGeneration: Long = analysisGeneration.get()
    ) {
        if (
            analyzing.get() &&
            analysisGeneration.get() == frameGeneration &&
            resultPending.compareAndSet(false, true)
        ) {
            analyzing.set(false)
            onResult(text)
        }
    }

    internal fun generationForTest(): Long = analysisGeneration.get()

    companion object {
        // TRY_HARDER makes the reader spend more time per frame in exchange for finding harder
        // codes.
        private val DECODE_HINTS = mapOf<DecodeHintType, Any>(
            DecodeHintType.TRY_HARDER to true
        )

        /**
         * 分析区域边长占帧短边的比例。
         */
        private const val ANALYSIS_AREA_RATIO = 0.80f

        // Reads through a duplicate so the caller's buffer position stays untouched. Each sample
        // comes from origin + row*rowStride + column*pixelStride, and any index past the limit
        // throws. For example, with width 4, rowStride 8 and pixelStride 1, row 1 column 2 is read
        // from origin+10 and written to result[6].
        internal fun extractLuminance(
            buffer: ByteBuffer,
            rowStride: Int,
            pixelStride: Int,
            width: Int,
            height: Int
        ): ByteArray {
            require(width > 0 && height > 0) { "Invalid image size: ${width}x$height" }
            require(rowStride > 0 && pixelStride > 0) {
                "Invalid plane strides: row=$rowStride, pixel=$pixelStride"
            }

            val source = buffer.duplicate()
            val origin = source.position()
            val result = ByteArray(width * height)
            for (row in 0 until height) {
                val rowOffset = origin + row * rowStride
                for (column in 0 until width) {
                    val index = rowOffset + column * pixelStride
                    require(index < source.limit()) {
                        "Y plane is too small: index=$index, limit=${source.limit()}"
                    }
                    result[row * width + column] = source.get(index)
                }
            }
            return result
        }

        // 90 turns the image clockwise and 270 counter-clockwise, both swapping width and height.
        // For example, in a 2x3 frame the top-left pixel moves to index 2 of the 3x2 result under
        // 90, which is its top-right corner. Angles that are not multiples of 90 throw.
        internal fun rotateLuminance(
            data: ByteArray,
            width: Int,
            height: Int,
            rotationDegrees: Int
        ): LuminanceFrame {
            require(width > 0 && height > 0 && data.size >= width * height) {
                "Invalid luminance frame: ${width}x$height, bytes=${data.size}"
            }
            // Normalises into 0..359 even for negative input, so -90 becomes 270 and 450 becomes
            // 90.
            return when (((rotationDegrees % 360) + 360) % 360) {
                0 -> LuminanceFrame(data, width, height)
                90 -> {
                    val rotated = ByteArray(width * height)
                    for (y in 0 until height) {
                        for (x in 0 until width) {
                            rotated[x * height + height - y - 1] = data[y * width + x]
                        }
                    }
                    LuminanceFrame(rotated, height, width)
                }
                180 -> {
                    val rotated = ByteArray(width * height)
                    for (y in 0 until height) {
                        for (x in 0 until width) {
                            rotated[(height - y - 1) * width + width - x - 1] = data[y * width + x]
                        }
                    }
                    LuminanceFrame(rotated, width, height)
                }
                270 -> {
                    val rotated = ByteArray(width * height)
                    for (y in 0 until height) {
                        for (x in 0 until width) {
                            rotated[(width - x - 1) * height + y] = data[y * width + x]
                        }
                    }
                    LuminanceFrame(rotated, height, width)
                }
                else -> throw IllegalArgumentException("Unsupported rotation: $rotationDegrees")
            }
        }

        // For example, a 1080x1920 frame gives size 864 (1080 × 0.8), left 108 and top 528. A 1x1
        // frame truncates to size 0, which decodeQr treats as nothing to decode.
        internal fun centralAnalysisArea(width: Int, height: Int): AnalysisArea {
            if (width <= 0 || height <= 0) return AnalysisArea.EMPTY
            val size = (min(width, height) * ANALYSIS_AREA_RATIO).toInt()
            return AnalysisArea(
                left = (width - size) / 2,
                top = (height - size) / 2,
                size = size
            )
        }

        // Uses a fresh reader per call, so callers share no state with any analyzer instance.
        internal fun decodeQr(data: ByteArray, width: Int, height: Int): String? =
            decodeQr(QRCodeReader(), data, width, height)

        /**
         * 同一帧先使用混合二值化，失败后再使用全局二值化。
         * 两次解码共享同一个裁剪源；每次解码后都会 reset 解码器。
         */
        private fun decodeQr(
            reader: QRCodeReader,
            data: ByteArray,
            width: Int,
            height: Int
        ): String? {
            // Bad dimensions return null instead of throwing, which analyze reads as "no code in
            // this frame".
            if (width <= 0 || height <= 0 || data.size < width * height) return null
            val area = centralAnalysisArea(width, height)
            if (area.size <= 0) return null

            // The final false tells ZXing not to mirror the crop horizontally.
            val source = PlanarYUVLuminanceSource(
                data, width, height,
                area.left, area.top, area.size, area.size, false
            )
            return tryDecode(reader, HybridBinarizer(source))
                ?: tryDecode(reader, GlobalHistogramBinarizer(source))
        }

        private fun tryDecode(reader: QRCodeReader, binarizer: Binarizer): String? {
            return try {
                reader.decode(
                    BinaryBitmap(binarizer),
                    DECODE_HINTS
                ).text
            } catch (e: ReaderException) {
                // Only decode failures such as no code found map to null. Other exceptions reach
                // analyze's catch.
                null
            } finally {
                // Reset runs in finally, so even a failed attempt leaves no state behind for the
                // next binarizer or frame.
                reader.reset()
            }
        }
    }
}
