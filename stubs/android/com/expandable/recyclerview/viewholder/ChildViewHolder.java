// Stand-in for thoughtbot expandable-recycler-view's
// com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder (not served here), under the
// package name the app imports. The holder of one child row.
package com.expandable.recyclerview.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
