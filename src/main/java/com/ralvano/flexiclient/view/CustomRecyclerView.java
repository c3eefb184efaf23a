/*
 * RecyclerView subclass with only a context constructor, so it takes no XML attributes and adds no
 * behaviour.
 */
package com.ralvano.flexiclient.view;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {
    public CustomRecyclerView(Context context) {
        super(context);
    }
}
