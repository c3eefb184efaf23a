/*
 * Table layout that records whether it allows multiple selection. The flag defaults to false, and
 * this class only stores it without applying any selection itself.
 */
package com.ralvano.flexiclient.view;

import android.content.Context;
import android.widget.TableLayout;

public class SelectableTableLayout extends TableLayout {

    public SelectableTableLayout(Context context) {
        super(context);
    }

    private boolean multipleSelection;

    public boolean isMultipleSelection() {
        return multipleSelection;
    }

    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }
}
