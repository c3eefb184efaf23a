/*
 * LinearLayout subclass that adds only a context constructor, keeping the default orientation and
 * adding no behaviour.
 */
package com.ralvano.flexiclient.view;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearContainer extends LinearLayout{


    public LinearContainer(Context context) {
        super(context);
    }
}
