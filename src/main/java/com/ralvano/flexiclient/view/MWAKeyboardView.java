/*
 * On-screen keypad that turns taps into key events for the host activity's focused view.
 * Construction inflates the layout, routes each button in the dynamic panel's rows to onKeyClick,
 * and starts in Number mode. Number mode sends digits and a cycling symbol key. Text mode, entered
 * only when the keyboard_type preference is "t9", cycles letters: a repeat tap on one button
 * within 1000 ms deletes the last character and sends the next code from that button's array.
 * lastButton, lastPressTime and pressCount keep this tap state between calls, and setActivity is
 * needed before enter or clear is used.
 */
package com.ralvano.flexiclient.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralvano.flexiclient.R;
import com.ralvano.flexiclient.support.AppPreferences;

import java.util.Date;
import java.util.HashMap;

public class MWAKeyboardView extends LinearLayout {

    /**
     * No code here ever switches to Icon; in that mode refreshLabels draws nothing and onKeyClick
     * ignores taps.
     */
    enum KeyboardMode {
        Number, Text, Icon
    }

    /**
     * Starts as Number in initView; only toggleInputMode changes it.
     */
    KeyboardMode mode;
    View rootView;

    /**
     * Tap state shared by both modes: the previous keypad button, its press time in epoch
     * milliseconds, and the count of quick taps in a row. Only the onKeyClick paths update this
     * state; delete, enter, clear and toggleInputMode leave it alone.
     */
    Button lastButton;
    long lastPressTime;
    int pressCount;

    /**
     * Set only through setActivity and read by the clear button and sendEnter; the other paths
     * cast getContext to Activity instead.
     */
    Activity activity;

    /**
     * Fetched in the constructor and used only to toggle the system soft keyboard when t9 is not
     * selected.
     */
    InputMethodManager inputMethodManager;

    static int defaultHeight = 220;

    /**
     * Twelve symbol codes, cycled by SYM in Number mode and by button 1 in Text mode.
     * shiftRequired must keep the same length and order, since both arrays are indexed with
     * pressCount.
     */
    static final int[] key1Codes = {
        KeyEvent.KEYCODE_MINUS,
        KeyEvent.KEYCODE_PERIOD,
        KeyEvent.KEYCODE_COMMA,
        KeyEvent.KEYCODE_EQUALS,
        KeyEvent.KEYCODE_SLASH,
        KeyEvent.KEYCODE_APOSTROPHE,
        KeyEvent.KEYCODE_AT,
        KeyEvent.KEYCODE_GRAVE,
        KeyEvent.KEYCODE_SEMICOLON,
        KeyEvent.KEYCODE_LEFT_BRACKET,
        KeyEvent.KEYCODE_RIGHT_BRACKET,
		KeyEvent.KEYCODE_PLUS
    };

    // whether the symbol at the same index in key1Codes is sent with shift
    static final boolean[] shiftRequired = new boolean[] {
            false,
            false,
            false,
            true,
            false,
            true,
            true,
            true,
            true,
            true,
            true,
            true
    };

    /**
     * Letter arrays for buttons 2 to 9, with three or four codes each; the length of each array
     * sets where a Text-mode tap cycle wraps.
     */
    static final int[] key2Codes = {
        KeyEvent.KEYCODE_A, //a
        KeyEvent.KEYCODE_B, //b
        KeyEvent.KEYCODE_C, //c
    };
    static final int[] key3Codes = {
        KeyEvent.KEYCODE_D, //d
        KeyEvent.KEYCODE_E, //e
        KeyEvent.KEYCODE_F, //f
    };

    static final int[] key4Codes = {
        KeyEvent.KEYCODE_G, //g
        KeyEvent.KEYCODE_H, //h
        KeyEvent.KEYCODE_I, //i
    };

    static final int[] key5Codes = {
        KeyEvent.KEYCODE_J, //j
        KeyEvent.KEYCODE_K, //k
        KeyEvent.KEYCODE_L, //l
    };

    static final int[] key6Codes = {
        KeyEvent.KEYCODE_M, //m
        KeyEvent.KEYCODE_N, //n
        KeyEvent.KEYCODE_O, //o
    };

