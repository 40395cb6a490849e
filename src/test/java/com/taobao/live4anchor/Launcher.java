package com.taobao.live4anchor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Runs the app as a device would: the manifest's Application, then its launcher activity, then
 * every activity that starts. Prints each screen and saves it as a PNG under target/screens.
 * -Dtaps="text or view id,..." are tapped in order.
 * Run: mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -Dtaps="同意"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private final File outDir = new File("target/screens");
    private int screenNo;
    private Activity top;

    @Test
    public void run() throws Exception {
        outDir.mkdirs();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        String name = found.get(0).activityInfo.name;
        launch.setClassName(RuntimeEnvironment.getApplication(), name);
        start(launch);
        String taps = System.getProperty("taps", "");
        for (String tap : taps.split(",")) {
            if (tap.trim().isEmpty()) {
                continue;
            }
            View view = find(screenRoot(), tap.trim());
            System.out.println("\n>>> tap \"" + tap.trim() + "\"" + (view == null ? ": not on screen, stopping" : ""));
            if (view == null) {
                break;
            }
            // A touch lands on the nearest clickable view under the finger (a tab's text -> its tab).
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
            settle();
        }
    }

    private void start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("\n=== start " + cls.getName());
        try {
            top = Robolectric.buildActivity(cls, intent).setup().get();
        } catch (Throwable e) {
            System.out.println("!!! " + cls.getSimpleName() + " failed to start: " + e);
            e.printStackTrace(System.out);
            throw e;
        }
        settle();
    }

    /** Runs what is queued, follows a started activity, and prints what shows then. */
    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null && top != null) {
            next = shadowOf(top).getNextStartedActivity();
        }
        if (next != null && next.getComponent() == null) {
            // A link (Nav) starts an implicit intent: the activity that takes it is the one started.
            next.setComponent(next.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        }
        if (next != null && next.getComponent() != null) {
            start(next);
            return;
        }
        show();
    }

    private View screenRoot() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top.getWindow().getDecorView();
    }

    private void show() throws Exception {
        screenNo++;
        String label = top.getClass().getSimpleName() + (top.isFinishing() ? " (finishing)" : "");
        View root = top.getWindow().getDecorView();
        System.out.println("\n--- screen " + screenNo + ": " + label);
        print(root, "");
        save(root, screenNo + "-" + top.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- screen " + screenNo + " dialog over " + top.getClass().getSimpleName());
            print(dialog.getWindow().getDecorView(), "");
            save(dialog.getWindow().getDecorView(), screenNo + "-dialog");
        }
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
                line.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        } else if (v.getContentDescription() != null) {
            line.append(" [").append(v.getContentDescription()).append(']');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private View find(View v, String tap) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && tap.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v.getId() != View.NO_ID) {
            try {
                if (tap.equals(v.getResources().getResourceEntryName(v.getId()))) {
                    return v;
                }
            } catch (Exception ignored) {
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View hit = find(g.getChildAt(i), tap);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private void save(View root, String name) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(outDir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + file.getPath() + ")");
    }
}
