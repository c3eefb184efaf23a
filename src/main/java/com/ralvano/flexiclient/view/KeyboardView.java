/*
 * Builds a phone-style keypad from the keyboard layout and turns its button presses into synthetic
 * key events for the focused view or the hosting Activity. initView inflates and attaches the
 * layout, bindListeners wires the panel's buttons to onKeyPressed, and onKeyPressed dispatches on
 * inputMode to handleNumberKey or handleTextKey. Both handlers share lastButton, pressCount and
 * lastPressTime to spot a quick repeat of the same key, erase the character just sent and emit the
 * next code in that key's cycle. toggleInputMode switches between number and text labels through
 * refreshLabels, and the static capsLock flag decides whether letters are sent between Left Shift
 * down and up events.
 */
package com.ralvano.flexiclient.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralvano.flexiclient.R;

import java.util.Date;
import java.util.HashMap;

public class KeyboardView extends LinearLayout {

    /**
     * Static, so every KeyboardView in the process shares one caps state; handleTextKey flips it
     * through keyboard_10 in text mode, and both setTextLabels and letter sending read it.
     */
    static boolean capsLock;
    /**
     * Symbol cycle for keyboard_1 in text mode and keyboard_10 in number mode, walked in order by
     * quick repeated presses, with index 0 sent on a first press. It must stay the same length as
     * shiftFlags (14 each), because both are indexed by the same pressCount.
     */
    static final int[] keyCodes1 = new int[]{KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_COMMA, KeyEvent.KEYCODE_MINUS,
            KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_SLASH, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_SLASH, KeyEvent.KEYCODE_6,
            KeyEvent.KEYCODE_GRAVE, KeyEvent.KEYCODE_MINUS, KeyEvent.KEYCODE_SEMICOLON, KeyEvent.KEYCODE_9,
            KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_3};
    /**
     * Parallel to keyCodes1: true at index i means Left Shift goes down before keyCodes1[i] and up
     * after it. It is read only together with keyCodes1, never with the letter arrays.
     */
    static final boolean[] shiftFlags = new boolean[]{false, false, false, true, true, true, false, true, true, true, true, true, true, true};
    /**
     * Letter cycles for keys 2 to 9, in the order quick repeats walk through them; most hold three
     * codes, while keys 7 and 9 hold four.
     */
    static final int[] keyCodes2 = new int[]{KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_C};
    static final int[] keyCodes3 = new int[]{KeyEvent.KEYCODE_D, KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_F};
    static final int[] keyCodes4 = new int[]{KeyEvent.KEYCODE_G, KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_I};
    static final int[] keyCodes5 = new int[]{KeyEvent.KEYCODE_J, KeyEvent.KEYCODE_K, KeyEvent.KEYCODE_L};
    static final int[] keyCodes6 = new int[]{KeyEvent.KEYCODE_M, KeyEvent.KEYCODE_N, KeyEvent.KEYCODE_O};
    static final int[] keyCodes7 = new int[]{KeyEvent.KEYCODE_P, KeyEvent.KEYCODE_Q, KeyEvent.KEYCODE_R, KeyEvent.KEYCODE_S};
    static final int[] keyCodes8 = new int[]{KeyEvent.KEYCODE_T, KeyEvent.KEYCODE_U, KeyEvent.KEYCODE_V};
    static final int[] keyCodes9 = new int[]{KeyEvent.KEYCODE_W, KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_Y, KeyEvent.KEYCODE_Z};

    /**
     * Filled once by the static block below. handleTextKey treats any view id without an entry,
     * such as keyboard_10 to keyboard_12, as a special key rather than a multi-tap key.
     */
    static HashMap<Integer, int[]> buttonKeyCodes = new HashMap<>();

