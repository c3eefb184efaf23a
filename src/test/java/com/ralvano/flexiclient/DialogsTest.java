/*
 * Online tests against the server's page of dialogs and sounds, built on the inherited helpers
 * open, view, type, sent, status and waitFor. Each test taps a page control and waits until a
 * dialog of the expected class is showing. It then acts on the dialog and checks both the message
 * the server received and the status the server sends back. Sounds are observed through a
 * ShadowMediaPlayer info provider, speech through ShadowTextToSpeech. The last test drops the
 * socket and rebuilds the launcher and page to check that the session is taken back with the
 * stored token.
 */
package com.ralvano.flexiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvano.flexiclient.view.MessageDialog;

import org.java_websocket.client.WebSocketClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** J6: the server's dialogs, sounds and speech, and taking a session back after a lost connection. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest extends OnlineTestBase {

    @Test
    public void optionInputImageLoadingAndMessageDialogs() throws Exception {
        open("DIALOGS", "Dialogs and sounds");
        // Asserts the exact ARGB colour that the page set as the background of the layout.
        assertEquals(0xFFFFF8E1, ((ColorDrawable) flexi.findViewById(R.id.flexi_layout).getBackground()).getColor());

        view("OPTION").performClick();
        MessageDialog options = dialog(MessageDialog.class);
        assertEquals(3, options.getOptionButtons().size());
        // The first of the three option buttons sends action 50 with value "1", scan false and the
        // target "Next step".
        options.getOptionButtons().get(0).performClick();
        assertTrue(sent("\"action\":50").getJSONObject("content").toString().contains("\"value\":\"1\",\"scan\":false,\"target\":\"Next step\""));
        waitFor(() -> "You chose Continue".equals(status()));

        view("INPUT").performClick();
        Dialog input = dialog(Dialog.class);
        input.findViewById(R.id.dialog_ok).performClick();
        // OK on an empty field leaves the dialog open with an error on the field.
        assertEquals("Cannot be empty!", ((EditText) input.findViewById(R.id.dialog_editText)).getError().toString());
        ((EditText) input.findViewById(R.id.dialog_editText)).setText("hi");
        input.findViewById(R.id.dialog_ok).performClick();
        // Action 51 carries the typed text as its value.
        assertEquals("hi", sent("\"action\":51").getJSONObject("content").getString("value"));
        waitFor(() -> "You typed \"hi\" (2 characters)".equals(status()));

        view("IMAGE").performClick();
        Dialog popup = dialog(Dialog.class);
        ImageView image = popup.findViewById(R.id.image_view);
        // The image arrives as a bitmap 160 px wide.
        assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        popup.findViewById(R.id.button_close).performClick();
        // Closing the popup leaves the page shown behind it.
        assertTrue(view("LOADING").isShown()); // the page stays behind the popup

        view("LOADING").performClick();
        waitFor(() -> status() != null && status().startsWith("Loading... "));
        view("LOADING_DIALOG").performClick();
        ProgressDialog loading = dialog(ProgressDialog.class);
        waitFor(() -> "Work done after 1500 ms".equals(status()));
        // By the time the work-done status arrives, the progress dialog is no longer showing.
        assertFalse(loading.isShowing());

        view("MESSAGE").performClick();
        MessageDialog message = dialog(MessageDialog.class);
        assertEquals("Hello DEMO", ((TextView) message.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void deviceSignInLinkOpensTheWebViewAndItsResultClosesTheDialog() throws Exception {
        open("DIALOGS", "Dialogs and sounds");
        view("OAUTH").performClick();
        Dialog oauth = dialog(Dialog.class);
        // The user code is two groups of digits or capital letters joined by a dash.
        assertTrue(((TextView) oauth.findViewById(R.id.dialog_user_code)).getText().toString().matches("[0-9A-Z]+-[0-9A-Z]+"));
        oauth.findViewById(R.id.dialog_link).performClick();
        Intent web = shadowOf(flexi).getNextStartedActivityForResult().intent;
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The link points at the /device path of the same local server.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/device", web.getStringExtra("link"));
        shadowOf(flexi).receiveResult(web, Activity.RESULT_OK, new Intent());
        // An OK result from the web view closes the sign-in dialog.
        assertFalse(oauth.isShowing());
    }

    @Test
    public void soundsAndSpeech() throws Exception {
        List<DataSource> played = new ArrayList<>();
        // Records every data source handed to a MediaPlayer and gives each one a 400 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(400, 0);
        });
        open("DIALOGS", "Dialogs and sounds");
        view("SOUND_OK").performClick();
        waitFor(() -> !played.isEmpty()); // the raw "positive" sound
        int before = played.size();
        type("TONE_HZ", "880");
        view("SOUND_TONE").performClick();
        File tone = new File(app().getCacheDir(), "tone_880.wav");
        // The tone file must be written before it is played, so the wait needs both a non-empty
        // file and a new source.
        waitFor(() -> tone.length() > 0 && played.size() > before);
        // The expected length is 44 + 2 × 8000 × 400 / 1000 = 6444 bytes: a 44-byte header plus
        // 400 ms of 2-byte samples at 8000 per second.
        assertEquals(44 + 2 * 8000 * 400 / 1000, tone.length());

        type("SPEAK_TEXT", "Good morning");
        view("SPEAK").performClick();
        waitFor(() -> "Spoken: Good morning".equals(status()));
        assertEquals("Good morning", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void pageTakesTouchesAgainAfterAMessageOrASound() throws Exception {
        // connect() is used without login, so the test signs on by hand to get a wrong-password
        // message.
        connect();
        type("USERNAME", "DEMO");
        waitFor(() -> "PASSWORD".equals(flexi.focusedTag));
        type("PASSWORD", "wrong");
        // Dismissing the error message must leave the window touchable again.
        dialog(MessageDialog.class).dismiss();
        assertEquals(0, flexi.getWindow().getAttributes().flags & 16); // FLAG_NOT_TOUCHABLE
        int before = server.getReceived().size();
        tap(view("LOGIN"));
        // The tap on LOGIN reaching the server shows that touches get through again.
        waitFor(() -> server.getReceived().size() > before);

        type("PASSWORD", "demo");
        waitForTitle("DEMO");
        tap(view("DIALOGS"));
        waitForTitle("Dialogs and sounds");
        view("SOUND_BAD").performClick();
        // The bad sound makes the window untouchable at once, and the wait checks that the flag is
        // lifted again afterwards.
        assertTrue((flexi.getWindow().getAttributes().flags & 16) != 0);
        waitFor(() -> (flexi.getWindow().getAttributes().flags & 16) == 0);
    }

    @Test
    public void lostConnectionIsTakenBackWithTheSessionToken() throws Exception {
        login();
        ((WebSocketClient) FlexiWebSocketClient.getInstance()).getSocket().close(); // the network is lost
        // Losing the socket makes the page start the launcher with the connect extra set to true.
        waitFor(() -> shadowOf(flexi).peekNextStartedActivity() != null);
        Intent connect = shadowOf(flexi).getNextStartedActivity();
        assertTrue(connect.getBooleanExtra("connect", false));
        // the launcher connects again (behind the licence check) and hands over to a new page
        SiteActivity site = Robolectric.buildActivity(SiteActivity.class, connect).setup().get();
        ConnectionCallback connection = FlexiWebSocketClient.create(new java.net.URI("ws://127.0.0.1:" + server.getPort()));
        connection.attachSite(site, false);
        connection.startConnection();
        // Waits for the hand-over intent that carries reconnect, not just for any started
        // activity.
        waitFor(() -> shadowOf(site).peekNextStartedActivity() != null
                && shadowOf(site).peekNextStartedActivity().hasExtra("reconnect"));
        flexi = Robolectric.buildActivity(FlexiActivity.class, shadowOf(site).getNextStartedActivity()).setup().get();
        String token = new com.ralvano.flexiclient.support.AppPreferences(app()).getAccessToken();
        // Action 52 must carry the access token saved in AppPreferences.
        assertEquals(token, sent("\"action\":52").getJSONObject("content").getString("value"));
        waitFor(() -> status() != null && status().endsWith(" resumed"));
        assertEquals("DEMO", title());
    }

    /** The dialog of that class shown last, once it is showing. */
    private <T extends Dialog> T dialog(Class<T> type) throws InterruptedException {
        // Both checks are needed, because the latest dialog may be of another class or already
        // dismissed.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }
}
