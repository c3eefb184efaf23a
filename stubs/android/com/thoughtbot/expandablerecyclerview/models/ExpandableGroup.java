// Stand-in for thoughtbot expandable-recycler-view's ExpandableGroup
// (com.thoughtbot:expandablerecyclerview, not served here). A group holding the child items shown
// when it is expanded; the title the app passes is not kept (the app's group rows show fields of
// their own).
package com.thoughtbot.expandablerecyclerview.models;

import android.os.Parcelable;

import java.util.List;

public class ExpandableGroup<T extends Parcelable> {
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
