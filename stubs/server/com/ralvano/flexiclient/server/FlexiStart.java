// Start program (not a test: the name does not end in Test, so `mvn test` skips it). It starts the
// stand-in for the Flexi application server on a free loopback port, points the launcher's site
// settings at it and runs the launcher, SiteActivity, under Robolectric. Connect runs the licence
// check, which stays in force: without a licence it opens RegisterActivity and no socket is opened.
// A PNG of each screen reached is saved under target/screens/.
// Run: mvn test -Dtest=FlexiStart -Dsurefire.failIfNoSpecifiedTests=false
package com.ralvano.flexiclient.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ralvano.flexiclient.R;
import com.ralvano.flexiclient.RegisterActivity;
import com.ralvano.flexiclient.SiteActivity;
import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.support.AppPreferences;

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
        } finally {
            server.stopServer();
        }
    }

    private void save(Activity activity, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        screens.mkdirs();
        File file = new File(screens, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file.getAbsolutePath());
    }
}
