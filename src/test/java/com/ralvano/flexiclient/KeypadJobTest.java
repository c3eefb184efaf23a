/*
 * Checks the on-screen keypad against real text fields under Robolectric in landscape. The first
 * test types into a field of a device job screen with gaps between keys, then sends with enter and
 * reads back what the job sent. The other tests build a bare activity holding one field and one
 * keypad, and press keys with no gaps, so a repeated key cycles through its characters. Every test
 * requests focus and then sets Robolectric's current focus by hand, because the keypad types into
 * the focused view. Delete is driven with raw touch events rather than clicks.
 */
package com.ralvano.flexiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ralvano.flexiclient.support.AppPreferences;
import com.ralvano.flexiclient.view.KeyboardView;
import com.ralvano.flexiclient.view.MWAEditText;
import com.ralvano.flexiclient.view.MWAKeyboardView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J11: the on-screen keypad shown in landscape, typing into the focused field. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class KeypadJobTest {

    /** A key press by hand: slower than a scanner's 50 ms between characters. */
    private static void press(View keypad, int key) throws InterruptedException {
        keypad.findViewById(key).performClick();
        Thread.sleep(60);
    }

    /**
     * Presses delete as a finger would, with a down and then an up 50 ms later in event time. On
     * the delete key this removes one character, as the first test shows by turning "12" into "1".
     */
    private static void pressDelete(View keypad) throws InterruptedException {
        View delete = keypad.findViewById(R.id.mwa_keyboard_delete);
        long t = SystemClock.uptimeMillis();
        delete.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        delete.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Thread.sleep(60);
    }

    @Test
    public void keypadTypesIntoTheFocusedFieldAndEnterSubmits() throws Exception {
        // The setting is stored before the job screen opens, and the visibility check below
        // expects the keypad to be shown.
        new AppPreferences(RuntimeEnvironment.getApplication()).putBoolean("virtual_keyboard", true);
        DeviceJobs jobs = DeviceJobs.open("COMPONENTS", "All components");
        try {
            MWAKeyboardView keypad = jobs.activity.findViewById(R.id.virtual_keyboard);
            assertEquals(View.VISIBLE, keypad.getVisibility());
            MWAEditText name = jobs.field("NAME");
            name.requestFocus();
            shadowOf(jobs.activity).setCurrentFocus(name); // Robolectric's Activity.getCurrentFocus() reports only this
            // Leaves the same gap before the first key as between later keys, so no key follows an
            // earlier change at scanner speed.
            Thread.sleep(60);
            press(keypad, R.id.mwa_keyboard_1);
            press(keypad, R.id.mwa_keyboard_2);
            pressDelete(keypad);
            press(keypad, R.id.mwa_keyboard_11);
            press(keypad, R.id.mwa_keyboard_5);
            // Traced: 1 and 2 give "12", delete leaves "1", key 11 is the digit 0 and gives "10",
            // and 5 gives "105".
            assertEquals("105", name.getText().toString());

            // The mark limits reading to messages sent after this point, so only what enter sends
            // is checked.
            int mark = jobs.mark();
            press(keypad, R.id.mwa_keyboard_enter);
            JSONObject sent = jobs.sentSince(mark, 15);
            assertEquals("105", sent.getString("value"));
            assertEquals("NAME", sent.getString("source"));
            // The 60 ms gaps between keys keep the input counted as typed, so the scan flag is
            // false.
            assertFalse(sent.getBoolean("scan"));

            press(keypad, R.id.btn_clear);
            assertEquals("", name.getText().toString());
        } finally {
            // Closing in finally ends the job screen even when an assertion above fails.
            jobs.close();
        }
    }

    @Test
    public void symbolAndLetterKeysCycleOnQuickPresses() {
        new AppPreferences(RuntimeEnvironment.getApplication()).putString("keyboard_type", "t9");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        MWAKeyboardView keypad = new MWAKeyboardView(activity, null);
        // The keypad is given the activity whose current focus it types into, and the shadow call
        // below sets that focus.
        keypad.setActivity(activity);
        android.widget.LinearLayout screen = new android.widget.LinearLayout(activity);
        screen.addView(field);
        screen.addView(keypad);
        activity.setContentView(screen);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);

        // number mode: SYM cycles - . , on quick presses; 0 is a digit
        keypad.findViewById(R.id.mwa_keyboard_10).performClick();
        keypad.findViewById(R.id.mwa_keyboard_10).performClick();
        keypad.findViewById(R.id.mwa_keyboard_10).performClick();
        keypad.findViewById(R.id.mwa_keyboard_11).performClick();
        // With no pauses, the three SYM presses are one character cycling from - to . to ,, and
        // key 11 then adds the digit 0, giving ",0".
        assertEquals(",0", field.getText().toString());

        // T9 text mode: 2 2 2 gives c, a fourth quick press wraps to a; 7 has four letters; 11 is a space
        keypad.findViewById(R.id.mwa_keyboard_inputmode).performClick();
        // Clears the number-mode output so the T9 checks see only their own letters.
        field.setText("");
        for (int i = 0; i < 3; i++) keypad.findViewById(R.id.mwa_keyboard_2).performClick();
        assertEquals("c", field.getText().toString());
        keypad.findViewById(R.id.mwa_keyboard_2).performClick();
        assertEquals("a", field.getText().toString());
        keypad.findViewById(R.id.mwa_keyboard_11).performClick();
        // A different key starts a new letter instead of cycling the last one. The space from key
        // 11 and then the fourth letter on key 7, s, give "a s".
        for (int i = 0; i < 4; i++) keypad.findViewById(R.id.mwa_keyboard_7).performClick();
        assertEquals("a s", field.getText().toString());

        // back to digits
        keypad.findViewById(R.id.mwa_keyboard_inputmode).performClick();
        keypad.findViewById(R.id.mwa_keyboard_9).performClick();
        assertEquals("a s9", field.getText().toString());

        // a 13th quick SYM press puts % where the cursor is, and typing goes on from there
        field.setText("ab");
        field.setSelection(1);
        // All thirteen quick presses cycle one character in place at the cursor, so the text grows
        // by one character, not by thirteen.
        for (int i = 0; i < 13; i++) keypad.findViewById(R.id.mwa_keyboard_10).performClick();
        keypad.findViewById(R.id.mwa_keyboard_9).performClick();
        // The 9 goes in after that character and before b, giving "a%9b".
        assertEquals("a%9b", field.getText().toString());
    }

    @Test
    public void deleteAndEnterWithNoFocusOrACancelledTouch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The same delete and enter checks run on both keypad views, each with its own key ids.
        // Only MWAKeyboardView is given the activity.
        MWAKeyboardView keypad = new MWAKeyboardView(activity, null);
        keypad.setActivity(activity);
        deleteAndEnter(activity, keypad, R.id.mwa_keyboard_delete, R.id.mwa_keyboard_enter);
        deleteAndEnter(activity, new KeyboardView(activity, null), R.id.keyboard_delete, R.id.keyboard_enter);
    }

    private static void deleteAndEnter(Activity activity, View keypad, int deleteKey, int enterKey) {
        EditText field = new EditText(activity); // multi-line: an enter is a new line
        android.widget.LinearLayout screen = new android.widget.LinearLayout(activity);
        screen.addView(field);
        screen.addView(keypad);
        activity.setContentView(screen);
        View delete = keypad.findViewById(deleteKey);
        long t = SystemClock.uptimeMillis();

        // nothing focused: delete and enter have nowhere to go
        shadowOf(activity).setCurrentFocus(null);
        delete.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        delete.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        keypad.findViewById(enterKey).performClick();

        // a held delete whose touch is cancelled stops repeating; enter gives one new line
        field.setText("abcdef");
        field.setSelection(6);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        // The down press alone removes f. A cancel arrives 50 ms later instead of an up.
        delete.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
        delete.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        // Advancing the main looper by a full second runs any repeat deletes still scheduled.
        // Because the repeat has stopped, only one character is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        keypad.findViewById(enterKey).performClick();
        // "abcdef" without the f, plus the new line from enter.
        assertEquals("abcde\n", field.getText().toString());
    }
}
