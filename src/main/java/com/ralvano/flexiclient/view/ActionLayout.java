package com.ralvano.flexiclient.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Container for a value field and an action button.
 */
public class ActionLayout extends LinearLayout {

    /**
     * Fields stay null until assigned. The constructor adds no children.
     */
    public FontEditText valueField;
    public MWAButton actionButton;
    public View contentView;

    public ActionLayout(Context context) {
        super(context);
    }
}