    static final int[] key7Codes = {
        KeyEvent.KEYCODE_P, //p
        KeyEvent.KEYCODE_Q, //q
        KeyEvent.KEYCODE_R, //r
        KeyEvent.KEYCODE_S, //s
    };

    static final int[] key8Codes = {
        KeyEvent.KEYCODE_T, //t
        KeyEvent.KEYCODE_U, //u
        KeyEvent.KEYCODE_V, //v
    };

    static final int[] key9Codes = {
        KeyEvent.KEYCODE_W, //w
        KeyEvent.KEYCODE_X, //x
        KeyEvent.KEYCODE_Y, //y
        KeyEvent.KEYCODE_Z, //z
    };

    /**
     * Static, so it is shared by every keyboard instance; Text-mode button 10 sets it, and
     * showTextLabels clears it right after drawing upper-case labels.
     */
    static boolean shifted = false;
    /**
     * Maps the ids of buttons 1 to 9 to their code arrays and is filled once when the class loads.
     * handleTextKey treats any id missing from the map (10, 11, input mode) as a special key.
     */
    static HashMap<Integer, int[]> buttonCodes = new HashMap<Integer, int[]>();

    static {
        buttonCodes.put(R.id.mwa_keyboard_1, key1Codes);
        buttonCodes.put(R.id.mwa_keyboard_2, key2Codes);
        buttonCodes.put(R.id.mwa_keyboard_3, key3Codes);
        buttonCodes.put(R.id.mwa_keyboard_4, key4Codes);
        buttonCodes.put(R.id.mwa_keyboard_5, key5Codes);
        buttonCodes.put(R.id.mwa_keyboard_6, key6Codes);
        buttonCodes.put(R.id.mwa_keyboard_7, key7Codes);
        buttonCodes.put(R.id.mwa_keyboard_8, key8Codes);
        buttonCodes.put(R.id.mwa_keyboard_9, key9Codes);
    }

