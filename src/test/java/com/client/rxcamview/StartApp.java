/*
 * Boots the app as the launcher would and reports what its first real screen shows. The launcher
 * class comes from the package's launch intent rather than from a name in the test. The activity
 * that the launcher starts is rebuilt with the very intent it was sent, so its extras carry over.
 * The tablet qualifiers are set before either activity is built, so both inflate the landscape
 * large-screen layout.
 */
package com.client.rxcamview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the host's part only. Under Robolectric it builds the launcher activity, lets its
 * splash timer fire, follows the activity that it starts, prints the visible texts of that screen
 * and saves a PNG of it under target/. Run: mvn -q test -Dtest=StartApp [-Dtablet=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads the system property tablet; if it is unset or anything but
        // "true", the run uses the phone layout.
        boolean tablet = Boolean.getBoolean("tablet");
        if (tablet) {
            RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land");
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();

        Intent next = null;
        // Runs up to 100 passes of 100 ms, about 10 s. Each pass sleeps in real time so the
        // splash's timer can fire, drains the main looper, then checks whether an activity was
        // started.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError(launcher.getSimpleName() + " started no activity");
        }
        Class<?> mainClass = Class.forName(next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(mainClass.asSubclass(Activity.class), next).setup().get();
        // A fixed 2 s of the same sleep and idle lets the screen's delayed work land before the
        // screen is read.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("Started " + mainClass.getName());
        View root = main.getWindow().getDecorView();
        printTexts(root);

        // The bitmap takes the decor view's laid-out size, so the image matches the configured
        // phone or tablet screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target", tablet ? "start-tablet.png" : "start-phone.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped along with its whole subtree, so only texts a user
        // could see are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
