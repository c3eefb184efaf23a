/*
 * Checkbox that carries three callback name strings, for click, focus and exit, and exposes them
 * through EventSource. It only stores the names and attaches no listeners; each getter returns
 * null until its setter runs.
 */
package com.ralvano.flexiclient.view;

import android.content.Context;

public class EventAwareView extends androidx.appcompat.widget.AppCompatCheckBox implements EventSource {

    private String clickCallback;
    private String focusCallback;
    private String exitCallback;

    public EventAwareView(Context context) {
        super(context);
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
}
