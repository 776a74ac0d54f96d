// Stand-in for the phone that hosts the app (the host here is Robolectric): it starts the
// content-server stand-in and points the JVM proxy at it, launches the activity that the manifest
// names as launcher, lets the splash and the first-run guide pass as a user would, touches views,
// waits for the app's threads, and draws the screen into a PNG.
package com.valtetra.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtetra.Genius.R;
import com.valtetra.Genius.activities.EncyclopediaActivity;
import com.valtetra.Genius.activities.RegisterActivity;
import com.valtetra.Genius.control.PublicVariable;
import com.valtetra.stub.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class AppHost {
    private static ContentServer server;

    private AppHost() {
    }

    /**
     * The content-server stand-in, started once for each Robolectric sandbox; the app reaches it
     * through the JVM proxy settings, which all sandboxes share, so a sandbox that comes to use its
     * server points them at it.
     */
    public static synchronized ContentServer server() {
        String owner = String.valueOf(System.identityHashCode(AppHost.class));
        if (server == null)
            server = ContentServer.start(0);
        if (!owner.equals(System.getProperty("genius.proxyOwner"))) {
            System.setProperty("genius.proxyOwner", owner);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    /** Starts the launcher activity of the manifest and passes the splash and the first-run guide. */
    public static Activity start() throws Exception {
        server();
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, intent).setup().get();
        idle(1500);
        View guide = main.findViewById(R.id.viewflipper);
        for (int i = 0; i < 5 && guide.getVisibility() == View.VISIBLE; i++) {
            swipe(guide, -300);
            idle(600);
        }
        idle(500);
        return main;
    }

    /**
     * Robolectric keeps the app's static fields from one test to the next; a phone starts each run
     * of the app in a new process, so they are given back the values they start with.
     */
    public static void newProcess() {
        PublicVariable.info = null;
        PublicVariable.info_tab = null;
        PublicVariable.ency = null;
        PublicVariable.set = null;
        PublicVariable.local = null;
        PublicVariable.main = null;
        PublicVariable.mTencent = null;
        PublicVariable.fileCache = null;
        PublicVariable.gpsCity = null;
        PublicVariable.isLoadCitys = false;
        PublicVariable.executorService = null;
        PublicVariable.isNight = false;
        PublicVariable.isShowType = true;
        PublicVariable.memoryCache.clear();
        PublicVariable.USERNAME = "";
        PublicVariable.USER_ID = 0;
        PublicVariable.SESSIONID = "";
        PublicVariable.PHOTOADDRESS = "";
        PublicVariable.EMAILADDRESS = "";
        PublicVariable.NIKENAME = "";
        PublicVariable.SEX = "";
        PublicVariable.DESCRIBE = "";
        PublicVariable.ency_load_state = 0;
        PublicVariable.set_load_state = 0;
        EncyclopediaActivity.handler = null;
        RegisterActivity.handler = null;
        if (ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().destroy();
    }

    /**
     * The next activity that the app started, taken off Robolectric's record, which must be the given
     * screen; waits for it. The record is one for the screen, its tab parents and the application.
     */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        waitUntil("start of " + screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent in = shadowOf(from).getNextStartedActivity();
        if (in.getComponent() == null || !screen.getName().equals(in.getComponent().getClassName()))
            throw new AssertionError("started " + in + " instead of " + screen.getName());
        return in;
    }

    /** Builds the screen for the intent as the platform would (created, started, resumed) and lets it load. */
    public static <T extends Activity> T open(Intent in, Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, in).setup().get();
        idle(500);
        return activity;
    }

    /** The screen that the app started next from this one, opened. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        return open(started(from, screen), screen);
    }

    /** Lets the main looper run for the given time of the app's clock while its threads work. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            step();
        }
    }

    /** Runs the app until the condition holds; fails after 15 s of real time. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            step();
        }
    }

    private static void step() {
        // Each step moves the app's clock 50 ms but sleeps only 15 ms of real time. So idle(4000)
        // shows the app's timers 4 s while its background threads get about 1.2 s, whereas on a
        // phone both pass together.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put down on the view and lifted again, as the app's touch listeners expect. */
    public static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 5, 5);
        touch(v, MotionEvent.ACTION_UP, 5, 5);
        idle(400);
    }

    /** A horizontal swipe over the view by dx pixels. */
    public static void swipe(View v, float dx) {
        float x = dx < 0 ? 400 : 100;
        touch(v, MotionEvent.ACTION_DOWN, x, 300);
        touch(v, MotionEvent.ACTION_MOVE, x + dx / 2, 300);
        touch(v, MotionEvent.ACTION_UP, x + dx, 300);
    }

    /** A vertical drag over the view by dy pixels. */
    public static void drag(View v, float dy) {
        float y = dy < 0 ? 600 : 100;
        touch(v, MotionEvent.ACTION_DOWN, 100, y);
        for (int i = 1; i <= 5; i++)
            touch(v, MotionEvent.ACTION_MOVE, 100, y + dy * i / 5);
        touch(v, MotionEvent.ACTION_UP, 100, y + dy);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Every event of a tap or swipe carries the same time, as if the finger moved in no time,
        // which no real touch does.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