    /**
     * This two-argument constructor is the one layout inflation calls for a view declared in XML.
     * The input method manager is fetched before initView so it exists before any listener can
     * fire.
     */
    public MWAKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }

    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the XML root's layout params, so MATCH_PARENT params
        // are set before the view is added.
        rootView = inflater.inflate(R.layout.mwa_keyboard, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
        addView(rootView);

        mode = KeyboardMode.Number;

        // Listeners and labels come after addView, since both look up buttons through rootView or
        // through this layout.
        setupListeners();

        showNumberLabels();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Logs each key code, then passes the event on unchanged.
        Log.i("key pressed", String.valueOf(event.getKeyCode()));

        return super.dispatchKeyEvent(event);
    }

    /**
     * Only Button children of LinearLayout rows inside the dynamic panel go to onKeyClick. The
     * special buttons are wired afterwards, and a later setOnClickListener replaces an earlier
     * one, so those buttons keep their own handlers even if they sit in the panel.
     */
    protected void setupListeners() {
        LinearLayout panel = (LinearLayout) rootView.findViewById(R.id.mwa_keyboard_dynamic_panel);
        LinearLayout row;
        for (int i = 0; i < panel.getChildCount(); i++) {
            View view = panel.getChildAt(i);
            if (view instanceof LinearLayout) {
                row = (LinearLayout) view;
                for (int j = 0; j < row.getChildCount(); j++) {
                    View button = row.getChildAt(j);
                    if (button instanceof Button) {
                        button.setOnClickListener(new OnClickListener() {
                            public void onClick(View v) {
                                onKeyClick(v);
                            }
                        });
                    }
                }
            }
        }

        Button button = (Button) rootView.findViewById(R.id.mwa_keyboard_delete);
        // The click listener does nothing; the touch listener below sends the deletes and returns
        // false, so the button's own press handling still runs.
        button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            }
        });
        button.setOnTouchListener(new View.OnTouchListener() {
            // Non-null while the key is held; a second ACTION_DOWN during a hold is swallowed, so
            // only one repeat chain runs.
            private Handler handler;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        if( handler != null ) return true;
                        // One delete fires right away, the first repeat at 400 ms, then one every
                        // 150 ms; a one-second hold deletes at 0, 400, 550, 700, 850 and 1000 ms,
                        // six in all.
                        sendBackspace();
                        handler = new Handler();
                        handler.postDelayed( repeater, 400);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // An up or cancel with no running chain is swallowed; otherwise the
                        // pending repeat is removed and the hold state is cleared.
                        if( handler == null ) return true;
                            handler.removeCallbacks( repeater );
                            handler = null;

                        break;

                }

                return false;
            }

            // repeats the backspace while the button is held down
            Runnable repeater = new Runnable() {
                @Override
                public void run() {
                    sendBackspace();
                    System.out.println("Performing action..."); // call action
                    // Reposts itself. Only removeCallbacks on ACTION_UP or ACTION_CANCEL ends the
                    // chain.
                    handler.postDelayed( this, 150);
                }
            };

        });

        // Enter and input mode get their listeners here, after the panel loop, so their taps never
        // pass through onKeyClick.
        button = (Button) rootView.findViewById(R.id.mwa_keyboard_enter);
        button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                sendEnter(v);
            }
        });

        button = (Button) rootView.findViewById(R.id.mwa_keyboard_inputmode);
        button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                toggleInputMode(v);
            }
        });

        button = (Button) rootView.findViewById(R.id.btn_clear);
        button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Reads the activity field, so setActivity must have run. Only a focused EditText
                // is emptied; any other focus, or none, leaves all content unchanged and only
                // writes the log line.
                View view = activity.getCurrentFocus();
                if(view instanceof EditText){
                    EditText editText = (EditText)view;
                    editText.setText("");
                }
                Log.e("clearButton", "clicked");
            }
        });


    }

    /**
     * Sends only a key-down to the focused view, and nothing when no view has focus.
     */
    protected void sendBackspace() {
        //get the current focus
        View v = ((Activity) getContext()).getCurrentFocus();

        //send the backspace keydown event
        if (v != null) v.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    /**
     * The parameter is replaced by the current focus. A focused EditText gets a dispatched
     * down/up pair, which also reaches any OnKeyListener set on the field; any other focused view
     * gets a direct onKeyDown.
     */
    protected void sendEnter(View v) {
        // Focus is taken from the context here but from the activity field below; both lookups
        // find the same view only when they refer to the same activity.
        v = ((Activity) getContext()).getCurrentFocus();
        if (v != null && !(v instanceof EditText)) v.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        View view = activity.getCurrentFocus();
        if(view instanceof EditText){
            EditText editText = (EditText) view;
            // Both events use zero down and event times and a repeat count of 0.
            editText.dispatchKeyEvent(new KeyEvent( 0, 0, KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_ENTER, 0));
            editText.dispatchKeyEvent(new KeyEvent( 0, 0, KeyEvent.ACTION_UP,KeyEvent.KEYCODE_ENTER, 0));
        }

    }

    /**
     * From Number mode, reads keyboard_type from a new AppPreferences on every tap. "t9" switches
     * to Text; any other value, including a missing one, keeps Number and toggles the system
     * keyboard with SHOW_FORCED. From Text mode it returns to Number, and refreshLabels then
     * rewrites the toggle's label to the same text set here.
     */
    protected void toggleInputMode(View v) {
        if (mode == KeyboardMode.Number) {

            AppPreferences appPreferences = new AppPreferences(getContext());
            String keyboardType = appPreferences.getString("keyboard_type");


            if(keyboardType != null && keyboardType.equals("t9")){
                mode = KeyboardMode.Text;
                Button button = (Button)v;
                button.setText("123");
            }else{
                // getSystemService can return null, in which case the system keyboard toggle is
                // skipped.
                if (inputMethodManager != null) {
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        } else if (mode == KeyboardMode.Text) {
            mode = KeyboardMode.Number;
            Button button = (Button)v;
            button.setText("ABC");
        }
        refreshLabels();
    }

    /**
     * The focused view is read once per tap and passed down to the mode handler.
     */
    protected void onKeyClick(View v) {

        //get the current focus
        View currFocus = ((Activity) getContext()).getCurrentFocus();

        if (mode == KeyboardMode.Number) {
            handleNumberKey(v, currFocus);
        } else if (mode == KeyboardMode.Text) {
            handleTextKey(v, currFocus);
        }
    }



    /**
     * Sends a key-down for the tapped button to the focused EditText, or to the activity when
     * focus is elsewhere or absent, since Activity also implements KeyEvent.Callback. Buttons 1 to
     * 9 send digits 1 to 9, and button 11 sends 0.
     */
    protected void handleNumberKey(View v, View currFocus) {

        //send output to the focused EditText, otherwise to the activity
        KeyEvent.Callback ic = (Activity) getContext();
        if (currFocus instanceof EditText) {
            ic = currFocus;
        }

        switch (v.getId()) {
            case R.id.mwa_keyboard_1:
                ic.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
                break;
            case R.id.mwa_keyboard_2:
                ic.onKeyDown(KeyEvent.KEYCODE_2, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_2));
                break;
            case R.id.mwa_keyboard_3:
                ic.onKeyDown(KeyEvent.KEYCODE_3, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3));
                break;
            case R.id.mwa_keyboard_4:
                ic.onKeyDown(KeyEvent.KEYCODE_4, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_4));
                break;
            case R.id.mwa_keyboard_5:
                ic.onKeyDown(KeyEvent.KEYCODE_5, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
                break;
            case R.id.mwa_keyboard_6:
                ic.onKeyDown(KeyEvent.KEYCODE_6, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_6));
                break;
            case R.id.mwa_keyboard_7:
                ic.onKeyDown(KeyEvent.KEYCODE_7, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
                break;
            case R.id.mwa_keyboard_8:
                ic.onKeyDown(KeyEvent.KEYCODE_8, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8));
                break;
            case R.id.mwa_keyboard_9:
                ic.onKeyDown(KeyEvent.KEYCODE_9, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9));
                break;
            // A quick repeat tap on SYM deletes the previous symbol and sends
            // key1Codes[pressCount], where pressCount is the number of quick taps so far. The
            // first tap sends key1Codes[0] from the else branch and leaves pressCount at 1; the
            // second deletes it and sends key1Codes[1], and so on up to the twelfth, which sends
            // key1Codes[11].
            case R.id.mwa_keyboard_10:

                //Send the symbol sequence key event.
                if (lastButton != null && lastButton.getId() == R.id.mwa_keyboard_10 && (new Date().getTime() - lastPressTime) < 1000) {
                    ic.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    // After all 12 symbols, the 13th quick press deletes the last symbol and
                    // puts "%" in its place at the cursor. It resets the count and returns before
                    // lastButton and lastPressTime are updated, so the next press is still timed
                    // from the 12th.
                    if (pressCount == key1Codes.length) {
                        //past the last symbol: insert % instead
                        if(currFocus instanceof EditText){
                            // The % goes in at the selection start as text, not as a key event;
                            // with no focused EditText, the thirteenth tap only deletes.
                            EditText editText = (EditText)currFocus;
                            editText.getText().insert(editText.getSelectionStart(), "%");
                        }
                        pressCount = 0;
                        return;

                    } else if (pressCount == key1Codes.length) {
                        pressCount = 0;

                    }
                    //Check if shift is required and send the appropriate keyevents
                    if (shiftRequired[pressCount]) {
                        // Symbols marked in shiftRequired are sent between a shift key-down and a
                        // shift key-up. For example, the fourth quick tap sends index 3, the
                        // equals key, with shift.
                        ic.onKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
                    }
                    ic.onKeyDown(key1Codes[pressCount], new KeyEvent(KeyEvent.ACTION_DOWN, key1Codes[pressCount]));
                    if (shiftRequired[pressCount]) {
                        ic.onKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
                    }
                    Log.w("total Pressed", pressCount + "");

                } else {
                    //Insert the first character of key1Codes
                    ic.onKeyDown(key1Codes[0], new KeyEvent(KeyEvent.ACTION_DOWN, key1Codes[0]));
                }
                break;
            // Button 11 sends zero; any other id sends nothing but still updates the tap state
            // below.
            case R.id.mwa_keyboard_11:
                ic.onKeyDown(KeyEvent.KEYCODE_0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
                break;
            default:
                break;
        }

        //maintain the characteristics of the last pressed key
        //    - last pressed button, last pressed time,
        if (lastButton == v && (new Date().getTime() - lastPressTime) < 1000) {
            // Taps on the same button less than 1000 ms apart count up, and any other tap restarts
            // the count at 1. Digit taps update it too, though only SYM reads it in this mode. For
            // example, SYM at 0 ms and again at 600 ms gives pressCount 2; another SYM at 1700 ms
            // resets it to 1.
            pressCount++;
        } else {
            pressCount = 1;
        }
        // The cast means onKeyClick must only ever receive Buttons.
        lastButton = (Button) v;
        lastPressTime = new Date().getTime();

    }


    /**
     * Text-mode counterpart: buttons with a code array cycle through it, and the rest are handled
     * as special keys. Output goes to the focused EditText or else to the activity, as in Number
     * mode.
     */
    protected void handleTextKey(View v, View currFocus) {

        //send output to the focused EditText, otherwise to the activity
        KeyEvent.Callback ic = (Activity) getContext();
        if (currFocus instanceof EditText) {
            ic = currFocus;
        }

        int[] currCodeSet = buttonCodes.get(v.getId());
        if (currCodeSet == null) {

            // Button 10 turns on shifted and redraws the labels; button 11 and the input-mode id
            // send a space.
            switch (v.getId()) {
                case R.id.mwa_keyboard_10:
                    shifted = true;
                    refreshLabels();
                    break;
                case R.id.mwa_keyboard_11:
                    ic.onKeyDown(KeyEvent.KEYCODE_SPACE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
                    break;
                case R.id.mwa_keyboard_inputmode:
                    ic.onKeyDown(KeyEvent.KEYCODE_SPACE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
                    break;
                default:
                    break;
            }
        } else {

            //Send the button's key code from its corresponding array
            if (lastButton != null && lastButton == v && (new Date().getTime() - lastPressTime) < 1000) {
                // A quick repeat deletes the last letter first; pressCount then indexes the next
                // code and wraps to 0 past the end of the array. For button 7 (p, q, r, s), taps 1
                // to 4 send p, q, r, s, and a fifth quick tap deletes s, wraps 4 to 0 and sends p.
                ic.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                if (pressCount >= currCodeSet.length) {
                    pressCount = 0;
                }
            } else {
                // A slow tap, or the first tap on a different button, starts at index 0.
                pressCount = 0;
            }

            // Button 1 uses key1Codes with its per-symbol shift flags, so it cycles through twelve
            // symbols; the letter buttons use the shifted flag instead.
            if (v.getId() == R.id.mwa_keyboard_1) {
                //Check if shift is required and send the appropriate keyevents

                if (shiftRequired[pressCount]) {
                    ic.onKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
                }
                ic.onKeyDown(currCodeSet[pressCount], new KeyEvent(KeyEvent.ACTION_DOWN, currCodeSet[pressCount]));
                if (shiftRequired[pressCount]) {
                    ic.onKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
                }
            } else {

                if (shifted) {
                    ic.onKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
                }
                ic.onKeyDown(currCodeSet[pressCount], new KeyEvent(KeyEvent.ACTION_DOWN, currCodeSet[pressCount]));
                if (shifted) {
                    ic.onKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT));
                }
            }

        }

        //maintain the characteristics of the last pressed key
        //    - last pressed button, last pressed time,
        if (lastButton == v && (new Date().getTime() - lastPressTime) < 1000) {
            // After tap k in a quick run, pressCount is k, which is the index the next quick tap
            // sends. Special keys such as space also update this count.
            pressCount++;
        } else {
            pressCount = 1;
        }
        lastButton = (Button) v;
        lastPressTime = new Date().getTime();
    }

    /**
     * Redraws the labels for the current mode; Icon mode has no labels.
     */
    protected void refreshLabels() {
        if (mode == KeyboardMode.Number) {
            showNumberLabels();
        } else if (mode == KeyboardMode.Text) {
            showTextLabels();
        } else if (mode == KeyboardMode.Icon) {
            //no labels for icon mode
        }
    }

    /**
     * Called from initView and refreshLabels; it finds the buttons through this layout, which
     * already holds rootView.
     */
    protected void showNumberLabels() {
        //show numeric labels
        Button button;
        button = (Button) findViewById(R.id.mwa_keyboard_1);
        button.setText("1");
        button = (Button) findViewById(R.id.mwa_keyboard_2);
        button.setText("2");
        button = (Button) findViewById(R.id.mwa_keyboard_3);
        button.setText("3");
        button = (Button) findViewById(R.id.mwa_keyboard_4);
        button.setText("4");
        button = (Button) findViewById(R.id.mwa_keyboard_5);
        button.setText("5");
        button = (Button) findViewById(R.id.mwa_keyboard_6);
        button.setText("6");
        button = (Button) findViewById(R.id.mwa_keyboard_7);
        button.setText("7");
        button = (Button) findViewById(R.id.mwa_keyboard_8);
        button.setText("8");
        button = (Button) findViewById(R.id.mwa_keyboard_9);
        button.setText("9");
        Button symbolButton = (Button) findViewById(R.id.mwa_keyboard_10);
        symbolButton.setText("SYM");
        button = (Button) findViewById(R.id.mwa_keyboard_11);
        button.setText("0");
        button = (Button) findViewById(R.id.mwa_keyboard_inputmode);
        button.setText("ABC");
        //ensure the button re-enables
        symbolButton.setEnabled(true);
        symbolButton.setClickable(true);
    }

    /**
     * In Text mode, button 1 becomes the symbol key and button 11 the space key, while button 10
     * is blanked, disabled and made non-clickable.
     */
    protected void showTextLabels() {
        //show text labels
        Button button = (Button) findViewById(R.id.mwa_keyboard_1);
        button.setText("SYM");

        Button mwa_keyboard_2 = (Button) findViewById(R.id.mwa_keyboard_2);
        Button mwa_keyboard_3 = (Button) findViewById(R.id.mwa_keyboard_3);
        Button mwa_keyboard_4 = (Button) findViewById(R.id.mwa_keyboard_4);
        Button mwa_keyboard_5 = (Button) findViewById(R.id.mwa_keyboard_5);
        Button mwa_keyboard_6 = (Button) findViewById(R.id.mwa_keyboard_6);
        Button mwa_keyboard_7 = (Button) findViewById(R.id.mwa_keyboard_7);
        Button mwa_keyboard_8 = (Button) findViewById(R.id.mwa_keyboard_8);
        Button mwa_keyboard_9 = (Button) findViewById(R.id.mwa_keyboard_9);
        Button mwa_keyboard_10 = (Button) findViewById(R.id.mwa_keyboard_10);

        button = (Button) findViewById(R.id.mwa_keyboard_11);
        button.setText("SPACE");

        button = (Button) findViewById(R.id.mwa_keyboard_inputmode);
        button.setText("123");

        // Upper-case labels are drawn only while shifted is set, and shifted is cleared at once,
        // so the next redraw without a new shift shows lower case again.
        if (shifted) {
            mwa_keyboard_2.setText("ABC");
            mwa_keyboard_3.setText("DEF");
            mwa_keyboard_4.setText("GHI");
            mwa_keyboard_5.setText("JKL");
            mwa_keyboard_6.setText("MNO");
            mwa_keyboard_7.setText("PQRS");
            mwa_keyboard_8.setText("TUV");
            mwa_keyboard_9.setText("WXYZ");
            mwa_keyboard_10.setText("");
            shifted = false;
        } else {
            mwa_keyboard_2.setText("abc");
            mwa_keyboard_3.setText("def");
            mwa_keyboard_4.setText("ghi");
            mwa_keyboard_5.setText("jkl");
            mwa_keyboard_6.setText("mno");
            mwa_keyboard_7.setText("pqrs");
            mwa_keyboard_8.setText("tuv");
            mwa_keyboard_9.setText("wxyz");
            mwa_keyboard_10.setText("");

        }

        mwa_keyboard_10.setEnabled(false);
        mwa_keyboard_10.setClickable(false);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Must be called before the enter or clear buttons are used.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
