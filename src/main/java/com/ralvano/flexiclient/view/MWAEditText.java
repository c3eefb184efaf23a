/*
 * Edit-text widget for the client's forms that stores per-field settings such as keyboard type,
 * date format, read-only flag, event handler strings and selected values, and adds display and key
 * behavior. The code-built constructor applies a font chosen by a stored preference and sets an
 * IME action label. setHidden hides or shows the field together with its surrounding container.
 * onKeyUp runs a three-state machine that, after Left Ctrl then backslash, swallows key releases
 * and collects their characters in keySequenceBuffer until numpad Enter clears it.
 */
package com.ralvano.flexiclient.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;

import com.ralvano.flexiclient.support.AppPreferences;

import java.util.Arrays;
import java.util.List;

public class MWAEditText extends AppCompatEditText implements EventSource {

    private int keyboardType;

    private String dateFormat;

    private boolean readOnly;

    private String onClick;

    private String onFocus;

    private String onExit;

    private List<String> selectedValues;

    public String pendingValue = "";

    /**
     * Only this constructor reads the font preference and sets the IME label; views inflated from
     * XML skip both.
     */
    public MWAEditText(Context context) {
        super(context);
        AppPreferences prefs = new AppPreferences(context);
        int font = prefs.getInt("font_name");
        // font_name values 1 to 14 each pick a bundled asset font; any other value leaves the
        // typeface unchanged.
        switch (font) {
            case 1:
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Aller_Rg.ttf"));
                break;
            case 2:
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/AmaticSC-Regular.ttf"));
                break;
            case 3:
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/ChunkFive-Regular.otf"));
                break;
            case 4:
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/GreatVibes-Regular.otf"));
                break;
            case 5:
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf"));
                break;
            case 6:
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.otf"));
                break;
            case 7:
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/MontserratAlternates-Regular.otf"));
                break;
            case 8:
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"));
                break;
            case 9:
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Regular.ttf"));
                break;
            case 10:
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Quicksand-Regular.otf"));
                break;
            case 11:
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Regular.ttf"));
                break;
            case 12:
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
                break;
            case 13:
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Regular.ttf"));
                break;
            case 14:
                this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Regular.otf"));
                break;
        }
        // Labels the keyboard's action key Submit and makes it report action id 12111.
        setImeActionLabel("Submit", 12111);
    }

    public MWAEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public int getKeyboardType() {
        return keyboardType;
    }

    public void setKeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public String getOnClick() {
        return onClick;
    }

    public void setOnClick(String onClick) {
        this.onClick = onClick;
    }

    @Override
    public String getOnFocus() {
        return onFocus;
    }

    public void setOnFocus(String onFocus) {
        this.onFocus = onFocus;
    }

    @Override
    public String getOnExit() {
        return onExit;
    }

    public void setOnExit(String onExit) {
        this.onExit = onExit;
    }

    public List<String> getSelectedValues() {
        return selectedValues;
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the varargs array, so callers of
     * getSelectedValues cannot add or remove entries; the field stays null until this is called.
     */
    public void setSelectedValues(String... selected) {
        this.selectedValues = Arrays.asList(selected);
    }

    /**
     * Toggles the container rather than just the field: when the parent's second child is an
     * MWAButton, the grandparent is toggled so the button goes with it, otherwise the parent is. A
     * parent with fewer than two children gets null from getChildAt(1) and takes the parent
     * branch; the view itself changes only when its parent is not a ViewGroup.
     */
    public void setHidden(boolean hidden) {
        if (hidden) {
            if (getParent() instanceof ViewGroup) {
                if (((ViewGroup)getParent()).getChildAt(1) instanceof MWAButton) {
                    ((ViewGroup)getParent().getParent()).setVisibility(View.GONE);
                }
                else {
                    ((ViewGroup)getParent()).setVisibility(View.GONE);
                }
            }
            else {
                setVisibility(View.GONE);
            }
        }
        else {
            if (getParent() instanceof ViewGroup) {
                if (((ViewGroup)getParent()).getChildAt(1) instanceof MWAButton) {
                    ((ViewGroup)getParent().getParent()).setVisibility(View.VISIBLE);
                }
                else {
                    ((ViewGroup)getParent()).setVisibility(View.VISIBLE);
                }
            }
            else {
                setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * keySequenceState is 0 when idle, 1 after a Left Ctrl release and 2 while capturing; all
     * three fields here change only in onKeyUp.
     */
    int keySequenceState = 0;
    String keySequenceBuffer = "";
    boolean shiftPending = false;

    // Left Ctrl followed by backslash starts capturing typed characters into the buffer until numpad Enter arrives
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.v("MWAEditText","onKeyUp keyCode=" + keyCode + ",event=" + event + ",char=" + event.getUnicodeChar());
        // Only key releases drive the machine; onKeyDown is not overridden, so presses reach
        // normal handling in every state.
        if (keySequenceState == 0) {
            if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT) {
                keySequenceState = 1;
                return true;
            }
        }
        else if (keySequenceState == 1) {
            if (keyCode == KeyEvent.KEYCODE_BACKSLASH) {
                keySequenceState = 2;
                return true;
            }
        }
        else {
            // Example: releases of Left Ctrl, backslash, a, Left Shift, b leave state 2 and buffer
            // aB; a numpad Enter release then returns to state 0 with an empty buffer. Every
            // release in state 2, Enter included, returns true, so super.onKeyUp never sees it.
            if (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                keySequenceState = 0;
                keySequenceBuffer = "";
            }
            else if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
                // Left Shift uppercases only the next captured character, then the flag clears.
                shiftPending = true;
            }
            else {
                // The character comes from getUnicodeChar on the event itself, and toUpperCase
                // applies a pending Shift to it.
                String s = "" + (char) event.getUnicodeChar();
                if (shiftPending) {
                    s = s.toUpperCase();
                    shiftPending = false;
                }
                keySequenceBuffer = keySequenceBuffer + s;
            }
            return true;
        }
        // Reached by any key that isn't the expected one in states 0 or 1. The state resets to 0
        // and normal handling sees the key; a Ctrl already consumed is not replayed.
        keySequenceState = 0;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns an empty string instead of null when the editable is null.
     */
    public String getValue() {
        if (getText() != null) {
            return getText().toString();
        }
        return "";
    }

    public void setValue(String text) {
        setText(text);
    }

    String multipleInputReference;

    /**
     * Becomes true on the first setMultipleInputReference call, even with a null argument, and
     * nothing in this class sets it back to false.
     */
    boolean multipleInputSet = false;

    public void setMultipleInputReference(String multipleInputReference) {
        multipleInputSet = true;
        this.multipleInputReference = multipleInputReference;
    }

    public String getMultipleInputReference() {
        return multipleInputReference;
    }

}
