package com.cmcc.wificity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcc.wificity.smartbus.SmartBusMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app here, in Robolectric (README: "Start"): the bus server stand-in on a free local port, a device
 * location near the data's stops, then WicityApplication and SmartBusMainActivity as Android starts them. Saves a
 * screenshot of the screen in front (system property "screenshot", default target/screenshot.png) and prints its
 * texts. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestSupport.server();
        // Longitude comes first, then latitude, as every other caller passes them.
        AppTestSupport.locateAt(106.5775, 29.5574);
        final Activity main = Robolectric.buildActivity(SmartBusMainActivity.class).setup().get();
        // the server's notice opens over the main screen
        AppTestSupport.settleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        View root = main.getWindow().getDecorView();
        // An exact 480×800 measure and layout gives the picture a fixed size whatever size the
        // window got. The bitmap below must match it.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshot", "target/screenshot.png"));
        // getAbsoluteFile comes first because a bare relative name such as "shot.png" has no
        // parent, and getParentFile() would return null.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + main.getClass().getSimpleName() + ", screenshot: " + file.getAbsolutePath());
        printTexts(root);
        // This takes the intent that the wait above only peeked at. Taking it removes it from the
        // queue.
        Intent notice = shadowOf(main).getNextStartedActivity();
        System.out.println("Opened over it: " + notice.getComponent().getShortClassName());
        System.out.println("  " + notice.getStringExtra("title") + ": " + notice.getStringExtra("content"));
    }

    /**
     * Walks the tree depth-first, so texts print in view-tree order. Hidden and empty TextViews
     * are skipped. A TextView is never descended into.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
