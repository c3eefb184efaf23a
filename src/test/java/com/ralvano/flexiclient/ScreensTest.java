/*
 * Opens each screen under Robolectric with native graphics, so views get real laid-out sizes, and
 * checks one view, title or toolbar text that the screen shows. open builds and sets up an
 * activity, then idles the main looper so work posted during start-up has finished before any
 * assertion. toolbarTexts collects the laid-out, non-empty texts of both toolbars, so a toolbar
 * showing more than its title fails the check. The last test binds one menu-adapter holder to
 * three entries in turn, so state left by one entry would show on the next.
 */
package com.ralvano.flexiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvano.flexiclient.adapter.MenuListAdapter;
import com.ralvano.flexiclient.beans.BaseItemBean;
import com.ralvano.flexiclient.beans.LinkBean;
import com.ralvano.flexiclient.indoormap.IndoorMapsActivity;
import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.support.AppPreferences;

import org.junit.Test;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each screen opens with the extras its caller passes and shows its first view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start, postCreate, resume and visible in that order.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Without this idle, work posted to the main looper during setup would not have run when
        // the test reads views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // A plain explicit intent with no extras.
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static String title(Activity activity) {
        // Requires the screen to have a text_title view; the indoor maps screen has none and is
        // only checked through toolbarTexts.
        return ((TextView) activity.findViewById(R.id.text_title)).getText().toString();
    }

    /** The texts the toolbars show (FlexiActivity's action bar may be the bottom one, toolbar2). */
    private static List<String> toolbarTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Both ids are tried; a screen without toolbar2 gets null and adds nothing.
        for (int id : new int[] {R.id.toolbar, R.id.toolbar2}) {
            ViewGroup toolbar = activity.findViewById(id);
            // The null check in the loop condition skips a missing toolbar without a separate
            // branch.
            for (int i = 0; toolbar != null && i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);
                // A width of 0 means the view got no room in layout, so hidden titles are left
                // out, and so are empty ones; real widths need native graphics mode.
                if (child instanceof TextView && child.getWidth() > 0 && ((TextView) child).length() > 0)
                    texts.add(((TextView) child).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void launcherAndOfflineScreensOpen() {
        // isShown is only true when the button and all its parents are visible.
        assertTrue(open(SiteActivity.class).findViewById(R.id.btn_connect).isShown());
        // The first start gives the screens the Default preset's readable colours.
        assertEquals(Color.BLACK, new AppPreferences(RuntimeEnvironment.getApplication()).getInt("bodyTextColor"));
        assertEquals("Offline Login", title(open(LoginActivity.class)));
        // Written after LoginActivity and before the offline screens, which read the host and the
        // offline flag when they open.
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        preferences.putString(PrefKeys.host, "127.0.0.1");
        preferences.putBoolean(PrefKeys.isOffline, true);
        assertNotNull(open(FlexiOfflineActivity.class).findViewById(R.id.layout_container));
        assertEquals("Offline Report", title(open(OfflineReportActivity.class)));
    }

    @Test
    public void serverPageOpensInFlexiActivity() throws Exception {
        // The socket client opens FlexiActivity once connected; here it is created, not connected.
        FlexiWebSocketClient.create(new URI("ws://127.0.0.1:1"));
        // The "page" extra is a page titled Sign On, with current set to USER, a text input USER
        // and a LOGIN button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlexiActivity.class);
        intent.putExtra("page", "{\"action_type\":\"INTERFACE\",\"content\":{\"type\":\"page\",\"seq\":1,"
                + "\"current\":\"USER\",\"content\":{\"properties\":{\"id\":\"P\",\"title\":\"Sign On\"},"
                + "\"children\":[{\"type\":\"textinput\",\"properties\":{\"id\":\"USER\",\"label\":\"User\"}},"
                + "{\"type\":\"button\",\"properties\":{\"id\":\"LOGIN\",\"label\":\"Login\"}}]}}}");
        FlexiActivity activity = open(FlexiActivity.class, intent);
        assertEquals("Sign On", title(activity));
        // Exactly one toolbar text, the page title.
        assertEquals(Arrays.asList("Sign On"), toolbarTexts(activity));
        // Children are found by their id, used as the view tag.
        assertNotNull(activity.findViewById(R.id.layout_container).findViewWithTag("USER"));
    }

    @Test
    public void settingsAudioAndWebScreensOpen() {
        // The general settings section is visible from the start.
        assertEquals(View.VISIBLE, open(SettingActivity.class).findViewById(R.id.generalLayout).getVisibility());
        // The record button is enabled before anything has been recorded.
        assertTrue(open(AudioRecordActivity.class).findViewById(R.id.btn_start_record).isEnabled());
        Intent link = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("link", "http://127.0.0.1/");
        // The WebView has loaded the URL passed in the "link" extra.
        assertEquals("http://127.0.0.1/", ((WebView) open(WebViewActivity.class, link).findViewById(R.id.web_view)).getUrl());
    }

    @Test
    public void eachToolbarShowsOneTitle() {
        // Only text_title: the activity's own title ("Flexi Client", "Settings") stays off the toolbar.
        assertEquals(Arrays.asList("Site"), toolbarTexts(open(SiteActivity.class)));
        // Each screen shows exactly its own text_title, and nothing else, on its toolbar.
        assertEquals(Arrays.asList("Register"), toolbarTexts(open(RegisterActivity.class)));
        assertEquals(Arrays.asList("About"), toolbarTexts(open(AboutActivity.class)));
        assertEquals(Arrays.asList("Offline Login"), toolbarTexts(open(LoginActivity.class)));
        assertEquals(Arrays.asList("Settings"), toolbarTexts(open(SettingActivity.class)));
        assertEquals(Arrays.asList("Offline Report"), toolbarTexts(open(OfflineReportActivity.class)));
        assertEquals(Arrays.asList("Signature"), toolbarTexts(open(SignCaptureActivity.class)));
        assertEquals(Arrays.asList("Record Audio"), toolbarTexts(open(AudioRecordActivity.class)));
        // Indoor maps has no text_title: its toolbar keeps its own title.
        assertEquals(Arrays.asList("Indoor Maps"), toolbarTexts(open(IndoorMapsActivity.class)));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aRecycledMenuRowShowsItsOwnEntry() {
        // The adapter reads menu_style from these preferences, so the style is written before each
        // adapter is built.
        AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        List<BaseItemBean> entries = new ArrayList<>();
        // LOGOUT has no icon, STOCK names an existing drawable, and AUDIT names none that exists.
        for (String[] entry : new String[][] {{"LOGOUT", null}, {"STOCK", "ic_logout"}, {"AUDIT", "no such icon"}}) {
            LinkBean link = new LinkBean();
            link.setCode(entry[0]);
            link.setLabel(entry[0]);
            link.setIconName(entry[1]);
            entries.add(link);
        }
        // Cards (style 0), then list rows (style 1): one holder bound to each entry in turn.
        int[][] ids = {{R.id.card_view, R.id.image_menu}, {R.id.list_menu_container, R.id.list_image}};
        for (int style = 0; style < 2; style++) {
            prefs.putInt("menu_style", style);
            // A new RecyclerView for each style serves as the parent when holders are created.
            RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
            list.setLayoutManager(new GridLayoutManager(RuntimeEnvironment.getApplication(), 1));
            // The raw Adapter type lets the untyped holder be bound without casts, which is why
            // unchecked warnings are suppressed.
            RecyclerView.Adapter adapter = new MenuListAdapter(RuntimeEnvironment.getApplication(), "menuitem");
            ((MenuListAdapter) adapter).setEntries(entries);
            // One holder is created once and rebound three times, as recycling does.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
            // The row and image ids for the current style, taken from ids.
            View row = holder.itemView.findViewById(ids[style][0]);
            ImageView image = holder.itemView.findViewById(ids[style][1]);

            adapter.onBindViewHolder(holder, 0);
            // Binding LOGOUT hides the row.
            assertEquals(View.GONE, row.getVisibility());
            adapter.onBindViewHolder(holder, 1);
            // Binding STOCK next must show the row again, so visibility is not left over from
            // LOGOUT.
            assertEquals(View.VISIBLE, row.getVisibility());
            assertEquals(View.VISIBLE, image.getVisibility());
            // STOCK's icon name loads a drawable.
            assertNotNull(image.getDrawable());
            if (style == 1) // only the first list row has a margin
                assertEquals(0, ((ViewGroup.MarginLayoutParams) row.getLayoutParams()).leftMargin);
            adapter.onBindViewHolder(holder, 2);
            // AUDIT's name matches no drawable, so the image must be cleared instead of keeping
            // STOCK's icon.
            assertEquals(null, image.getDrawable());
        }
    }
}
