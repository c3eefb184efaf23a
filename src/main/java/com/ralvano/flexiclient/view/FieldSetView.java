/*
 * Group box that inflates view_mwa_fieldset into itself and keeps the header text view for later
 * styling.
 */
package com.ralvano.flexiclient.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvano.flexiclient.R;

public class FieldSetView extends LinearLayout {

    TextView header;

    public FieldSetView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater. from(getContext());
        // Inflating with this as the root attaches the layout's views, which lets findViewById
        // find the header on the next line.
        inflater.inflate(R.layout.view_mwa_fieldset,this);
        header = (TextView)findViewById(R.id.field_set_header);
    }

    public void setFieldSetHeader(String label) {
        header.setText(label);
        // Passing the current typeface keeps its family and only adds bold.
        header.setTypeface(header.getTypeface(), Typeface.BOLD);
    }

    public void setFontSize(float fontSize) {
        // The header stays two units larger than the size given, so 14 becomes 16.
        header.setTextSize(fontSize + 2);
    }
}
