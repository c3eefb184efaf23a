/*
 * Linear layout that only holds references to a label, an edit text and an inner text layout. It
 * creates and adds no children, so each getter returns null until its setter is called.
 */
package com.ralvano.flexiclient.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FloatingLabelLayout extends LinearLayout {

    TextView floatingLabel;
    MWAEditText editText;
    LinearLayout layoutText;

    public TextView getFloatingLabel() {
        return floatingLabel;
    }

    public void setFloatingLabel(TextView floatingLabel) {
        this.floatingLabel = floatingLabel;
    }

    public MWAEditText getEditText() {
        return editText;
    }

    public void setEditText(MWAEditText editText) {
        this.editText = editText;
    }

    public LinearLayout getLayoutText() {
        return layoutText;
    }

    public void setLayoutText(LinearLayout layoutText) {
        this.layoutText = layoutText;
    }

    /**
     * Protected, so only subclasses and classes in this package can build it.
     */
    protected FloatingLabelLayout(Context context) {
        super(context);
    }

}
