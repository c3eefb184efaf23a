/*
 * Plain View that carries a TextBean describing a dialog; it draws nothing of its own, and the
 * bean stays null until setDialogBean runs.
 */
package com.ralvano.flexiclient.view;

import android.content.Context;
import android.view.View;

import com.ralvano.flexiclient.beans.TextBean;

public class DialogBeanView extends View {

    private TextBean dialogBean;

    public DialogBeanView(Context context) {
        super(context);
    }

    public TextBean getDialogBean() {
        return dialogBean;
    }

    public void setDialogBean(TextBean dialogBean) {
        this.dialogBean = dialogBean;
    }
}
