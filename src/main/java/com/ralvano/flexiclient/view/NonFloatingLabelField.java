/*
 * Input row like the floating-label field, but inflated from mwa_non_floating_label with a plain
 * text view as its label. It caches the label, the edit text and three buttons after inflation and
 * exposes each through a getter and a setter. The setters only replace the cached reference and
 * never add, remove or move views, so a view passed in shows only if it is already in the
 * hierarchy, and the show methods then act on whatever view was set.
 */
package com.ralvano.flexiclient.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvano.flexiclient.R;

public class NonFloatingLabelField extends LinearLayout {

    TextView textView;
    MWAEditText editText;
    MWAButton lovButton, calendarButton, clearButton;

    public NonFloatingLabelField(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Has to run before bindViews so that the ids exist as children of this layout.
        inflater.inflate(R.layout.mwa_non_floating_label,this,true);
        bindViews();
    }

    /**
     * Calling this again re-reads the inflated views and drops any references set through the
     * setters. The casts throw ClassCastException if the layout uses other view types for these
     * ids.
     */
    public void bindViews() {
        textView = (TextView) findViewById(R.id.text_view);
        editText = (MWAEditText) findViewById(R.id.edit_text);
        lovButton = (MWAButton) findViewById(R.id.lov_button);
        calendarButton = (MWAButton) findViewById(R.id.calendar_button);
        clearButton = (MWAButton) findViewById(R.id.clear_button);
    }

    /**
     * Only makes the button visible; the layout sets the starting visibility, and nothing in this
     * class hides the button again.
     */
    public void showLovButton() {
        lovButton.setVisibility(VISIBLE);
    }

    public void showCalendarButton() {
        calendarButton.setVisibility(VISIBLE);
    }

    public void showClearButton() {
        clearButton.setVisibility(VISIBLE);
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public MWAEditText getEditText() {
        return editText;
    }

    public void setEditText(MWAEditText editText) {
        this.editText = editText;
    }

    public MWAButton getLovButton() {
        return lovButton;
    }

    public void setLovButton(MWAButton lovButton) {
        this.lovButton = lovButton;
    }

    public MWAButton getCalendarButton() {
        return calendarButton;
    }

    public void setCalendarButton(MWAButton calendarButton) {
        this.calendarButton = calendarButton;
    }

    public MWAButton getClearButton() {
        return clearButton;
    }

    public void setClearButton(MWAButton clearButton) {
        this.clearButton = clearButton;
    }
}
