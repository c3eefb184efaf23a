/*
 * Input row that inflates mwa_floating_label_2 into itself, then caches its label, edit text and
 * three action buttons so callers can style and wire them through the getters. The constructor has
 * to inflate before bindViews runs, or every lookup would return null. The show methods only make
 * a button visible, and nothing in this class hides one again, so the layout file sets each
 * button's starting visibility.
 */
package com.ralvano.flexiclient.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvano.flexiclient.R;

public class FloatingLabelField extends LinearLayout{

    TextView floatingLabel;
    MWAEditText editText;
    MWAButton lovButton, calendarButton, clearButton;

    public FloatingLabelField(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.mwa_floating_label_2,this,true);
        bindViews();
    }

    /**
     * The casts assume the views with these ids are MWAEditText and MWAButton; any other view type
     * makes the cast throw ClassCastException. Calling this again simply re-reads the same
     * inflated views.
     */
    public void bindViews() {
        floatingLabel = (TextView) findViewById(R.id.floating_label);
        editText = (MWAEditText) findViewById(R.id.edit_text);
        lovButton = (MWAButton) findViewById(R.id.lov_button);
        calendarButton = (MWAButton) findViewById(R.id.calendar_button);
        clearButton = (MWAButton) findViewById(R.id.clear_button);
    }

    public void showLovButton() {
        lovButton.setVisibility(VISIBLE);
    }

    public void showCalendarButton() {
        calendarButton.setVisibility(VISIBLE);
    }

    public void showClearButton() {
        clearButton.setVisibility(VISIBLE);
    }

    public TextView getFloatingLabel() {
        return floatingLabel;
    }

    public MWAEditText getEditText() {
        return editText;
    }

    public MWAButton getLovButton() {
        return lovButton;
    }

    public MWAButton getCalendarButton() {
        return calendarButton;
    }

    public MWAButton getClearButton() {
        return clearButton;
    }
}
