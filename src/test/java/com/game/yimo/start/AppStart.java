package com.game.yimo.start;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import com.well_link.plugin.game.StubWLCGGame;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
 * pipe:MSGTYPE (the cloud game sends the app a pack of that type, with an empty payload).
 * When out is given, the screen after the start and after each step is
 * written there as a PNG and its visible texts.
 */
public final class AppStart {

    private final List<Activity> activities = new ArrayList<>();
    private final List<Intent> outside = new ArrayList<>();
    private final File out;
    private int shot;

    public AppStart(File out) {
        this.out = out;
    }

    /** Launches the launcher activity and runs the steps, separated by ';'. */
    public AppStart start(String steps) throws IOException {
        if (out != null) {
            out.mkdirs();
        }
        installProviders();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        launch(launcher);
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
        return activities.get(activities.size() - 1);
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
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        settle();
    }

    /** Idles the main looper and builds each activity of the program that was started meanwhile. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                outside.add(next);
            } else {
                launch(next);
            }
        }
    }

    private void launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activities.add(Robolectric.buildActivity(type, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle();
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
