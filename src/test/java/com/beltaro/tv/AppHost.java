/*
 * Runs the app inside Robolectric as a JUnit test. It starts StubServer on the port from the
 * stub.port property, 8089 by default, and launches the package's launcher activity through its
 * full setup. It prints the visible texts depth-first and writes the drawn window to
 * target/screenshot.png. The server is stopped in finally, even when launching or drawing throws.
 */
package com.beltaro.tv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import stubs.StubServer;

/**
 * The README's start command, not a test: Robolectric plays the Android host. It starts the stand-in
 * servers, lets Robolectric create the Application from the manifest, launches the launcher activity,
 * prints the texts visible on the screen and saves a screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppHost {
    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 8089));
        try {
            android.app.Application app = ApplicationProvider.getApplicationContext();
            // The launcher activity is looked up from the manifest, so no activity class is named
            // here.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start, resume and becoming visible.
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            // Runs work posted to the main looper, so views filled later are in place before their
            // texts are read.
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + type.getSimpleName() + " (stand-in servers on 127.0.0.1:" + server.port() + ")");
            printTexts(root);
            // The qualifiers give a 411 by 891 dp screen at xhdpi, about 822 by 1782 pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screenshot.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("== screenshot: " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is hidden, so whole hidden branches are
        // skipped.
        if (!view.isShown()) return;
        // Buttons are TextViews too, so their labels print; empty texts do not.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
