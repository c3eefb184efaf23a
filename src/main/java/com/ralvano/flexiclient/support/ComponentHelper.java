/*
 * Groups an activity, a container view group and a label with an AppPreferences built from the
 * container's context; all are fixed at construction, and toString returns an empty string instead
 * of the default identity text.
 */
package com.ralvano.flexiclient.support;

import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvano.flexiclient.FlexiActivity;

public class ComponentHelper {

    private final String tag = "FlexiUtils";
    private final ViewGroup container;
    private final FlexiActivity activity;
    private final AppPreferences settings;
    private final TextView label;


    public ComponentHelper(FlexiActivity activity, ViewGroup viewGroup, TextView label) {
        this.activity = activity;
        this.container = viewGroup;
        this.label = label;
        this.settings = new AppPreferences(viewGroup.getContext());
    }

    @Override
    public String toString() {

        return "";
    }

}
