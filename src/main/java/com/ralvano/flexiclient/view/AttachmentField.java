/*
 * Button subclass that only stores three values set from outside: an AttachmentView, an EditText
 * and an attachment type string. It adds no listeners or drawing, and each getter returns whatever
 * its setter stored, or null before that.
 */
package com.ralvano.flexiclient.view;

import android.content.Context;
import android.widget.EditText;

public class AttachmentField extends androidx.appcompat.widget.AppCompatButton {

    AttachmentView attachmentView;
    EditText editText;
    /**
     * Free-form string with no default and no check on its value.
     */
    String attachmentType;

    public AttachmentField(Context context) {
        super(context);
    }

    public AttachmentView getAttachmentView() {
        return attachmentView;
    }

    public void setAttachmentView(AttachmentView attachmentView) {
        this.attachmentView = attachmentView;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }
}
