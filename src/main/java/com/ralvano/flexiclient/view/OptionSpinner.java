/*
 * Spinner whose entries come from a string list through an inner ArrayAdapter that sets each row's
 * text and font size. setOptions builds a new adapter, so it must run before setFontSize, which
 * writes into that adapter. Calling setOptions again resets the size to 12.
 */
package com.ralvano.flexiclient.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvano.flexiclient.R;

import java.util.ArrayList;

public class OptionSpinner extends androidx.appcompat.widget.AppCompatSpinner {

    OptionAdapter adapter;

    public OptionSpinner(Context context) {
        super(context);
    }

    public void setOptions(ArrayList<String> options) {
        adapter = new OptionAdapter(getContext(), R.layout.item_spinner, options);
        setAdapter(adapter);
    }

    /**
     * Views that are already bound keep their old size, since nothing calls notifyDataSetChanged;
     * the new value applies as rows are next bound.
     */
    public void setFontSize(float fontSize) {
        adapter.fontSize = fontSize;
    }

    private class OptionAdapter extends ArrayAdapter<String> {
        ArrayList<String> items = new ArrayList<>();
        Context context;
        float fontSize;


        public OptionAdapter(Context context, int resource, ArrayList<String> items) {
            super(context, resource, items);
            this.items = items;
            this.context = context;
            // TextView.setTextSize(float) reads this value in scaled pixels.
            fontSize = 12f;
        }

        /**
         * Dropdown rows use item_spinner, which must hold a TextView with id text1; a recycled
         * convertView is reused without inflating.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner, parent, false);
            }

            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(items.get(position));
            tv.setTextSize(fontSize);
            return convertView;
        }

        /**
         * The closed spinner shows the platform simple_spinner_item layout rather than
         * item_spinner, with the same text and size.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, parent, false);
            }

            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(items.get(position));
            tv.setTextSize(fontSize);
            return convertView;

        }
    }
}