    static {
        buttonKeyCodes.put(R.id.keyboard_1, keyCodes1);
        buttonKeyCodes.put(R.id.keyboard_2, keyCodes2);
        buttonKeyCodes.put(R.id.keyboard_3, keyCodes3);
        buttonKeyCodes.put(R.id.keyboard_4, keyCodes4);
        buttonKeyCodes.put(R.id.keyboard_5, keyCodes5);
        buttonKeyCodes.put(R.id.keyboard_6, keyCodes6);
        buttonKeyCodes.put(R.id.keyboard_7, keyCodes7);
        buttonKeyCodes.put(R.id.keyboard_8, keyCodes8);
        buttonKeyCodes.put(R.id.keyboard_9, keyCodes9);
    }

    /**
     * Root of the inflated layout; bindListeners searches it for the keys and for the delete,
     * enter and mode buttons.
     */
    View keyboardLayout;
    enum InputMode {
        Number,
        Text,
        Icon
    }
    /**
     * Starts as Number in initView. In Icon mode onKeyPressed sends nothing and refreshLabels
     * changes no label.
     */
    InputMode inputMode;
    /**
     * A press counts as a repeat only when it hits the same Button instance as lastButton less
     * than 1000 ms after lastPressTime. After each handled press, pressCount is the cycle index
     * the next quick repeat will send.
     */
    Button lastButton;
    int pressCount;
    /**
     * Milliseconds since the epoch, from new Date().getTime(), taken at the end of each handled
     * key press.
     */
    long lastPressTime;

