package com.game.yimo.start;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.well_link.plugin.game.StubWLCGGame;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.device.BackCamera;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start, played by Robolectric (the stand-in server is started by the
 * caller): launches the launcher activity from the launcher intent and follows every activity
 * started after it, idling the main looper, and runs steps on what the screen shows:
 * tap:ID (an id name, or the text, hint or content description of a view the SDK builds in
 * code), type:ID=TEXT (TEXT @code: the last verification code the stand-in server sent); as a
 * finger, tap and type reach only a view inside the window (one in a scrolling container is
 * scrolled into view first),
 * touch:X,Y (a point of the screen, in pixels), back, wait:MILLIS, info:CODE or
 * info:CODE=MESSAGE, error:CODE,
 * pipe:MSGTYPE (the cloud game sends the app a pack of that type, with an empty payload),
 * qr:new or qr:TICKET (the back camera sees the QR code of a fresh login ticket of another device,
 * or of the ticket given), allow and deny (the player answers the system's permission request).
 * link:TEXT follows the link with that text in the page the shown web view has loaded.
 * When out is given, the screen after the start and after each step is
 * written there as a PNG and its visible texts.
 * Activities live as Android drives them: a new one pauses the one below and, unless it is
 * translucent, stops it (its windows hide); one that finishes is paused, hands its result to the
 * activity that asked for it, is stopped and destroyed (its windows go), and the one below comes
 * back (restarted when it was stopped) and resumes.
 */
public final class AppStart {

    /** A started activity: its controller, and whom it answers (request code -1: no one). */
    private static final class Started {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final Intent intent;
        final int requestCode;
        boolean stopped;

        Started(ActivityController<? extends Activity> controller, Activity caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Started> activities = new ArrayList<>();
    private final List<Intent> outside = new ArrayList<>();
    private List<SurfaceView> surfaces = new ArrayList<>();
    private final File out;
    private int shot;

    public AppStart(File out) {
        this.out = out;
    }

    /** Launches the launcher activity and runs the steps, separated by ';'. */
    public AppStart start(String steps) throws IOException {
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()), steps);
    }

    /** Launches the activity the intent names (a library's example starts its own) and runs the steps. */
    public AppStart start(Intent intent, String steps) throws IOException {
        if (out != null) {
            out.mkdirs();
        }
        installProviders();
        // The device's microphone gives its samples in real time (16 kHz).
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // A phone's cameras: the back one (id 0) and the front one (id 1).
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            ShadowCamera.addCameraInfo(facing, camera);
        }
        // A phone's H.264 encoder, which takes YUV420 semi-planar frames up to 1080p. It compresses nothing: each
        // frame comes out whole as one key-frame NAL unit.
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("device.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setIsEncoder(true)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build())
                .build());
        int frameBytes = 1920 * 1080 * 3 / 2;
        ShadowMediaCodec.addEncoder("device.avc.encoder", new ShadowMediaCodec.CodecConfig(frameBytes, frameBytes + 5,
                (ByteBuffer in, ByteBuffer encoded) -> encoded.put(new byte[] {0, 0, 0, 1, 0x65}).put(in)));
        launch(intent, -1);
        capture("start");
        return steps(steps);
    }

    /** Android creates the content providers the manifest declares as the app starts; Robolectric does not. */
    private static void installProviders() {
        try {
            PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers == null ? new ProviderInfo[0] : info.providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                        .create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public AppStart steps(String steps) throws IOException {
        for (String step : steps.split(";")) {
            if (!step.trim().isEmpty()) {
                run(step.trim());
                capture(step.trim());
            }
        }
        return this;
    }

    /** The texts the screen shows, one a line. */
    public String texts() {
        StringBuilder texts = new StringBuilder();
        for (View root : roots()) {
            collectTexts(root, texts);
        }
        return texts.toString();
    }

    /** Intents started for another app (no component, e.g. a browser's VIEW): the host only keeps them. */
    public List<Intent> outsideIntents() {
        return outside;
    }

    /** The activity shown last. */
    public Activity activity() {
        return activities.get(activities.size() - 1).activity();
    }

    private void run(String step) {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (verb) {
            case "tap":
                // A touch goes to the nearest clickable view: a list item's text taps its item.
                View target = reach(find(arg));
                while (!target.isClickable() && !target.hasOnClickListeners()
                        && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                break;
            case "touch":
                // A touch at a point of the screen (pixels): for views the SDK builds with no id,
                // text or hint, such as a dialog's close icon.
                touch(Float.parseFloat(arg.substring(0, arg.indexOf(','))),
                        Float.parseFloat(arg.substring(arg.indexOf(',') + 1)));
                break;
            case "type":
                String text = arg.substring(arg.indexOf('=') + 1);
                ((EditText) reach(find(arg.substring(0, arg.indexOf('=')))))
                        .setText("@code".equals(text) ? StandInServer.get().accounts().lastSentCode() : text);
                break;
            case "back":
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                // The network answers on other threads in real time: the main looper's clock keeps pace.
                for (long waited = 0; waited < Long.parseLong(arg); waited += 100) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new IllegalStateException(e);
                    }
                    shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                    settle();
                }
                break;
            case "info":
                String[] info = arg.split("=", 2);
                StubWLCGGame.current().reportStartGameInfo(Integer.parseInt(info[0]), info.length > 1 ? info[1] : "");
                break;
            case "pipe":
                StubWLCGGame.current().peer.sendToApp(arg, new JSONObject());
                break;
            case "error":
                StubWLCGGame.current().reportStartGameError(Integer.parseInt(arg), "", "");
                break;
            case "link":
                followLink(arg);
                break;
            case "qr":
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                        .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
                BackCamera.show(qrCode("new".equals(arg) ? StandInServer.get().accounts().newQrTicket() : arg));
                break;
            case "allow":
            case "deny":
                answerPermissions("allow".equals(verb));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        settle();
    }

    /**
     * Idles the main looper, builds each activity of the program that was started meanwhile and
     * ends each one that finished, until nothing is left to do.
     */
    private void settle() {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            updateSurfaces();
            changed = false;
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Robolectric logs each start twice, once with its request code.
                int requestCode = activities.isEmpty() ? -1
                        : shadowOf(activities.get(0).activity()).getNextStartedActivityForResult().requestCode;
                if (next.getComponent() == null) {
                    outside.add(next);
                } else {
                    launch(next, requestCode);
                }
                changed = true;
            }
            for (int i = activities.size() - 1; i >= 0 && !changed; i--) {
                if (activities.get(i).activity().isFinishing()) {
                    finish(activities.get(i));
                    changed = true;
                }
            }
        }
    }

    /**
     * A SurfaceView's surface is created while the view is shown in a window and destroyed when it no longer is, each
     * time through its holder's callbacks, as Android does; Robolectric does neither.
     */
    private void updateSurfaces() {
        List<SurfaceView> shown = new ArrayList<>();
        for (View root : roots()) {
            collectShown(root, SurfaceView.class, shown);
        }
        List<SurfaceView> before = surfaces;
        surfaces = shown;
        for (SurfaceView view : before) {
            if (!shown.contains(view)) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceDestroyed(holder);
                }
            }
        }
        for (SurfaceView view : shown) {
            if (!before.contains(view)) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceCreated(holder);
                }
            }
        }
    }

    /** The shown views of the type in the tree, depth first. */
    private static <T extends View> void collectShown(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectShown(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /**
     * The device's camera previews as a phone's does: while it previews, a plain grey NV21 frame of the preview size
     * reaches the preview callback at the preview frame rate, on the looper of the thread that opened it (the main
     * one, whose clock keeps pace with real time in a wait). The start's tests register it.
     */
    @Implements(Camera.class)
    public static class PreviewingCamera extends ShadowCamera {
        private final Handler looper = new Handler(Looper.getMainLooper());
        private final Runnable frame = new Runnable() {
            @Override
            public void run() {
                Camera.Parameters parameters = getParameters();
                Camera.Size size = parameters.getPreviewSize();
                byte[] nv21 = new byte[size.width * size.height * 3 / 2];
                Arrays.fill(nv21, (byte) 128);
                invokePreviewCallback(nv21);
                looper.postDelayed(this, 1000 / parameters.getPreviewFrameRate());
            }
        };

        @Implementation
        @Override
        protected void startPreview() {
            super.startPreview();
            looper.removeCallbacks(frame);
            looper.postDelayed(frame, 1000 / getParameters().getPreviewFrameRate());
        }

        @Implementation
        @Override
        protected void stopPreview() {
            super.stopPreview();
            looper.removeCallbacks(frame);
        }
    }

    /**
     * The player answers the last permission request of the activity on top; the system's dialog hands the answer
     * back through the activity's own dispatch, which ends the request so that the activity may ask again.
     */
    private void answerPermissions(boolean allow) {
        Activity asking = activity();
        ShadowActivity.PermissionsRequest asked = shadowOf(asking).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(asked.requestedPermissions);
        }
        Intent answer = new Intent("android.content.pm.action.REQUEST_PERMISSIONS")
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(Activity.class, asking, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, asked.requestCode), ClassParameter.from(Intent.class, answer));
    }

    /** A QR code of text, black on white with its quiet zone, as the other device's screen shows it. */
    private static Bitmap qrCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            Bitmap code = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return code;
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * A tap on the link with that text in the page the shown web view has loaded. Robolectric's
     * web view loads no page: the page is fetched from its server, and the link's URL goes to the
     * web view's client, as a WebView hands a followed link; one it does not take is loaded.
     */
    private void followLink(String text) {
        WebView web = webView();
        String page = shadowOf(web).getLastLoadedUrl();
        String html;
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("page " + page + " cannot be read", e);
        }
        Matcher link = Pattern.compile("<a\\s[^>]*href=\"([^\"]*)\"[^>]*>\\s*" + Pattern.quote(text) + "\\s*</a>")
                .matcher(html);
        if (!link.find()) {
            throw new IllegalStateException("no link " + text + " in " + page);
        }
        String url;
        try {
            url = new URL(new URL(page), link.group(1).replace("&amp;", "&")).toString();
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
    }

    /** The web view shown in the topmost window that shows one. */
    public WebView webView() {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<WebView> shown = new ArrayList<>();
            collectShown(roots.get(i), WebView.class, shown);
            if (!shown.isEmpty()) {
                return shown.get(0);
            }
        }
        throw new IllegalStateException("no web view shown");
    }

    private void launch(Intent intent, int requestCode) {
        Started below = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (below != null) {
            below.controller.pause();
        }
        // Robolectric does not record who asked for a result: the top activity that is not finishing.
        Activity caller = null;
        for (int i = activities.size() - 1; i >= 0 && caller == null; i--) {
            caller = activities.get(i).activity().isFinishing() ? null : activities.get(i).activity();
        }
        Started started;
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            started = new Started(Robolectric.buildActivity(type, intent).setup(), caller, intent, requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        activities.add(started);
        if (below != null && !translucent(started.activity())) {
            stop(below);
        }
        settle();
    }

    private void finish(Started finished) {
        int index = activities.indexOf(finished);
        activities.remove(index);
        if (index == activities.size()) {
            finished.controller.pause();
            Started below = index > 0 ? activities.get(index - 1) : null;
            if (below != null && below.stopped) {
                below.controller.restart();
                below.stopped = false;
                showWindows(below.activity(), true);
            }
            if (finished.requestCode >= 0 && isRunning(finished.caller)) {
                shadowOf(finished.caller).receiveResult(finished.intent,
                        shadowOf(finished.activity()).getResultCode(), shadowOf(finished.activity()).getResultIntent());
            }
            if (below != null) {
                below.controller.resume();
            }
        }
        if (!finished.stopped) {
            stop(finished);
        }
        finished.controller.destroy();
        // Android closes the windows an activity leaves open (its dialogs) as it is destroyed.
        for (View root : windowsOf(finished.activity())) {
            WindowManagerGlobal.getInstance().removeView(root, true);
        }
    }

    private void stop(Started started) {
        started.controller.stop();
        started.stopped = true;
        showWindows(started.activity(), false);
    }

    private boolean isRunning(Activity activity) {
        for (Started started : activities) {
            if (started.activity() == activity) {
                return true;
            }
        }
        return false;
    }

    /** A translucent or floating activity leaves the one below it on the screen. */
    private static boolean translucent(Activity activity) {
        TypedArray window = activity.getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        boolean translucent = window.getBoolean(0, false) || window.getBoolean(1, false);
        window.recycle();
        return translucent;
    }

    /** A stopped activity's windows are hidden, as the window manager does; they show again when it restarts. */
    private static void showWindows(Activity activity, boolean shown) {
        for (View root : windowsOf(activity)) {
            root.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** The activity's own window (its decor's context is the application's) and the dialogs and popups it opened. */
    private static List<View> windowsOf(Activity activity) {
        List<View> windows = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            Context context = root == null ? null : root.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == activity || root == activity.getWindow().getDecorView()) {
                windows.add(root);
            }
        }
        return windows;
    }

    private void touch(float x, float y) {
        View root = top();
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x - at[0], y - at[1], 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A finger reaches only a view inside the window: one in a scrolling container is scrolled into view first. */
    private static View reach(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        if (!view.getGlobalVisibleRect(new Rect())) {
            throw new IllegalStateException("outside the window: " + view);
        }
        return view;
    }

    /** Draws the window as the device draws a frame, at the clock's time. */
    private static void draw(Canvas canvas, View root) {
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime",
                SystemClock.uptimeMillis());
        dropLeftViews(root);
        root.draw(canvas);
    }

    /**
     * Robolectric runs an animation by the clock, but a view that left with one stays among its
     * parent's disappearing children after it has ended: the device's frame drops it then.
     */
    private static void dropLeftViews(View view) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        List<View> leaving = ReflectionHelpers.getField(view, "mDisappearingChildren");
        List<View> transitioning = ReflectionHelpers.getField(view, "mTransitioningViews");
        for (View child : leaving == null ? new ArrayList<View>() : new ArrayList<>(leaving)) {
            Animation animation = child.getAnimation();
            if ((animation == null || animation.hasEnded())
                    && (transitioning == null || !transitioning.contains(child))) {
                ReflectionHelpers.callInstanceMethod(ViewGroup.class, view, "finishAnimatingView",
                        ClassParameter.from(View.class, child), ClassParameter.from(Animation.class, animation));
            }
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            dropLeftViews(((ViewGroup) view).getChildAt(i));
        }
    }

    private View top() {
        List<View> roots = roots();
        return roots.get(roots.size() - 1);
    }

    private View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = id != 0 ? roots.get(i).findViewById(id) : withText(roots.get(i), idName);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new IllegalStateException("no view shown with id or text " + idName);
    }

    /** Views the SDK builds in code have no id name: those are found by their text, hint or content description. */
    private static View withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && (text.contentEquals(((TextView) view).getText())
                || text.contentEquals(String.valueOf(((TextView) view).getHint())))
                || text.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<View> roots() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.getVisibility() == View.VISIBLE) {
                roots.add(root);
            }
        }
        return roots;
    }

    private void capture(String step) throws IOException {
        if (out == null) {
            return;
        }
        String name = String.format("%02d-%s", shot++, step.replaceAll("[^A-Za-z0-9_=-]", "_"));
        List<View> roots = roots();
        View first = roots.isEmpty() ? null : roots.get(0);
        int width = first == null ? 1 : Math.max(1, first.getWidth());
        int height = first == null ? 1 : Math.max(1, first.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : roots) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            draw(canvas, root);
            canvas.restore();
        }
        try (OutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        Files.write(new File(out, name + ".txt").toPath(), texts().getBytes(StandardCharsets.UTF_8));
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
