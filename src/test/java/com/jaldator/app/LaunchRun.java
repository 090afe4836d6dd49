/*
 * Waits for whichever comes first after the splash, a started activity or a dialog, and captures
 * that screen. The update-dialog path returns without ever reaching main. Screens are drawn into
 * ARGB_8888 bitmaps, and GraphicsMode NATIVE makes Robolectric actually render the canvas, so the
 * PNGs show real pixels.
 */
package com.jaldator.app;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (see README): runs the launcher activity under Robolectric, follows the splash
 * to main (or, with an update on offer, shows its dialog), and saves a PNG of each screen it reaches under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchRun {
    @Test
    public void start() throws IOException {
        activitystart splash = AppRun.launch();
        save(splash.getWindow().getDecorView(), "1-splash");
        // An update on offer (see stub.config in the README) keeps the splash open behind its dialog.
        AppRun.waitFor("main or the update dialog", () -> shadowOf(splash).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() != null);
        if (ShadowDialog.getLatestDialog() != null) {
            // Half a second of looper time lets the dialog's window lay out before it is drawn.
            AppRun.idle(500);
            save(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2-update");
            return;
        }
        main home = AppRun.follow(splash);
        // Looked up by id on the activity, so it finds the grid of whichever category page created
        // its view first.
        AppRun.waitFor("the first page of books", () -> {
            RecyclerView books = home.findViewById(R.id.mainsortnovelist);
            return books != null && books.getAdapter() != null && books.getAdapter().getItemCount() > 0;
        });
        // Extra looper time lets pending images and layout passes settle before the capture.
        AppRun.idle(1500);
        save(home.getWindow().getDecorView(), "2-main");
    }

    private static void save(View root, String name) throws IOException {
        // The view must already be laid out, because a width or height of zero makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs creates target/screens, relative to the working directory, on the first run.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
