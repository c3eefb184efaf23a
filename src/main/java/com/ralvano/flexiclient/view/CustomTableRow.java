/*
 * TableRow subclass that adds only a context constructor and no other behaviour.
 */
package com.ralvano.flexiclient.view;

import android.content.Context;
import android.widget.TableRow;

public class CustomTableRow extends TableRow {

    public CustomTableRow(Context context) {
        super(context);
    }
}