    /**
     * The only constructor, the one layout inflation calls; all setup happens in initView.
     */
    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so no parent layout params are applied; the next line gives
        // it MATCH_PARENT in both directions instead.
        keyboardLayout = inflater.inflate(R.layout.keyboard, null);
        keyboardLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Must come before setNumberLabels, which finds the keys through this view's own
        // findViewById and so only sees them once the layout is a child.
        addView(keyboardLayout);
        inputMode = InputMode.Number;
        bindListeners();
        setNumberLabels();
    }

    /**
     * Attaches onKeyPressed only to Buttons that are direct children of a LinearLayout that is
     * itself a direct child of keyboard_dynamic_panel; Buttons nested deeper or placed straight in
     * the panel get no listener. Delete, enter and mode are wired separately by id.
     */
    protected void bindListeners() {
        LinearLayout dynamicPanel = (LinearLayout) keyboardLayout.findViewById(R.id.keyboard_dynamic_panel);
        for(int i=0;i<dynamicPanel.getChildCount();i++) {
            View view = dynamicPanel.getChildAt(i);
            if (view instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout)view;
                for(int l=0;l<layout.getChildCount();l++) {
                    view = layout.getChildAt(l);
                    if (view instanceof Button) {
                        Button button = (Button)view;
                        button.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onKeyPressed(v);
                            }
                        });
                    }
                }
            }
        }
        Button deleteButton = (Button) keyboardLayout.findViewById(R.id.keyboard_delete);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Press-and-hold repeat for delete: ACTION_DOWN sends one backspace at once, then
        // repeatRunnable starts after 400 ms and re-posts itself every 150 ms until ACTION_UP or
        // ACTION_CANCEL removes it. Holding for one second gives backspaces at about 0, 400, 550,
        // 700, 850 and 1000 ms.
        deleteButton.setOnTouchListener(new OnTouchListener() {
            // Non-null exactly while a hold is active; the checks on DOWN and UP use it to ignore
            // a second DOWN during a hold and an UP with no hold.
            Handler handler;
            Runnable repeatRunnable = new Runnable() {
                @Override
                public void run() {
                    sendBackspace();
                    System.out.println("Performing action...");
                    handler.postDelayed(this, 150);
                }
            };
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN :
                        if (handler != null) {
                            return true;
                        }
                        sendBackspace();
                        // A Handler built with no arguments binds to the current thread's Looper,
                        // so the repeats run on the thread that delivered the touch.
                        handler = new Handler();
                        handler.postDelayed(repeatRunnable, 400);
                        break;
                    case MotionEvent.ACTION_UP :
                    case MotionEvent.ACTION_CANCEL :
                        if (handler == null) {
                            return true;
                        }
                        handler.removeCallbacks(repeatRunnable);
                        handler = null;
                        break;
                }
                // Returning false lets the button's own touch handling continue; only the two
                // guard branches return true to swallow the event.
                return false;
            }
        });
        Button enterButton = (Button) keyboardLayout.findViewById(R.id.keyboard_enter);
        enterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEnter(v);
            }
        });
        Button modeButton = (Button) keyboardLayout.findViewById(R.id.keyboard_inputmode);
        modeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleInputMode(v);
            }
        });
    }

    /**
     * Sends a Delete key-down straight to the focused view, whatever its type; with no focused
     * view the press is dropped. The view's Context must be an Activity, or the cast throws.
     */
    protected void sendBackspace() {
        View focus = ((Activity) getContext()).getCurrentFocus();
        if (focus != null) {
            focus.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
    }

    /**
     * Same dispatch as sendBackspace, with the Enter key code.
     */
    protected void sendEnter(View view) {
        View focus = ((Activity) getContext()).getCurrentFocus();
        if (focus != null) {
            focus.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        }
    }

    protected void toggleInputMode(View view) {
        if (inputMode == InputMode.Number) {
            // Entering Text mode labels the mode button 123, the mode the next tap returns to.
            inputMode = InputMode.Text;
            ((Button) view).setText("123");
        } else if (inputMode == InputMode.Text) {
            inputMode = InputMode.Number;
            ((Button) view).setText("ABC");
        } else if (inputMode == InputMode.Icon) {
            inputMode = InputMode.Number;
            ((Button) view).setText("123");
        }
        // Relabels the keys for the new mode; the multi-tap fields keep their values across the
        // switch.
        refreshLabels();
    }

    /**
     * Looks up focus once and hands it on; the Activity cast has the same precondition as in
     * sendBackspace.
     */
    protected void onKeyPressed(View view) {
        View focus = ((Activity) getContext()).getCurrentFocus();
        if (inputMode == InputMode.Number) {
            handleNumberKey(view, focus);
        } else if (inputMode == InputMode.Text) {
            handleTextKey(view, focus);
        }
    }

    /**
     * Number mode: keys send the digit on their label, keyboard_12 sends a space and keyboard_10
     * multi-taps through keyCodes1. Events go to the focused view only when it is an MWAEditText,
     * otherwise to the Activity, which implements KeyEvent.Callback. Only key-down events are
     * sent, apart from the Shift release around shifted symbols.
     */
    protected void handleNumberKey(View view, View focus) {
        Activity activity = (Activity)getContext();
        KeyEvent.Callback target = activity;
        if (focus instanceof MWAEditText) {
            target = focus;
        }
        switch (view.getId()) {
            case R.id.keyboard_1:
                target.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
                break;
            case R.id.keyboard_10:
                // repeated presses within a second replace the last symbol with the next one
                if (lastButton != null && lastButton.getId() == R.id.keyboard_10 && new Date().getTime() - lastPressTime < 1000) {
                    target.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    // Wraps after the last symbol: the 14th quick press sends keyCodes1[13] and
                    // leaves pressCount at 14, so the 15th finds pressCount equal to the length,
                    // resets to 0 and sends keyCodes1[0] again.
                    if (pressCount == keyCodes1.length) {
                        pressCount = 0;
                    }
                    if (shiftFlags[pressCount]) {
                        target.onKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
                    }
                    target.onKeyDown(keyCodes1[pressCount], new KeyEvent(KeyEvent.ACTION_DOWN, keyCodes1[pressCount]));
                    if (shiftFlags[pressCount]) {
                        target.onKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
                    }
                    break;
                }
                // A first press, or one after a pause or another key, sends keyCodes1[0]; the
                // update below then sets pressCount to 1, so a quick second press deletes it and
                // sends keyCodes1[1].
                target.onKeyDown(keyCodes1[0], new KeyEvent(KeyEvent.ACTION_DOWN, keyCodes1[0]));
                break;
            case R.id.keyboard_11:
                target.onKeyDown(KeyEvent.KEYCODE_0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
                break;
            case R.id.keyboard_12:
                target.onKeyDown(KeyEvent.KEYCODE_SPACE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
                break;
            case R.id.keyboard_2:
                target.onKeyDown(KeyEvent.KEYCODE_2, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2));
                break;
            case R.id.keyboard_3:
                target.onKeyDown(KeyEvent.KEYCODE_3, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3));
                break;
            case R.id.keyboard_4:
                target.onKeyDown(KeyEvent.KEYCODE_4, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4));
                break;
            case R.id.keyboard_5:
                target.onKeyDown(KeyEvent.KEYCODE_5, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
                break;
            case R.id.keyboard_6:
                target.onKeyDown(KeyEvent.KEYCODE_6, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6));
                break;
            case R.id.keyboard_7:
                target.onKeyDown(KeyEvent.KEYCODE_7, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
                break;
            case R.id.keyboard_8:
                target.onKeyDown(KeyEvent.KEYCODE_8, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8));
                break;
            case R.id.keyboard_9:
                target.onKeyDown(KeyEvent.KEYCODE_9, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9));
                break;
        }
        // Runs for every key, not only keyboard_10, so a quick repeat of any digit also advances
        // pressCount; in this method only keyboard_10 reads it. The reference comparison works
        // because each key is a single Button instance.
        if (lastButton == view && new Date().getTime() - lastPressTime < 1000) {
            pressCount++;
        } else {
            pressCount = 1;
        }
        // The cast holds because bindListeners attaches onKeyPressed only to Buttons.
        lastButton = (Button) view;
        lastPressTime = new Date().getTime();
    }

    /**
     * Text mode: keys with a buttonKeyCodes entry multi-tap through their cycle, keyboard_10
     * toggles capsLock and relabels, keyboard_12 sends a space, and any other unmapped key sends
     * nothing but still updates the repeat state below. Targeting follows the same
     * MWAEditText-or-Activity rule as handleNumberKey.
     */
    protected void handleTextKey(View view, View focus) {
        Activity activity = (Activity)getContext();
        KeyEvent.Callback target = activity;
        if (focus instanceof MWAEditText) {
            target = focus;
        }
        int[] allCodes = buttonKeyCodes.get(view.getId());
        if (allCodes == null) {
            switch (view.getId()) {
                case R.id.keyboard_10:
                    capsLock = !capsLock;
                    refreshLabels();
                    break;
                case R.id.keyboard_12:
                    target.onKeyDown(KeyEvent.KEYCODE_SPACE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
                    break;
            }
        } else {
            // A quick repeat first erases the last character with Delete, so the key replaces it.
            // For keyboard_2 with three codes, quick taps send A, B, C; the fourth finds
            // pressCount 3, wraps to 0 and sends A again.
            if (lastButton != null && lastButton == view && new Date().getTime() - lastPressTime < 1000) {
                target.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                if (pressCount >= allCodes.length) {
                    pressCount = 0;
                }
            } else {
                // A fresh press always starts at the first code of the cycle.
                pressCount = 0;
            }
            // keyboard_1 holds symbols, so its shifting follows shiftFlags and ignores capsLock.
            if (view.getId() == R.id.keyboard_1) {
                if (shiftFlags[pressCount]) {
                    target.onKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
                }
                target.onKeyDown(allCodes[pressCount], new KeyEvent(KeyEvent.ACTION_DOWN, allCodes[pressCount]));
                if (shiftFlags[pressCount]) {
                    target.onKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
                }
            } else {
                // Caps applies to letter keys only: with capsLock on, each letter is sent between
                // a Left Shift down and a Left Shift up.
                if (capsLock) {
                    target.onKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
                }
                target.onKeyDown(allCodes[pressCount], new KeyEvent(KeyEvent.ACTION_DOWN, allCodes[pressCount]));
                if (capsLock) {
                    target.onKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
                }
            }
        }
        // Same repeat bookkeeping as in handleNumberKey; because it runs after the send,
        // pressCount ends one past the index just sent.
        if (lastButton == view && new Date().getTime() - lastPressTime < 1000) {
            pressCount++;
        } else {
            pressCount = 1;
        }
        lastButton = (Button) view;
        lastPressTime = new Date().getTime();
    }

    /**
     * Icon mode leaves every label as it is.
     */
    protected void refreshLabels() {
        if (inputMode == InputMode.Number) {
            setNumberLabels();
        } else if (inputMode == InputMode.Text) {
            setTextLabels();
        } else if (inputMode == InputMode.Icon) {
        }
    }

    /**
     * Digit labels for keys 1 to 9 and 11; keyboard_10 and keyboard_12 get the Icon and Space
     * labels.
     */
    protected void setNumberLabels() {
        Button button = (Button) findViewById(R.id.keyboard_1);
        button.setText("1");
        button = (Button) findViewById(R.id.keyboard_2);
        button.setText("2");
        button = (Button) findViewById(R.id.keyboard_3);
        button.setText("3");
        button = (Button) findViewById(R.id.keyboard_4);
        button.setText("4");
        button = (Button) findViewById(R.id.keyboard_5);
        button.setText("5");
        button = (Button) findViewById(R.id.keyboard_6);
        button.setText("6");
        button = (Button) findViewById(R.id.keyboard_7);
        button.setText("7");
        button = (Button) findViewById(R.id.keyboard_8);
        button.setText("8");
        button = (Button) findViewById(R.id.keyboard_9);
        button.setText("9");
        button = (Button) findViewById(R.id.keyboard_10);
        button.setText("Icon");
        button = (Button) findViewById(R.id.keyboard_11);
        button.setText("0");
        button = (Button) findViewById(R.id.keyboard_12);
        button.setText("Space");
    }

    /**
     * Letter labels follow capsLock and list each key's cycle in order, for example keyboard_7
     * reads pqrs for keyCodes7. keyboard_10 shows CAP or cap to mirror the caps state it toggles,
     * and keyboard_11 sends nothing in this mode.
     */
    protected void setTextLabels() {
        Button button = (Button) findViewById(R.id.keyboard_1);
        button.setText(".,!");
        Button button1 = (Button) findViewById(R.id.keyboard_2);
        Button button2 = (Button) findViewById(R.id.keyboard_3);
        Button button3 = (Button) findViewById(R.id.keyboard_4);
        Button button4 = (Button) findViewById(R.id.keyboard_5);
        Button button5 = (Button) findViewById(R.id.keyboard_6);
        Button button6 = (Button) findViewById(R.id.keyboard_7);
        Button button7 = (Button) findViewById(R.id.keyboard_8);
        Button button8 = (Button) findViewById(R.id.keyboard_9);
        Button button9 = (Button) findViewById(R.id.keyboard_10);
        button = (Button) findViewById(R.id.keyboard_11);
        button.setText("| |");
        button = (Button) findViewById(R.id.keyboard_12);
        button.setText("Space");
        if (capsLock) {
            button1.setText("ABC");
            button2.setText("DEF");
            button3.setText("GHI");
            button4.setText("JKL");
            button5.setText("MNO");
            button6.setText("PQRS");
            button7.setText("TUV");
            button8.setText("WXYZ");
            button9.setText("CAP");
        } else {
            button1.setText("abc");
            button2.setText("def");
            button3.setText("ghi");
            button4.setText("jkl");
            button5.setText("mno");
            button6.setText("pqrs");
            button7.setText("tuv");
            button8.setText("wxyz");
            button9.setText("cap");
        }
    }

}
