// Stand-in for thoughtbot expandable-recycler-view's
// com.thoughtbot.expandablerecyclerview.models.ExpandableGroup (not served here), under the package
// name the app imports. A titled group holding the child items shown when it is expanded.
package com.expandable.recyclerview.model;

import android.os.Parcelable;

import java.util.List;

public class ExpandableGroup<T extends Parcelable> {
    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
