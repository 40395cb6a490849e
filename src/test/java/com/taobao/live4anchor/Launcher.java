/*
 * Walks through the app inside Robolectric by following the app's own navigation. run finds the
 * launcher activity through the package manager and starts it. Every start, tap and permission
 * answer ends in settle. settle drains the main looper, then follows any activity that was
 * started, or else prints and saves the current screen. The taps property is split on commas and
 * replayed in order, and the walk stops at the first text or id not found on screen. top, answered
 * and toasts carry state between steps: the current activity, the last permission request
 * answered, and the toasts already printed.
 */
package com.taobao.live4anchor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the app as a device would: the manifest's Application, then its launcher activity, then
 * every activity that starts. Prints each screen and saves it as a PNG under target/screens.
 * -Dtaps="text or view id,..." are tapped in order; "允许"/"拒绝" answers an open permission request,
 * "view id or text=words" types the words into that field. A new toast is printed with its screen.
 * Run: mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -Dtaps="同意"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    /**
     * Relative to the working directory; run creates it before any screen is saved.
     */
    private final File outDir = new File("target/screens");
    /**
     * Goes up by one in each show and numbers both the printed screens and the PNG file names.
     */
    private int screenNo;
    private Activity top;
    /**
     * Compared by identity with the latest request, so each request is offered for answering only
     * once.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * Number of toasts already printed; show prints a toast only when the shown count is higher.
     */
    private int toasts;

    @Test
    public void run() throws Exception {
        outDir.mkdirs();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // The app must declare a launcher activity: get(0) on an empty list throws.
        String name = found.get(0).activityInfo.name;
        // Makes the intent explicit, so start can read the class name from its component.
        launch.setClassName(RuntimeEnvironment.getApplication(), name);
        start(launch);
        // The default "" splits into a single empty entry, which the blank check skips.
        String taps = System.getProperty("taps", "");
        for (String tap : taps.split(",")) {
            if (tap.trim().isEmpty()) {
                continue;
            }
            // An open request takes the tap only if the tap is exactly 允许 or 拒绝; any other tap
            // searches for a view even while a request is open.
            ShadowActivity.PermissionsRequest asked = openPermissionRequest();
            if (asked != null && (tap.trim().equals("允许") || tap.trim().equals("拒绝"))) {
                answer(asked, tap.trim().equals("允许"));
                continue;
            }
            // Splits at the first '=': "title=hello" looks up "title" and types "hello", and the
            // words may contain '=' themselves.
            int typed = tap.indexOf('=');
            View view = find(screenRoot(), (typed < 0 ? tap : tap.substring(0, typed)).trim());
            System.out.println("\n>>> " + (typed < 0 ? "tap" : "type") + " \"" + tap.trim() + "\""
                    + (view == null ? ": not on screen, stopping" : ""));
            if (view == null) {
                break;
            }
            if (typed >= 0) {
                // Typed as a keyboard does: the field gets the words, its watchers hear them.
                ((TextView) view).setText(tap.substring(typed + 1));
                settle();
                continue;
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
        // The component must name an Activity subclass on the classpath; asSubclass throws
        // otherwise.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("\n=== start " + cls.getName());
        try {
            // setup runs create, start, postCreate, resume and visible; top changes only if all of
            // them succeed.
            top = Robolectric.buildActivity(cls, intent).setup().get();
        } catch (Throwable e) {
            System.out.println("!!! " + cls.getSimpleName() + " failed to start: " + e);
            e.printStackTrace(System.out);
            // Rethrown after printing, so a failed start ends the run.
            throw e;
        }
        settle();
    }

    /** Runs what is queued, follows a started activity, and prints what shows then. */
    private void settle() throws Exception {
        // A server answer is posted from another thread: run what comes until the main thread stays quiet 0.5 s.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // quiet counts idle checks in a row and drops to 0 whenever work was found. Ten quiet
        // passes with a 50 ms sleep each end the loop.
        for (int quiet = 0; quiet < 10; quiet = main.isIdle() ? quiet + 1 : 0) {
            main.idle();
            Thread.sleep(50);
        }
        // Checks the application's started list first, then the top activity's;
        // getNextStartedActivity removes the intent it returns.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null && top != null) {
            next = shadowOf(top).getNextStartedActivity();
        }
        if (next != null && next.getComponent() == null) {
            // A link (Nav) starts an implicit intent: the activity that takes it is the one started.
            next.setComponent(next.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        }
        // start settles again and shows the new activity's screen, so this settle returns without
        // showing. An intent that resolves to nothing falls through to show.
        if (next != null && next.getComponent() != null) {
            start(next);
            return;
        }
        show();
    }

    /** The permission request the top activity made and no tap answered yet, or null. */
    private ShadowActivity.PermissionsRequest openPermissionRequest() {
        // Returns null when nothing was requested and also when the latest request is the one
        // already answered.
        ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
        return asked == answered ? null : asked;
    }

    /** Answers as the system's permission dialog does: grants (允许) what was asked, and hands the result to the activity. */
    private void answer(ShadowActivity.PermissionsRequest asked, boolean allow) throws Exception {
        System.out.println("\n>>> tap \"" + (allow ? "允许" : "拒绝") + "\" on the permission request");
        // Recorded before the result is delivered, so the settle below does not offer the same
        // request again.
        answered = asked;
        int[] results = new int[asked.requestedPermissions.length];
        // Every permission in the request gets the same result, either granted or denied.
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Also granted in the shadow application, so the app's later permission checks see it
            // granted; a denial leaves the shadow unchanged.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        settle();
    }

    private View screenRoot() {
        // While a dialog is showing, taps are searched only in the dialog's window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top.getWindow().getDecorView();
    }

    private void show() throws Exception {
        screenNo++;
        // An activity that is finishing is still printed and saved, with a marker.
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
        ShadowActivity.PermissionsRequest asked = openPermissionRequest();
        if (asked != null) {
            System.out.println("--- screen " + screenNo + " asks for permissions (tap 允许 or 拒绝): "
                    + Arrays.toString(asked.requestedPermissions));
        }
        // Only the newest toast is printed, even when several were shown since the last screen.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("--- screen " + screenNo + " toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
    }

    private void print(View v, String indent) {
        // Hidden and gone views are skipped, together with all their children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // getResourceEntryName throws for ids that are not resource ids; those are printed in
            // hex instead.
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
                line.append(" #").append(Integer.toHexString(v.getId()));
            }
        }
        // Prints the text if there is any, otherwise the hint, otherwise the content description.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        } else if (v instanceof TextView && ((TextView) v).getHint() != null) {
            line.append(" (hint \"").append(((TextView) v).getHint()).append("\")");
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
        // Matches on text, then hint, then resource entry name. The first visible match wins,
        // searching depth first with a parent checked before its children.
        if (v instanceof TextView && (tap.contentEquals(((TextView) v).getText())
                || TextUtils.equals(tap, ((TextView) v).getHint()))) {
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
        // A view not yet laid out has zero size; such a side takes 1080 or 1920, so createBitmap
        // gets positive dimensions.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(outDir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + file.getPath() + ")");
    }
}
