/*
 * Stand-in for the Android device and its user, on top of Robolectric (the host).
 * It reports external storage as mounted, holds the install-time permissions the manifest asks
 * for, answers runtime permission requests as a user would (allow, or deny those in `denied`),
 * launches the app's screens that the code starts and hands their results back, answers a
 * gallery pick with the newest picture in the Pictures folder, and prints each screen, dialog
 * and toast that opens (-Ddevice.denied lists permissions refused). Its external storage is a
 * folder "sdcard" with the usual folders in it. `ui`, `type`, `click`, `back` and `tapLink` act on
 * the foreground screen; the user may also put a picture in the gallery, restart the app and turn
 * the device.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class Device {

    /** Runtime ("dangerous") permissions: asked for at run time, never held at install. */
    static final Set<String> RUNTIME = new HashSet<>(Arrays.asList(
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO", "android.permission.CAMERA"));
    static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /** The device's clock moves on by this much each turn of the main looper, as real time does. */
    static final java.time.Duration TICK = java.time.Duration.ofMillis(10);

    /** Runtime permissions the user refuses when asked. */
    public final Set<String> denied = new HashSet<>();
    /** External intents seen (no screen of the app answers them). */
    public final List<Intent> outside = new ArrayList<>();

    private final Application app = RuntimeEnvironment.getApplication();
    private final PrintStream out;
    private final List<Activity> stack = new ArrayList<>();
    private final Map<Activity, ActivityController<?>> controllers = new IdentityHashMap<>();
    private final Map<Activity, Object[]> startedBy = new IdentityHashMap<>();
    private final Map<Activity, ShadowActivity.PermissionsRequest> answered = new IdentityHashMap<>();
    /** Screens covered by a newer one (paused until they are in front again). */
    private final Set<Activity> paused = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<Dialog> dialogsSeen = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
    private int toastsSeen;

    public Device(PrintStream out) {
        this.out = out;
        // the start's user may refuse permissions: -Ddevice.denied=android.permission.WRITE_EXTERNAL_STORAGE,...
        for (String p : System.getProperty("device.denied", "").split(",")) {
            if (!p.trim().isEmpty()) denied.add(p.trim());
        }
        File sdcard = ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(sdcard, "Android/data/" + app.getPackageName() + "/files").mkdirs();
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        memory.totalMem = Runtime.getRuntime().maxMemory();
        memory.availMem = memory.totalMem - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory();
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        new File(sdcard, Environment.DIRECTORY_DCIM).mkdirs();
        new File(sdcard, Environment.DIRECTORY_PICTURES).mkdirs();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            for (String p : info.requestedPermissions) {
                if (!RUNTIME.contains(p)) shadowOf(app).grantPermissions(p);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the launcher screen, as tapping the app's icon does, and runs until idle. */
    public <T extends Activity> T launch(Class<T> cls) {
        T activity = start(cls, new Intent(app, cls), null, -1);
        pump();
        return activity;
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent, Activity caller, int requestCode) {
        Activity below = foreground();
        if (below != null && paused.add(below)) controllers.get(below).pause();
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        T activity = c.get();
        controllers.put(activity, c);
        startedBy.put(activity, new Object[]{caller, requestCode});
        stack.add(activity);
        say("screen: " + cls.getName());
        c.setup();
        return activity;
    }

    /** The screen in front: the newest one that is not finishing. */
    public Activity foreground() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).isFinishing()) return stack.get(i);
        }
        return null;
    }

    /** Runs the main looper, and what it starts, until nothing has happened for a while (max 20 s). */
    public void pump() {
        long end = System.currentTimeMillis() + 20000, quiet = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() < quiet) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(TICK);
            busy |= step();
            if (busy) quiet = System.currentTimeMillis() + 300;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Runs until cond holds (max timeoutMs); true when it did. */
    public boolean pumpUntil(java.util.function.BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(TICK);
            step();
            if (cond.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    private boolean step() {
        boolean busy = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ShadowActivity.IntentForResult forResult = shadowOf(app).getNextStartedActivityForResult();
            int requestCode = forResult != null ? forResult.requestCode : -1;
            route(next, foreground(), requestCode);
            busy = true;
        }
        for (Activity a : new ArrayList<>(stack)) {
            ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
            if (req != null && answered.get(a) != req) {
                answered.put(a, req);
                a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, answer(req.requestedPermissions));
                busy = true;
            }
            if (a.isFinishing()) {
                finished(a);
                busy = true;
            }
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (dialogsSeen.add(d)) say("dialog: " + describe(d));
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            say("toast: " + ShadowToast.getTextOfLatestToast());
        }
        return busy;
    }

    @SuppressWarnings("unchecked")
    private void route(Intent intent, Activity caller, int requestCode) {
        String action = intent.getAction();
        if (REQUEST_PERMISSIONS.equals(action) && caller != null) {
            String[] names = intent.getStringArrayExtra(PERMISSION_NAMES);
            int[] results = answer(names);
            for (android.app.Fragment f : caller.getFragmentManager().getFragments()) {
                f.onRequestPermissionsResult(requestCode, names, results);
            }
            return;
        }
        if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
            try {
                start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent, caller, requestCode);
                return;
            } catch (ClassNotFoundException e) {
                say("no such screen: " + intent.getComponent().getClassName());
            }
        }
        outside.add(intent);
        say("intent: " + intent);
        if (caller == null || requestCode < 0) return;
        File picture = Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action) ? newestPicture() : null;
        if (picture != null) {
            shadowOf(caller).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        } else {
            shadowOf(caller).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        }
    }

    private int[] answer(String[] permissions) {
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            if (denied.contains(permissions[i])) {
                shadowOf(app).denyPermissions(permissions[i]);
                results[i] = PackageManager.PERMISSION_DENIED;
            } else {
                shadowOf(app).grantPermissions(permissions[i]);
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
        }
        say("permissions asked: " + Arrays.toString(permissions) + " -> " + Arrays.toString(results));
        return results;
    }

    private File newestPicture() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir.listFiles();
        File newest = null;
        if (files != null) {
            for (File f : files) {
                if (newest == null || f.lastModified() > newest.lastModified()) newest = f;
            }
        }
        return newest;
    }

    private void finished(Activity a) {
        stack.remove(a);
        Object[] by = startedBy.remove(a);
        ShadowActivity sa = shadowOf(a);
        ActivityController<?> c = controllers.remove(a);
        try {
            (paused.remove(a) ? c : c.pause()).stop().destroy();
        } catch (RuntimeException e) {
            say("closing " + a.getClass().getSimpleName() + " failed: " + e);
        }
        say("closed: " + a.getClass().getName());
        Activity top = foreground();
        if (top != null && paused.remove(top)) controllers.get(top).resume();
        if (by != null && by[0] != null && (Integer) by[1] >= 0 && !((Activity) by[0]).isFinishing()) {
            shadowOf((Activity) by[0]).callOnActivityResult((Integer) by[1], sa.getResultCode(), sa.getResultIntent());
        }
    }

    private String describe(Dialog d) {
        if (d instanceof AlertDialog) {
            CharSequence title = shadowOf((AlertDialog) d).getTitle(), message = shadowOf((AlertDialog) d).getMessage();
            return (title != null ? title + " / " : "") + message;
        }
        return d.getClass().getName();
    }

    /** The views of the foreground dialog or screen: id name, class, text; one a line. */
    public String ui() {
        StringBuilder sb = new StringBuilder();
        View root = root();
        if (root != null) list(root, sb);
        return sb.toString();
    }

    private View root() {
        Dialog d = topDialog();
        if (d != null && d.getWindow() != null) return d.getWindow().getDecorView();
        Activity a = foreground();
        return a == null ? null : a.getWindow().getDecorView();
    }

    private void list(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() != View.NO_ID) {
            sb.append(name(v.getId())).append(' ').append(v.getClass().getSimpleName());
            if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) list(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private String name(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "#" + id;
        }
    }

    /** The visible view of the foreground dialog or screen with that id name, or null. */
    public View find(String idName) {
        return find(v -> v.getId() != View.NO_ID && idName.equals(name(v.getId())));
    }

    /** The first visible view of the foreground dialog or screen that matches, or null. */
    private View find(java.util.function.Predicate<View> match) {
        View root = root();
        return root == null ? null : find(root, match);
    }

    private View find(View v, java.util.function.Predicate<View> match) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (match.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    public boolean click(String idName) {
        View v = find(idName);
        if (v == null) return false;
        // a finger on a view that takes no clicks taps the clickable view around it (e.g. the float ball's icon)
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        pump();
        return true;
    }

    public boolean type(String idName, String text) {
        View v = find(idName);
        if (!(v instanceof EditText)) return false;
        ((EditText) v).setText(text);
        return true;
    }

    /** The user switches to another app (a browser, Facebook) and comes back to the screen in front. */
    public void leaveAndReturn() {
        ActivityController<?> c = controllers.get(foreground());
        c.pause().stop();
        c.restart().resume();
        pump();
    }

    /** The newest dialog still showing (an AlertDialog or a DialogFragment's dialog), or null. */
    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** Puts a picture file from the user's disk into the device's gallery (Pictures), as the newest one. */
    public File addPicture(File picture) throws IOException {
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), picture.getName());
        Files.copy(picture.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        copy.setLastModified(System.currentTimeMillis());
        return copy;
    }

    /** The user closes the app's screen and starts the app again from its icon (saved data kept). */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T restart(T old) {
        old.finish();
        pump();
        return launch((Class<T>) old.getClass());
    }

    /** The user turns the device; each screen gets the new configuration, or is made again if it does not take it. */
    public void turn(boolean landscape) {
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        Configuration config = app.getResources().getConfiguration();
        for (int i = 0; i < stack.size(); i++) {
            Activity old = stack.get(i);
            ActivityController<?> c = controllers.remove(old);
            c.configurationChange(config);
            Activity now = c.get();
            stack.set(i, now);
            controllers.put(now, c);
            startedBy.put(now, startedBy.remove(old));
            if (paused.remove(old)) paused.add(now);
        }
        say("turned: " + (landscape ? "landscape" : "portrait"));
        pump();
    }

    /** The user taps the link with that label on the web page in front; false when there is no such link. */
    public boolean tapLink(String label) throws IOException {
        WebView web = (WebView) find(v -> v instanceof WebView);
        if (web == null) return false;
        String url = shadowOf(web).getLastLoadedUrl();
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(label) + "</a>").matcher(fetch(url));
        if (!link.find()) return false;
        String next = new URL(new URL(url), link.group(1)).toString();
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (!client.shouldOverrideUrlLoading(web, next)) {
            web.loadUrl(next);
            fetch(next);
            client.onPageStarted(web, next, null);
        }
        pump();
        return true;
    }

    private static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
            return new String(b.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Lets this much device time pass with the user doing nothing (timers and delayed steps run). */
    public void idle(long ms) {
        long end = android.os.SystemClock.uptimeMillis() + ms;
        pumpUntil(() -> android.os.SystemClock.uptimeMillis() >= end, ms + 20000);
        pump();
    }

    public void back() {
        Dialog d = topDialog();
        if (d != null) {
            d.onBackPressed();
        } else if (foreground() != null) {
            foreground().onBackPressed();
        }
        pump();
    }

    void say(String line) {
        out.println(line);
    }
}
