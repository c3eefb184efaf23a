/*
 * Contract for views that expose callback names for click, focus and exit events.
 */
package com.ralvano.flexiclient.view;

public interface EventSource {
    String getOnClick();
    String getOnFocus();
    String getOnExit();
}
