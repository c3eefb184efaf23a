/*
 * Linear layout with public slots for a title view and a value view. Neither is created or added
 * here, so both start as null.
 */
package com.ralvano.flexiclient.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextPairLayout extends LinearLayout {

    public TextView titleView;
    public TextView valueView;

    public TextPairLayout(Context context) {
        super(context);
    }
}
