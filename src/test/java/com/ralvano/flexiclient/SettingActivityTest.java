/*
 * Drives the settings screen under Robolectric the way a user would. Each test opens it from
 * another activity's Settings menu item, changes controls and answers dialogs, then checks what
 * AppPreferences and the Realm store hold. The first test follows the general settings into
 * FlexiActivity, which redraws its page on resume after Settings sets
 * FlexiActivity.reloadOnResume. The other tests cover theme presets saved as DeviceConfig rows,
 * the scanner indicator range, the admin password dialog and the rules for preset names. Every
 * click that posts work is followed by idle(), so dialogs and listeners have run before the
 * assertions read their effects.
 */
package com.ralvano.flexiclient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.ralvano.flexiclient.database.DeviceConfig;
import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.support.AppPreferences;
import com.ralvano.flexiclient.view.FloatingLabelField;
import com.ralvano.flexiclient.view.MWAEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * A minimal INTERFACE message: a LoginPage with one text input tagged USER and one LOGIN
     * button. The first test gives it to FlexiActivity so that there is a rendered field whose
     * font size can be measured after the reload.
     */
    private static final String PAGE = "{\"action_type\":\"INTERFACE\",\"content\":{\"type\":\"page\",\"seq\":3,\"current\":\"USER\","
            + "\"content\":{\"properties\":{\"id\":\"LoginPage\",\"title\":\"Sign On\"},"
            + "\"children\":[{\"type\":\"textinput\",\"properties\":{\"id\":\"USER\",\"label\":\"User\"}},"
            + "{\"type\":\"button\",\"properties\":{\"id\":\"LOGIN\",\"label\":\"Login\"}}]}}}";

    /**
     * Reads the same application-wide preferences the activities write, so the assertions see
     * exactly what the settings screen saved.
     */
    private final AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());

    /**
     * Robolectric's paused main looper keeps posted work queued until it is idled, so dialogs and
     * listener callbacks appear only after this runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens Settings from a screen's Settings menu item. */
    private static SettingActivity openSettings(Activity from) {
        // The menu tap is expected to start SettingActivity; Robolectric records the intent
        // instead of launching anything.
        from.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails at once if the menu item leads to any other screen.
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // Builds Settings from the recorded intent so its extras arrive, then runs it through
        // create, start and resume.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        idle();
        return settings;
    }

    /**
     * Depth-first, pre-order search that includes the root itself and returns the first view of
     * the given type, or null. It is used to reach the EditText inside a dialog whose view id the
     * tests do not use.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types into the latest AlertDialog's field and presses its OK button. */
    private static AlertDialog answer(String text) {
        // Takes whichever dialog was shown last. If another dialog opened after the prompt, the
        // text would go there instead, and the cast fails if that dialog is not an androidx
        // AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog is returned so that callers can check whether it stayed open, which is how a
        // refused answer shows.
        return dialog;
    }

    /**
     * setChecked runs the button's change listener just as a tap would, so the screen reacts as it
     * does for a user.
     */
    private static void check(SettingActivity s, int id, boolean on) {
        ((CompoundButton) s.findViewById(id)).setChecked(on);
    }

    /**
     * Looks up a saved DeviceConfig by its presetName in the app's Realm. It returns null when no
     * preset has that name, which the delete checks rely on.
     */
    private static DeviceConfig preset(String name) {
        return BaseApp.getInstance().getRealm().where(DeviceConfig.class).equalTo("presetName", name).findFirst();
    }

    @Test
    public void generalSettingsReachTheirReadersAndFlexiActivityAppliesThem() throws Exception {
        // Creates the client singleton before FlexiActivity starts, using port 1 on loopback, an
        // address that no server in this test listens on.
        FlexiWebSocketClient.create(new URI("ws://127.0.0.1:1"));
        Intent page = new Intent(RuntimeEnvironment.getApplication(), FlexiActivity.class).putExtra("page", PAGE);
        ActivityController<FlexiActivity> flexi = Robolectric.buildActivity(FlexiActivity.class, page).setup();
        idle();
        // Keep-screen-awake is set before any setting changes; the check after the reload shows
        // that turning the switch off clears it.
        assertNotEquals(0, flexi.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SettingActivity s = openSettings(flexi.get());
        // Pauses and stops FlexiActivity as real navigation would, so that resuming it later goes
        // through its reload path.
        flexi.pause().stop();

        ((SeekBar) s.findViewById(R.id.sb_font_size)).setProgress(8);
        check(s, R.id.switch_scan_indicator, false);
        ((EditText) s.findViewById(R.id.edit_scanner_indicator)).setText("13");
        check(s, R.id.switch_keyboard, false);
        check(s, R.id.switch_logging, false);
        check(s, R.id.switch_floating_label, true);
        check(s, R.id.switch_render_flag, true);
        check(s, R.id.switch_quick_reconnect, false);
        check(s, R.id.switch_keep_screen_awake, false);
        check(s, R.id.switch_command_listening, true);
        check(s, R.id.switch_data_streamer, true);
        check(s, R.id.switch_bt_scanner, true);
        check(s, R.id.switch_fullscreen, true);
        check(s, R.id.switch_virtual_keyboard, true);
        // Turning the virtual keyboard on reveals this layout, which holds the t9 radio button
        // checked next.
        assertEquals(View.VISIBLE, s.findViewById(R.id.layout_keyboard_type).getVisibility());
        check(s, R.id.radio_t9, true);
        ((Spinner) s.findViewById(R.id.spinner_orientation)).setSelection(2);
        ((Spinner) s.findViewById(R.id.spinner_barcode_scanner)).setSelection(3);
        // The spinner listeners run only once the looper is idled.
        idle();
        // One of the spinner choices shows a dialog. It is dismissed so that answer() below finds
        // the company-name prompt as the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) s.findViewById(R.id.edit_scanner_action)).setText("my.scan");
        ((EditText) s.findViewById(R.id.edit_scanner_data)).setText("payload");
        s.findViewById(R.id.btn_set_company_name).performClick();
        idle();
        answer("Acme");
        // The Bluetooth scan button starts DeviceListActivity for a result. The result is
        // delivered here with a device address, which Settings stores under
        // PrefKeys.btScannerAddress.
        s.findViewById(R.id.btn_bt_scan).performClick();
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(DeviceListActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, "00:11:22:33:44:55"));
        // Orientation position 2 is applied at once and comes back as requested orientation 6;
        // FlexiActivity shows the same value after its reload.
        assertEquals(6, s.getRequestedOrientation());

        // what the readers (FlexiActivity, ViewFactory, AppLogger, FlexiWebSocketClient, AppUtils) call
        assertEquals(20f, prefs.getTextSize(), 0f);
        assertFalse(prefs.isScanEnabled());
        assertEquals("13", prefs.getScanIndicator());
        assertFalse(prefs.isKeyboardEnabled());
        assertFalse(prefs.isLoggingEnabled());
        assertTrue(prefs.isFloatingLabelEnabled());
        assertTrue(prefs.getRenderFlag() && prefs.isCommandListeningEnabled() && prefs.isDataStreamerEnabled()
                && prefs.isBtScannerEnabled());
        assertFalse(prefs.isQuickReconnectEnabled() || prefs.isScreenAwakeEnabled());
        // These two settings have no typed getter, so they are read by their raw keys.
        assertTrue(prefs.getBoolean("fullscreen") && prefs.getBoolean("virtual_keyboard"));
        assertEquals("t9", prefs.getString("keyboard_type"));
        assertEquals(2, prefs.getOrientation());
        assertEquals(3, prefs.getBarcodeScanner());
        assertEquals("my.scan", prefs.getBarcodeAction());
        assertEquals("payload", prefs.getBarcodeData());
        assertEquals("Acme", prefs.getString("set_company_name"));
        assertEquals("00:11:22:33:44:55", prefs.getString(PrefKeys.btScannerAddress));

        // leaving Settings makes FlexiActivity redraw its page with the new values
        s.onBackPressed();
        assertTrue(s.isFinishing());
        assertTrue(FlexiActivity.reloadOnResume);
        // Resuming FlexiActivity consumes the flag, resetting it to false, and redraws the page
        // from PAGE with the new values.
        flexi.start().resume();
        idle();
        FlexiActivity fa = flexi.get();
        assertFalse(FlexiActivity.reloadOnResume);
        LinearLayout container = fa.findViewById(R.id.layout_container);
        // With floating labels on, the redrawn fields are wrapped in FloatingLabelField.
        assertNotNull(find(container, FloatingLabelField.class));
        assertEquals(20f, ((MWAEditText) container.findViewWithTag("USER")).getTextSize(), 0.01f);
        // Fullscreen hides the support action bar.
        assertFalse(fa.getSupportActionBar().isShowing());
        assertEquals(0, fa.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(6, fa.getRequestedOrientation());

        // opening Settings again shows each stored value on its own control, and keeps the custom
        // scanner action and data
        SettingActivity again = openSettings(fa);
        int[] on = {R.id.switch_floating_label, R.id.switch_render_flag, R.id.switch_command_listening,
                R.id.switch_data_streamer, R.id.switch_bt_scanner, R.id.switch_fullscreen, R.id.switch_virtual_keyboard, R.id.radio_t9};
        int[] off = {R.id.switch_scan_indicator, R.id.switch_keyboard, R.id.switch_logging, R.id.switch_quick_reconnect,
                R.id.switch_keep_screen_awake};
        // The on and off arrays mirror the check() calls made before the first visit.
        for (int id : on) assertTrue(((CompoundButton) again.findViewById(id)).isChecked());
        for (int id : off) assertFalse(((CompoundButton) again.findViewById(id)).isChecked());
        assertEquals(8, ((SeekBar) again.findViewById(R.id.sb_font_size)).getProgress());
        assertEquals("my.scan", ((EditText) again.findViewById(R.id.edit_scanner_action)).getText().toString());
        assertEquals("payload", ((EditText) again.findViewById(R.id.edit_scanner_data)).getText().toString());
    }

    @Test
    public void themeTabSavesAppliesAndDeletesCustomPreset() {
        // Opens Settings from LoginActivity, a second entry point that has the same Settings menu
        // item.
        SettingActivity s = openSettings(Robolectric.buildActivity(LoginActivity.class).setup().get());
        ((TabLayout) s.findViewById(R.id.tabs)).getTabAt(1).select();
        assertEquals(View.VISIBLE, s.findViewById(R.id.themeLayout).getVisibility());
        Spinner presets = s.findViewById(R.id.spinner_preset);

        // a built-in preset is applied at once, and its options are locked
        presets.setSelection(1);
        idle();
        assertEquals(Color.parseColor("#3098d9"), prefs.getInt("hfBgColor"));
        assertEquals(1, prefs.getInt("preset"));
        assertFalse(s.findViewById(R.id.spinner_textfield_style).isEnabled());

        // Custom: pick the seven colours and two styles, then save under a new name
        presets.setSelection(3);
        idle();
        assertTrue(s.findViewById(R.id.spinner_textfield_style).isEnabled());
        int[] buttons = {R.id.header_footer_bg_color, R.id.header_footer_text_color, R.id.body_bg_color,
                R.id.body_text_color, R.id.button_color, R.id.button_text_color, R.id.body_bg_color_bottom};
        // Each colour button opens a ColorPickerDialog tagged "color-picker-dialog". The test then
        // calls onColorSelected itself with dialog id i + 1 and colour 0xFF000010 + i, so button i
        // gets its own colour: the header and footer background gets 0xFF000010 and the bottom
        // body background gets 0xFF000016.
        for (int i = 0; i < buttons.length; i++) {
            s.findViewById(buttons[i]).performClick();
            idle();
            assertTrue(s.getSupportFragmentManager().findFragmentByTag("color-picker-dialog") instanceof ColorPickerDialog);
            s.onColorSelected(i + 1, 0xFF000010 + i);
            ((ColorPickerDialog) s.getSupportFragmentManager().findFragmentByTag("color-picker-dialog")).dismiss();
            // Dismissing and running pending transactions removes the fragment, so the next
            // button's lookup finds a newly opened picker rather than the old one.
            s.getSupportFragmentManager().executePendingTransactions();
        }
        ((Spinner) s.findViewById(R.id.spinner_textfield_style)).setSelection(2);
        ((Spinner) s.findViewById(R.id.spinner_menu_style)).setSelection(1);
        // Save asks for a name in an AlertDialog, which answer() fills in and confirms.
        s.findViewById(R.id.btn_save_preset).performClick();
        idle();
        answer("Night");

        DeviceConfig night = preset("Night");
        assertEquals(0xFF000010, night.getHfBgColor());
        assertEquals(0xFF000016, night.getBodyBgColorBottom());
        // The new preset is added after the four built-in entries, so it sits at position 4 and
        // becomes the selection.
        assertEquals("Night", presets.getSelectedItem().toString());
        assertEquals(4, prefs.getInt("preset"));
        String[] keys = {"hfBgColor", "hfTextColor", "bodyBgColor", "bodyTextColor", "buttonColor", "buttonTextColor", "bodyBgColorBottom"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], 0xFF000010 + i, prefs.getInt(keys[i]));
        }
        assertEquals(2, prefs.getInt("textfield_style"));
        assertEquals(1, prefs.getInt("menu_style"));

        // another preset, then the stored one again
        presets.setSelection(0);
        idle();
        assertEquals(Color.WHITE, prefs.getInt("hfBgColor"));
        presets.setSelection(4);
        idle();
        assertEquals(0xFF000010, prefs.getInt("hfBgColor"));
        assertEquals(2, prefs.getInt("textfield_style"));

        // delete after confirming
        s.findViewById(R.id.btn_delete_preset).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(preset("Night"));
        // Only the four built-in entries remain once the saved preset is deleted.
        assertEquals(4, presets.getCount());

        s.onBackPressed();
        assertTrue(s.isFinishing());
        assertTrue(FlexiActivity.reloadOnResume);
    }

    @Test
    public void scannerIndicatorMustBeAnAsciiCode() {
        SettingActivity s = openSettings(Robolectric.buildActivity(LoginActivity.class).setup().get());
        EditText indicator = s.findViewById(R.id.edit_scanner_indicator);
        // 128 is one above the accepted range and -1 one below it; the empty string and "x" are
        // not numbers. Each one keeps Settings open and shows a dialog. The dialog is dismissed so
        // that the next value's isShowing check sees only the dialog that value opened.
        for (String refused : new String[]{"128", "-1", "", "x"}) {
            indicator.setText(refused);
            s.onBackPressed();
            assertFalse(refused, s.isFinishing());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // 127 is the highest accepted code, and it is saved when Settings closes.
        indicator.setText("127");
        s.onBackPressed();
        assertTrue(s.isFinishing());
        assertEquals("127", prefs.getScanIndicator());
    }

    @Test
    public void adminPasswordChangeNeedsTheOldOne() {
        SettingActivity s = openSettings(Robolectric.buildActivity(LoginActivity.class).setup().get());
        s.findViewById(R.id.btn_change_admin_pass).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText oldPass = dialog.findViewById(R.id.dialog_old_pass);
        EditText newPass = dialog.findViewById(R.id.dialog_new_pass);

        oldPass.setText("system"); // no password is built in: the first one is set with an empty old one
        newPass.setText("s3cret");
        dialog.findViewById(R.id.dialog_ok).performClick();
        // A wrong old password marks the old field with an error, leaves the dialog open and keeps
        // the stored password empty.
        assertNotNull(oldPass.getError());
        assertTrue(dialog.isShowing());
        assertEquals("", prefs.getAdminPass());

        oldPass.setText("");
        // A new password of spaces only is refused like an empty one.
        newPass.setText("  ");
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertNotNull(newPass.getError());
        assertEquals("", prefs.getAdminPass());

        // The old field is still empty, which matches the empty stored password, so this change
        // succeeds and closes the dialog.
        newPass.setText("s3cret");
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("s3cret", prefs.getAdminPass());
    }

    @Test
    public void presetNamesMustBeNewAndBuiltInsStay() {
        SettingActivity s = openSettings(Robolectric.buildActivity(LoginActivity.class).setup().get());
        Spinner presets = s.findViewById(R.id.spinner_preset);
        presets.setSelection(3);
        idle();
        s.findViewById(R.id.btn_save_preset).performClick();
        idle();
        // The same dialog stays open after the empty name, so the next answer() types into it
        // again.
        AlertDialog dialog = answer("");
        assertTrue(dialog.isShowing());
        assertEquals("Cannot be empty!", find(dialog.getWindow().getDecorView(), EditText.class).getError().toString());
        answer("Night");
        assertFalse(dialog.isShowing());

        // Saving a second custom preset under the name already used is refused.
        presets.setSelection(3);
        idle();
        s.findViewById(R.id.btn_save_preset).performClick();
        idle();
        dialog = answer("Night");
        assertEquals("Name already exist!", find(dialog.getWindow().getDecorView(), EditText.class).getError().toString());
        // names are compared exactly
        answer("night");
        assertFalse(dialog.isShowing());
        // Exactly two rows exist, Night and night; the built-in presets are not rows in this
        // store.
        assertEquals(2, BaseApp.getInstance().getRealm().where(DeviceConfig.class).findAll().size());

        // Positions 0 and 3, a built-in preset and Custom, cannot be deleted. No confirmation
        // dialog opens, so the latest dialog is the same object as before, and a toast names the
        // preset.
        for (int builtIn : new int[]{0, 3}) {
            presets.setSelection(builtIn);
            idle();
            Dialog before = ShadowDialog.getLatestDialog();
            s.findViewById(R.id.btn_delete_preset).performClick();
            idle();
            assertSame(before, ShadowDialog.getLatestDialog());
            assertEquals(presets.getSelectedItem() + " Preset cannot be deleted", ShadowToast.getTextOfLatestToast());
        }
    }
}
