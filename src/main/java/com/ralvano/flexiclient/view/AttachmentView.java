/*
 * LinearLayout with one public MWAEditText field that is read and written directly, since it has
 * no accessors or other behavior.
 */
package com.ralvano.flexiclient.view;

import android.content.Context;
import android.widget.LinearLayout;

public class AttachmentView extends LinearLayout {

    public MWAEditText editText;

    public AttachmentView(Context context) {
        super(context);
    }
}
