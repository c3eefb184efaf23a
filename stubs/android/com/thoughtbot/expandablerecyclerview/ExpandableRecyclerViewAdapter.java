// Stand-in for thoughtbot expandable-recycler-view's ExpandableRecyclerViewAdapter
// (com.thoughtbot:expandablerecyclerview, not served here). A RecyclerView adapter that shows one
// row per group, followed by the group's child rows while the group is open. Groups start closed; a
// click on a group row opens or closes it.
package com.thoughtbot.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

public abstract class ExpandableRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int CHILD = 1;
    public static final int GROUP = 2;

    private final List<? extends ExpandableGroup> groups;
    private final boolean[] expanded;

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        this.expanded = new boolean[groups.size()];
    }

    public abstract GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GroupViewHolder holder, int flatPosition, ExpandableGroup group);

    public abstract void onBindChildViewHolder(ChildViewHolder holder, int flatPosition, ExpandableGroup group,
                                               int childIndex);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == GROUP) {
            GroupViewHolder holder = onCreateGroupViewHolder(parent, viewType);
            holder.setOnGroupClickListener(this::toggleGroup);
            return holder;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] place = locate(position);
        ExpandableGroup group = groups.get(place[0]);
        if (place[1] < 0) {
            onBindGroupViewHolder((GroupViewHolder) holder, position, group);
        } else {
            onBindChildViewHolder((ChildViewHolder) holder, position, group, place[1]);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? GROUP : CHILD;
    }

    @Override
    public int getItemCount() {
        int count = groups.size();
        for (int i = 0; i < groups.size(); i++) {
            if (expanded[i]) {
                count += groups.get(i).getItemCount();
            }
        }
        return count;
    }

    /**
     * Opens a closed group or closes an open one, given the flat position of its row.
     */
    public void toggleGroup(int flatPosition) {
        int[] place = locate(flatPosition);
        if (place[1] >= 0) {
            return;
        }
        int groupIndex = place[0];
        int children = groups.get(groupIndex).getItemCount();
        expanded[groupIndex] = !expanded[groupIndex];
        notifyItemChanged(flatPosition);
        if (children > 0) {
            if (expanded[groupIndex]) {
                notifyItemRangeInserted(flatPosition + 1, children);
            } else {
                notifyItemRangeRemoved(flatPosition + 1, children);
            }
        }
    }

    /**
     * Maps a flat position to {group index, child index}; the child index is -1 for a group row.
     */
    private int[] locate(int flatPosition) {
        int position = flatPosition;
        for (int i = 0; i < groups.size(); i++) {
            if (position == 0) {
                return new int[]{i, -1};
            }
            position--;
            if (expanded[i]) {
                int children = groups.get(i).getItemCount();
                if (position < children) {
                    return new int[]{i, position};
                }
                position -= children;
            }
        }
        throw new IndexOutOfBoundsException("No row at position " + flatPosition);
    }
}
