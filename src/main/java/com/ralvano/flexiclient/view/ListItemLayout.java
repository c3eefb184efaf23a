/*
 * LinearLayout subtype with only the context constructor and no added state or behavior.
 */
package com.ralvano.flexiclient.view;

import android.content.Context;
import android.widget.LinearLayout;

public class ListItemLayout extends LinearLayout {

    public ListItemLayout(Context context) {
        super(context);
    }
}
