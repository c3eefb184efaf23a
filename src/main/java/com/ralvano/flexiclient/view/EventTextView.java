package com.ralvano.flexiclient.view;

import android.content.Context;
import android.graphics.Color;

/**
 * Button that carries callback names for click, focus and exit events and may be linked to an
 * MWAEditText. Its attachment type starts as "photo", set by the constructor, and its text is
 * black.
 */
public class EventTextView extends androidx.appcompat.widget.AppCompatButton implements EventSource {

    private String clickCallback;
    private String focusCallback;
    private String exitCallback;
    private MWAEditText editText;
    protected String attachmentType = "";

    public EventTextView(Context context) {
        super(context);
        setTextColor(Color.BLACK);
        attachmentType = "photo";
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    @Override
    public String getOnClick() {
        return clickCallback;
    }

    public void setOnClick(String ocallback) {
        this.clickCallback = ocallback;
    }

    @Override
    public String getOnFocus() {
        return focusCallback;
    }

    public void setOnFocus(String onFocusCallback) {
        this.focusCallback = onFocusCallback;
    }

    @Override
    public String getOnExit() {
        return exitCallback;
    }

    public void setOnExit(String onExitCallback) {
        this.exitCallback = onExitCallback;
    }

    public MWAEditText getEditText() {
        return editText;
    }

    public void setEditText(MWAEditText editText) {
        this.editText = editText;
    }
}
