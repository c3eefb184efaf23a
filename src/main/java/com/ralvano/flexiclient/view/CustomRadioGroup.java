/*
 * Plain RadioGroup subclass that adds nothing beyond the single context constructor.
 */
package com.ralvano.flexiclient.view;

import android.content.Context;
import android.widget.RadioGroup;

public class CustomRadioGroup extends RadioGroup {

    public CustomRadioGroup(Context context) {
        super(context);
    }
}
