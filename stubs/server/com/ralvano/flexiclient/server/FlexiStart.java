// Start program (not a test: the name does not end in Test, so `mvn test` skips it). It starts the
// stand-in for the Flexi application server on a free loopback port, points the launcher's site
// settings at it and runs the launcher, SiteActivity, under Robolectric. Connect runs the licence
// check, which stays in force: without a licence it opens RegisterActivity and no socket is opened.
// It then continues behind that check the way a valid licence would (the client's create,
// attachSite and startConnection; no licence is written): the login page, the menu after signing
// on as DEMO/demo, and each demo page opened from the menu. A PNG of each screen reached is saved
// under target/screens/ (pages whole, as tall as their content).
// Run: mvn test -Dtest=FlexiStart -Dsurefire.failIfNoSpecifiedTests=false
package com.ralvano.flexiclient.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvano.flexiclient.ConnectionCallback;
import com.ralvano.flexiclient.FlexiActivity;
import com.ralvano.flexiclient.FlexiWebSocketClient;
import com.ralvano.flexiclient.R;
import com.ralvano.flexiclient.RegisterActivity;
import com.ralvano.flexiclient.SiteActivity;
import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.support.AppPreferences;
import com.ralvano.flexiclient.view.MWAEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FlexiStart {

    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        FlexiServer server = new FlexiServer(0).startAndWait();
        System.out.println("Flexi stand-in server on ws://127.0.0.1:" + server.getPort());
        try {
            AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
            preferences.putString(PrefKeys.site, "Stand-in");
            preferences.putString(PrefKeys.host, "127.0.0.1");
            preferences.putInt(PrefKeys.port, server.getPort());

            SiteActivity site = Robolectric.buildActivity(SiteActivity.class).setup().get();
            save(site, "01-site");
            site.findViewById(R.id.btn_connect).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            save(site, "02-site-connect-pressed");

            Intent next = shadowOf(site).getNextStartedActivity();
            if (next != null && RegisterActivity.class.getName().equals(next.getComponent().getClassName())) {
                save(Robolectric.buildActivity(RegisterActivity.class, next).setup().get(), "03-register");
            } else {
                System.out.println("Connect opened " + (next == null ? "no screen" : next.getComponent().getClassName()));
            }
            Thread.sleep(500);
            System.out.println("Connections opened to the server: " + server.getConnectionCount()
                    + " (the licence check stops the connect)");

            // Behind the licence check: what SiteActivity does once the licence is valid.
            ConnectionCallback connection = FlexiWebSocketClient.create(new URI("ws://127.0.0.1:" + server.getPort()));
            connection.attachSite(site, true);
            connection.startConnection();
            waitFor(() -> shadowOf(site).peekNextStartedActivity() != null);
            FlexiActivity flexi = Robolectric.buildActivity(FlexiActivity.class, shadowOf(site).getNextStartedActivity())
                    .setup().get();
            waitFor(() -> flexi.contentLayout.findViewWithTag("LOGIN") != null);
            save(flexi, "04-login");

            // Sign on: each field is typed and submitted with the keyboard's action key.
            type(flexi, "USERNAME", "DEMO");
            waitFor(() -> "PASSWORD".equals(flexi.focusedTag));
            type(flexi, "PASSWORD", "demo");
            waitFor(() -> flexi.contentLayout.findViewWithTag(Pages.DEMOS[0][0]) != null);
            save(flexi, "05-menu");

            for (int i = 0; i < Pages.DEMOS.length; i++) {
                String[] demo = Pages.DEMOS[i];
                tap(flexi, flexi.contentLayout.findViewWithTag(demo[0]));
                waitFor(() -> demo[1].contentEquals(((TextView) flexi.findViewById(R.id.text_title)).getText()));
                save(flexi, String.format("%02d-%s", 6 + i, demo[0].toLowerCase()));
                flexi.findViewById(R.id.back_button).performClick();
                waitFor(() -> flexi.contentLayout.findViewWithTag(Pages.DEMOS[0][0]) != null);
            }
            System.out.println("Messages the client sent: " + server.getReceived().size());
            connection.disconnect();
        } finally {
            server.stopServer();
        }
    }

    private static void type(FlexiActivity flexi, String tag, String text) throws InterruptedException {
        MWAEditText field = flexi.contentLayout.findViewWithTag(tag);
        field.setText(text);
        Thread.sleep(100); // typed, not scanned: keys closer than 50 ms count as scanner input
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** A finger tap at the middle of the view, through the window (menu items take touches). */
    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the socket answers on its own thread). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void save(Activity activity, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        if (activity instanceof FlexiActivity) {
            // the whole page: the window grows by what the scrolling content holds beyond it
            LinearLayout content = ((FlexiActivity) activity).contentLayout;
            save(activity, width, height);
            content.measure(View.MeasureSpec.makeMeasureSpec(content.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += Math.max(0, content.getMeasuredHeight() - activity.findViewById(R.id.scroll_view).getHeight());
        }
        Bitmap bitmap = save(activity, width, height);
        screens.mkdirs();
        File file = new File(screens, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file.getAbsolutePath());
    }

    /** Lays the window out at the given size and draws it. */
    private static Bitmap save(Activity activity, int width, int height) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }
}
