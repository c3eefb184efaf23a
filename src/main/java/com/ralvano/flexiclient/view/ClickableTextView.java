/*
 * Radio button that carries three handler names through the EventSource getters, so that other
 * code can look up the name for an event. It adds no listeners of its own and only keeps the
 * strings.
 */
package com.ralvano.flexiclient.view;

import android.content.Context;

/**
 * Radio button that stores handler names for click, focus and exit. Each name is null until set.
 */
public class ClickableTextView extends androidx.appcompat.widget.AppCompatRadioButton implements EventSource {

    private String onClickName;
    private String onFocusName;
    private String onExitName;

    public ClickableTextView(Context context) {
        super(context);
    }

    @Override
    public String getOnClick() {
        return onClickName;
    }

    /**
     * Overwrites any earlier name, and passing null clears it.
     */
    public void setOnClick(String onClick) {
        this.onClickName = onClick;
    }

    @Override
    public String getOnFocus() {
        return onFocusName;
    }

    public void setOnFocus(String onFocus) {
        this.onFocusName = onFocus;
    }

    @Override
    public String getOnExit() {
        return onExitName;
    }

    public void setOnExit(String onExit) {
        this.onExitName = onExit;
    }
}
