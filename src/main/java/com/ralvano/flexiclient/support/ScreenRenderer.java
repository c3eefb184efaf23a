package com.ralvano.flexiclient.support;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvano.flexiclient.FlexiActivity;
import com.ralvano.flexiclient.beans.BaseItemBean;
import com.ralvano.flexiclient.beans.TextInputBean;
import com.ralvano.flexiclient.view.AttachmentView;
import com.ralvano.flexiclient.view.CustomRecyclerView;
import com.ralvano.flexiclient.view.EventAwareView;
import com.ralvano.flexiclient.view.MWAEditText;
import com.ralvano.flexiclient.view.OptionSpinner;
import com.ralvano.flexiclient.view.SwipeRefreshView;
import com.ralvano.flexiclient.view.ViewFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

// This class holds the UI specific rendering methods
public class ScreenRenderer {
    /**
     * This must be set with setActivity before any other method is called, because every method
     * uses it.
     */
    FlexiActivity activity;

    public ScreenRenderer()
    {

    }

    public void setActivity(FlexiActivity activity)
    {
        this.activity = activity;
    }

    /**
     * A non-empty list replaces the screen with a list view. The updated map is keyed by view tag
     * and holds the properties to apply to that view.
     */
    public void update(HashMap<String, HashMap<String, String>> updated, List<BaseItemBean> list)
    {
        System.out.println("USING RENDER UPDATE");

        // Check for updates to the list of records for a LOV list view
        if (list != null)
        {
            // An empty list changes nothing and leaves currentItems as it was.
            if (list.size() != 0) {
                activity.runOnUiThread(() -> {
                    renderList(list);
                });
                // This is stored on the calling thread, possibly before renderList has run.
                activity.currentItems = list;
            }
        }else {
            // With no list, the stored items are redrawn only if a list view has focus.
            if (activity.focusedView instanceof CustomRecyclerView) activity.runOnUiThread(()-> { renderCurrent(); });
        }

        // Check for any updated fields for existing views
        if (updated !=null) {
            Set<String> keys = updated.keySet();
            for (final String tag : keys) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Looked up here, after the list render and any view added before.
                        View v = activity.contentLayout.findViewWithTag(tag);
                        ViewBinder.applyProperties(v, updated.get(tag), activity);
                    }
                });
            }
        }
        // onRenderComplete hides the progress bar and updates the clear-value menu item. It posts
        // to the UI thread, so called off it, it runs after the rendering posted above. The same
        // holds in addItems and removeViews.
        activity.onRenderComplete();
    }
    private void renderList(List list)
    {
        activity.clearContent();
        SwipeRefreshView refreshV = ViewBinder.createLovView(list, activity);
        activity.addToLayout(activity.contentLayout, refreshV, true, null);
    }

    private void renderCurrent()
    {
        if (activity.currentItems != null) {
            activity.clearContent();
            SwipeRefreshView refreshV = ViewBinder.createLovView(activity.currentItems, activity);
            activity.addToLayout(activity.contentLayout, refreshV, true, null);
        }
    }

    public void addItems(String targetTag, int i, ArrayList<BaseItemBean> items)
    {
        System.out.println("USING RENDER ADD");
        activity.runOnUiThread(() -> { addViews(items, targetTag, i); });
        activity.onRenderComplete();
    }
    private void addViews(ArrayList<BaseItemBean> items, String targetTag, int i)
    {
        for (BaseItemBean item : items)
        {
            View v = ViewFactory.createView(item, activity);
            if (v != null)
            {
                // A list view replaces the whole screen before it is added.
                if(v instanceof CustomRecyclerView) activity.clearContent();
                if (targetTag != null)
                {
                    // If the target tag is missing, the item is dropped. The found view must be a
                    // LinearLayout or the cast throws.
                    View found = activity.contentLayout.findViewWithTag(targetTag);
                    if (found !=null)
                    {
                        LinearLayout parent = (LinearLayout)found;
                        // Each item of the batch goes after the previous one.
                        activity.addToLayout(parent, v, true, String.valueOf(i++));
                    }
                }else
                {
                    activity.addToLayout(activity.contentLayout, v, true, String.valueOf(i++));
                }
            }
        }
    }

    /**
     * Method to delete views from the screen
     */
    public void removeViews(List<String>tags)
    {
        System.out.println("USING RENDER REMOVE");
        activity.runOnUiThread(() -> { removeViewsByTag(tags); });
        activity.onRenderComplete();
    }

    private void removeViewsByTag(List<String>tags)
    {
        for (String key : tags)
        {
            View v = activity.contentLayout.findViewWithTag(key);

            // Tags with no matching view are skipped. A matched view must have a ViewGroup parent.
            if (v != null)
            {
                ViewGroup parent = (ViewGroup)v.getParent();
                parent.removeView(v);
            }
        }
    }

    /**
     * Method to set focus on a given field; for keyboard type 4 the keypad is shown
     * and the field is clicked
     */
    public void focusInput(String fieldId, String fieldName)
    {
        activity.runOnUiThread(() -> {
            applyFocus(fieldId, fieldName);
        });
    }
    private void applyFocus(String fieldId, String fieldName)
    {
        // focusedTag is recorded even when no view carries that tag.
        activity.focusedTag = fieldId;
        View view = activity.contentLayout.findViewWithTag(activity.focusedTag);

        if (view instanceof MWAEditText){
            MWAEditText mwaView = (MWAEditText)view;
            mwaView.requestFocus();
            activity.focusedView = mwaView;

            // The keypad is shown only for keyboard type 4, and only for plain MWAEditText fields.
            if (mwaView.getKeyboardType() == TextInputBean.TYPE_DATE)
            {
                activity.toggleSoftKeyboard();
                mwaView.performClick();
            }
        }else if (view instanceof AttachmentView)
        {
            AttachmentView attachmentView = (AttachmentView)view;
            // Focus goes to the edit text inside the attachment view, and no keypad is shown.
            MWAEditText mwaView = attachmentView.editText;
            mwaView.requestFocus();
            activity.focusedView = mwaView;
        } else if (view instanceof OptionSpinner || view instanceof EventAwareView) {
            // A combo box or checkbox: its value goes with the next action, as after a full render.
            activity.focusedView = view;
        }
    }
}
