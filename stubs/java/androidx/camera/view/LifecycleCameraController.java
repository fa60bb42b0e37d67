// Stand-in for androidx.camera:camera-view's LifecycleCameraController (not served by a registry)
// and the back camera it opens: while the bound lifecycle is started, the camera takes a frame of
// what the device's camera (standin.device.BackCamera) sees every 100 ms, shows it in the preview
// and hands it to the image analysis analyzer as a luminance ImageProxy; as CameraX does, the next
// frame is handed over only once the analyzer has closed the last one.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import standin.device.BackCamera;

public final class LifecycleCameraController {
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;
    private static final long FRAME_INTERVAL_MS = 100L;

    private final LifecycleEventObserver observer = (owner, event) -> {
        if (event == Lifecycle.Event.ON_START) {
            open();
        } else if (event == Lifecycle.Event.ON_STOP) {
            close();
        }
    };
    private LifecycleOwner owner;
    private Executor executor;
    private ImageAnalysis.Analyzer analyzer;
    private PreviewView preview;
    private volatile Thread camera;

    public LifecycleCameraController(@NonNull Context context) {
    }

    public synchronized void setImageAnalysisAnalyzer(@NonNull Executor executor, @NonNull ImageAnalysis.Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** The camera opens while owner is started and closes when it stops. */
    public void bindToLifecycle(@NonNull LifecycleOwner owner) {
        unbind();
        this.owner = owner;
        owner.getLifecycle().addObserver(observer);
    }

    public void unbind() {
        if (owner != null) {
            owner.getLifecycle().removeObserver(observer);
            owner = null;
        }
        close();
    }

    synchronized void setPreview(PreviewView preview) {
        this.preview = preview;
    }

    private void open() {
        if (camera == null) {
            camera = new Thread(this::run, "camera");
            camera.setDaemon(true);
            camera.start();
        }
    }

    private void close() {
        Thread open = camera;
        camera = null;
        if (open != null) {
            open.interrupt();
        }
    }

    private void run() {
        try {
            while (camera == Thread.currentThread()) {
                Bitmap frame = BackCamera.capture(WIDTH, HEIGHT);
                Executor to;
                ImageAnalysis.Analyzer analyze;
                synchronized (this) {
                    if (preview != null) {
                        preview.show(frame);
                    }
                    to = executor;
                    analyze = analyzer;
                }
                if (analyze != null) {
                    Frame image = new Frame(frame);
                    to.execute(() -> analyze.analyze(image));
                    image.closed.await();
                }
                Thread.sleep(FRAME_INTERVAL_MS);
            }
        } catch (InterruptedException e) {
            // closed
        }
    }

    /** A frame as YUV's first plane: one luminance byte a pixel, upright. */
    private static final class Frame implements ImageProxy, ImageProxy.PlaneProxy, ImageInfo {
        final CountDownLatch closed = new CountDownLatch(1);
        private final ByteBuffer luminance = ByteBuffer.allocate(WIDTH * HEIGHT);

        Frame(Bitmap frame) {
            int[] pixels = new int[WIDTH * HEIGHT];
            frame.getPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
            for (int pixel : pixels) {
                luminance.put((byte) ((299 * ((pixel >> 16) & 0xff) + 587 * ((pixel >> 8) & 0xff)
                        + 114 * (pixel & 0xff)) / 1000));
            }
            luminance.rewind();
        }

        @Override
        public void close() {
            closed.countDown();
        }

        @Override
        public int getWidth() {
            return WIDTH;
        }

        @Override
        public int getHeight() {
            return HEIGHT;
        }

        @NonNull
        @Override
        public PlaneProxy[] getPlanes() {
            return new PlaneProxy[] {this};
        }

        @NonNull
        @Override
        public ImageInfo getImageInfo() {
            return this;
        }

        @Override
        public int getRotationDegrees() {
            return 0;
        }

        @Override
        public int getRowStride() {
            return WIDTH;
        }

        @Override
        public int getPixelStride() {
            return 1;
        }

        @NonNull
        @Override
        public ByteBuffer getBuffer() {
            return luminance;
        }
    }
}
