package com.velrino.quadrooter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * The README's start, not a test: launches the manifest's launcher activity with its application
 * under Robolectric, the phone's stand-in, and lets the intro finish. It then taps, in order, the
 * views that -Dtaps names by id (for example button1,share_button,tab_to_scan_button: Proceed in
 * the consent dialog, share, scan), prints the views on screen with their ids and texts and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        new MainActivityTest().setUp();
        Activity activity = MainActivityTest.launch();
        for (String id : System.getProperty("taps", "").split(",")) {
            if (!id.isEmpty()) {
                System.out.println("Tap #" + id);
                find(id, activity.getWindow().getDecorView(), ShadowDialog.getLatestDialog()).performClick();
                // Long enough for a whole scan.
                MainActivityTest.idle(16000);
            }
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getName() + ":");
        print(screen, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }

        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
        // Analytics events go out on their own thread; let them leave before the run ends.
        ScannerApplication.instance.analyticsExecutor.shutdown();
        ScannerApplication.instance.analyticsExecutor.awaitTermination(10, TimeUnit.SECONDS);
    }

    private static View find(String id, View screen, Dialog dialog) {
        Predicate<View> named = v -> v.getId() > 0 && v.getResources().getResourceEntryName(v.getId()).equals(id);
        View found = dialog != null && dialog.isShowing()
                ? MainActivityTest.find(dialog.getWindow().getDecorView(), named) : null;
        return found != null ? found : MainActivityTest.find(screen, named);
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() > 0) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
