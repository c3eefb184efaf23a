/*
 * Pushes server-sent component properties, all strings in a map, onto views that already exist,
 * and builds the pull-to-refresh list shown for a LOV. applyProperties picks one branch of an
 * if-else chain by the view's runtime type, so a view matching several checks gets only the
 * earliest branch's keys. A bare text field is first wrapped in an ActionLayout together with its
 * LOV button. createLovView is independent and returns a fresh view tree for the caller to attach.
 */
package com.ralvano.flexiclient.support;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvano.flexiclient.R;
import com.ralvano.flexiclient.adapter.MenuListAdapter;
import com.ralvano.flexiclient.beans.BaseItemBean;
import com.ralvano.flexiclient.beans.LinkBean;
import com.ralvano.flexiclient.beans.TextInputBean;
import com.ralvano.flexiclient.view.ActionLayout;
import com.ralvano.flexiclient.view.AttachmentView;
import com.ralvano.flexiclient.view.ClickableTextView;
import com.ralvano.flexiclient.view.CustomRadioGroup;
import com.ralvano.flexiclient.view.CustomRecyclerView;
import com.ralvano.flexiclient.view.CustomTableRow;
import com.ralvano.flexiclient.view.EventAwareView;
import com.ralvano.flexiclient.view.FontEditText;
import com.ralvano.flexiclient.view.ListItemLayout;
import com.ralvano.flexiclient.view.MWAButton;
import com.ralvano.flexiclient.view.MWAEditText;
import com.ralvano.flexiclient.view.OptionSpinner;
import com.ralvano.flexiclient.view.SelectableTableLayout;
import com.ralvano.flexiclient.view.SwipeRefreshView;
import com.ralvano.flexiclient.view.TextPairLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ViewBinder {

    /**
     * Keys absent from the map leave the view unchanged. Booleans are read with Boolean.valueOf,
     * so only "true" in any letter case counts as true and a misspelled value reads as false;
     * numeric keys go through Integer.valueOf, which throws NumberFormatException on text such as
     * "12px" or "1.5".
     */
    public static void applyProperties(View view, HashMap<String, String> componentProperties, Context context) {
        // A text field carries the component's tag itself (ViewFactory's ActionLayout around it is
        // not in the tree), so it is bound as the content of an ActionLayout, with its LOV button.
        if (view instanceof MWAEditText) {
            ActionLayout field = new ActionLayout(context);
            field.contentView = view;
            // The LOV button is looked up by the field's tag plus "_lov" under the field's parent,
            // so a field tagged "qty" finds "qty_lov". The field must be attached, since
            // getParent() is cast to View and dereferenced.
            View lovButton = ((View) view.getParent()).findViewWithTag(view.getTag() + "_lov");
            // A match that is not an MWAButton is dropped, which later skips all LOV keys.
            field.actionButton = lovButton instanceof MWAButton ? (MWAButton) lovButton : null;
            // From here the wrapper, not the field, is matched against the type checks below.
            view = field;
        }
        if (view instanceof EventAwareView) {
            EventAwareView eventAwareView = (EventAwareView) view;

            //apply component properties here
            if (componentProperties.containsKey("label")) {
                eventAwareView.setText(componentProperties.get("label"));
            }
            if (componentProperties.containsKey("checked")) {
                eventAwareView.setChecked(Boolean.valueOf(componentProperties.get("checked")));
            }
            if (componentProperties.containsKey("_onFocus")) {
                eventAwareView.setOnFocus(componentProperties.get("_onFocus"));
            }
            if (componentProperties.containsKey("_onExit")) {
                eventAwareView.setOnExit(componentProperties.get("_onExit"));
            }
            if (componentProperties.containsKey("_onClick")) {
                eventAwareView.setOnClick(componentProperties.get("_onClick"));
            }

        } else if (view instanceof AttachmentView) {
            // Only the "file" key applies; it is shown as text in the attachment's edit field.
            AttachmentView attachmentView = (AttachmentView) view;
            MWAEditText mwaEditText = attachmentView.editText;

            if (componentProperties.containsKey("file")) {
                mwaEditText.setText(componentProperties.get("file"));
            }

        } else if (view instanceof MWAButton) {
            // Takes the same keys as the EventAwareView branch except "checked", which this branch
            // does not read.
            MWAButton mwaButton = (MWAButton) view;

            //apply component properties here
            if (componentProperties.containsKey("label")) {
                mwaButton.setText(componentProperties.get("label"));
            }
            if (componentProperties.containsKey("_onFocus")) {
                mwaButton.setOnFocus(componentProperties.get("_onFocus"));
            }
            if (componentProperties.containsKey("_onExit")) {
                mwaButton.setOnExit(componentProperties.get("_onExit"));
            }
            if (componentProperties.containsKey("_onClick")) {
                mwaButton.setOnClick(componentProperties.get("_onClick"));
            }

        } else if (view instanceof ActionLayout) {
            // An ActionLayout takes one of three shapes here: edit-text content, spinner content,
            // or no content, in which case only "label" reaches valueField.
            ActionLayout actionLayout = (ActionLayout) view;
            if (actionLayout.contentView != null) {
                if (actionLayout.contentView instanceof MWAEditText) {
                    MWAEditText mwaEditText = (MWAEditText) actionLayout.contentView;

                    //apply component properties here
                    if (componentProperties.containsKey("label")) {
                        mwaEditText.setText(componentProperties.get("label"));
                    }
                    // valueType "100" switches to a signed decimal number keyboard and "102" to a
                    // date field using "dateFormat"; any other value leaves the input type as it
                    // was.
                    if (componentProperties.containsKey("valueType")) {
                        if (componentProperties.get("valueType").equals("100")) {
                            mwaEditText.setKeyboardType(TextInputBean.TYPE_DECIMAL);
                            mwaEditText.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                        } else if (componentProperties.get("valueType").equals("102")) {
                            mwaEditText.setKeyboardType(TextInputBean.TYPE_DATE);
                            mwaEditText.setDateFormat(componentProperties.get("dateFormat"));
                            mwaEditText.setLongClickable(false);
                        }
                    }
                    // Runs after valueType, so a password flag replaces any numeric input type:
                    // valueType "100" plus is_password "true" ends as a text password field.
                    // "false" leaves the input type alone and does not undo an earlier password
                    // setting.
                    if (componentProperties.containsKey("is_password")) {
                        if (Boolean.valueOf(componentProperties.get("is_password"))) {
                            mwaEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            mwaEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                    }
                    if (componentProperties.containsKey("_readOnly")) {
                        mwaEditText.setReadOnly(Boolean.valueOf(componentProperties.get("_readOnly")));
                    }
                    if (componentProperties.containsKey("_onFocus")) {
                        mwaEditText.setOnFocus(componentProperties.get("_onFocus"));
                    }
                    if (componentProperties.containsKey("_onExit")) {
                        mwaEditText.setOnExit(componentProperties.get("_onExit"));
                    }
                    if (componentProperties.containsKey("_onClick")) {
                        mwaEditText.setOnClick(componentProperties.get("_onClick"));
                    }

                    // LOV keys are honored only when the layout has a button, either found through
                    // the "_lov" tag or set beforehand.
                    if (actionLayout.actionButton != null) {
                        //set lov properties
                        MWAButton lovButton = actionLayout.actionButton;

                        if (componentProperties.containsKey("_lovStatement")) {
                            lovButton.setLovStatement(componentProperties.get("_lovStatement"));
                        }
                        if (componentProperties.containsKey("_inputParameter")) {
                            lovButton.setInputParameters(componentProperties.get("_inputParameter"));
                        }
                        if (componentProperties.containsKey("_parameterTypes")) {
                            lovButton.setParameterTypes(componentProperties.get("_parameterTypes"));
                        }
                        if (componentProperties.containsKey("_columnDisplay")) {
                            lovButton.setColumnDisplay(componentProperties.get("_columnDisplay"));
                        }
                        if (componentProperties.containsKey("_lovValidation")) {
                            lovButton.setLovValidation(Boolean.valueOf(componentProperties.get("_lovValidation")));
                        }
                        if (componentProperties.containsKey("_columnPrompt")) {
                            lovButton.setColumnPrompt(componentProperties.get("_columnPrompt"));
                        }
                    }


                    // Applied after "label", so when both are sent the field shows the value:
                    // label "Qty" and value "5" leave "5".
                    if (componentProperties.containsKey("value")) {
                        mwaEditText.setText(componentProperties.get("value"));
                    }
                    // Only the edit text is hidden; the LOV button keeps its own visibility.
                    if (componentProperties.containsKey("hidden")) {
                        if (Boolean.valueOf(componentProperties.get("hidden"))) {
                            mwaEditText.setVisibility(View.GONE);
                        } else {
                            mwaEditText.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (actionLayout.contentView instanceof OptionSpinner) {
                    // In this shape "label" fills the layout's valueField rather than the spinner,
                    // and selected_index indexes whatever adapter the spinner already has.
                    OptionSpinner optionSpinner = (OptionSpinner) actionLayout.contentView;
                    if (componentProperties.containsKey("label")) {
                        actionLayout.valueField.setText(componentProperties.get("label"));
                    }
                    if (componentProperties.containsKey("options")) {

                    }
                    if (componentProperties.containsKey("selected_index")) {
                        optionSpinner.setSelection(Integer.valueOf(componentProperties.get("selected_index")));
                    }
                }
            } else {
                FontEditText editText = actionLayout.valueField;
                if (componentProperties.containsKey("label")) {
                    editText.setText(componentProperties.get("label"));
                }
            }
        } else if (view instanceof CustomRadioGroup) {
            // The first child must be a ClickableTextView. "checked" can only select it: "false"
            // leaves the group's current selection untouched.
            CustomRadioGroup radioGroup = (CustomRadioGroup) view;
            ClickableTextView radioButton = (ClickableTextView) radioGroup.getChildAt(0);

            //apply component properties here
            if (componentProperties.containsKey("label")) {
                radioButton.setText(componentProperties.get("label"));
            }
            if (componentProperties.containsKey("checked")) {
                if (Boolean.valueOf(componentProperties.get("checked"))) {
                    radioGroup.check(radioButton.getId());
                }
            }
            if (componentProperties.containsKey("_onFocus")) {
                radioButton.setOnFocus(componentProperties.get("_onFocus"));
            }
            if (componentProperties.containsKey("_onExit")) {
                radioButton.setOnExit(componentProperties.get("_onExit"));
            }
            if (componentProperties.containsKey("_onClick")) {
                radioButton.setOnClick(componentProperties.get("_onClick"));
            }

        } else if (view instanceof ImageView) {
            // width and height are raw pixel values written into the view's existing layout
            // params, which must already be set; requestLayout makes the new size take effect.
            ImageView imageView = (ImageView) view;
            if (componentProperties.containsKey("width")) {
                imageView.getLayoutParams().width = Integer.valueOf(componentProperties.get("width"));
                imageView.requestLayout();
            }

            if (componentProperties.containsKey("height")) {
                imageView.getLayoutParams().height = Integer.valueOf(componentProperties.get("height"));
                imageView.requestLayout();
            }

            // Bytes that BitmapFactory cannot decode give a null bitmap, which clears the image,
            // while malformed Base64 makes decode throw IllegalArgumentException.
            if (componentProperties.containsKey("data")) {
                byte[] decodedString = Base64.decode(componentProperties.get("data"), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                imageView.setImageBitmap(decodedByte);
            }

        } else if (view instanceof SelectableTableLayout) {
            SelectableTableLayout tableLayout = (SelectableTableLayout) view;
        } else if (view instanceof CustomTableRow) {
            // _isSelected sets the checked state of the row's first child, which must be an
            // EventAwareView.
            CustomTableRow customTableRow = (CustomTableRow) view;
            if (componentProperties.containsKey("_isSelected")) {
                EventAwareView eventAwareView = ((EventAwareView) customTableRow.getChildAt(0));
                eventAwareView.setChecked(Boolean.valueOf(componentProperties.get("_isSelected")));
            }
        } else if (view instanceof TextPairLayout) {
            // Keys cross over: "text" fills valueView and "value" fills titleView. "_style" is a
            // color string for titleView, such as "#FF0000" or "red"; an unrecognized color makes
            // Color.parseColor throw IllegalArgumentException.
            TextPairLayout textPairLayout = (TextPairLayout) view;

            if (componentProperties.containsKey("text")) {
                TextView textView = textPairLayout.valueView;
                textView.setText(componentProperties.get("text"));
            }
            if (componentProperties.containsKey("value")) {
                TextView titleView = textPairLayout.titleView;
                titleView.setText(componentProperties.get("value"));
            }
            if (componentProperties.containsKey("_style")) {
                textPairLayout.titleView.setTextColor(Color.parseColor(componentProperties.get("_style")));
            }


        } else if (view instanceof ListItemLayout) {
            ListItemLayout itemLayout = (ListItemLayout) view;

        } else if (view instanceof TextView) {
            // Fallback for text views that no earlier branch caught; only "label" is applied.
            TextView textView = (TextView) view;

            //apply component properties here
            if (componentProperties.containsKey("label")) {
                textView.setText(componentProperties.get("label"));
            }
        } else if (view instanceof OptionSpinner) {
            OptionSpinner optionSpinner = (OptionSpinner) view;
            //apply component properties here
            if (componentProperties.containsKey("options")) {
                // The options value is an array text flattened by replacement: ["A","B","C"]
                // becomes A,B,C and then three entries. Quotes and brackets inside an option are
                // removed, commas inside one split it, and a space after a comma stays at the
                // start of the next entry.
                String optionData = componentProperties.get("options").replace("[", "").replace("]", "").replace("\"", "");
                // Copied into an ArrayList because Arrays.asList returns a fixed-size list, to
                // which the adapter could not add and from which it could not remove.
                List<String> options = new ArrayList<String>(Arrays.asList(optionData.split(",")));
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item_spinner, options);
                optionSpinner.setAdapter(adapter);
            }
            // Set after the adapter so the index refers to the new options; with the example
            // above, "2" selects C.
            if (componentProperties.containsKey("selected_index")) {
                optionSpinner.setSelection(Integer.valueOf(componentProperties.get("selected_index")));
            }
        }
    }

    /**
     * Builds the LOV list from the entries that are not hidden. Every value must be a LinkBean,
     * otherwise the cast throws.
     */
    public static SwipeRefreshView createLovView(List<BaseItemBean> values, Activity activity) {
        MenuListAdapter listAdapter = new MenuListAdapter(activity, "listitem");

        // Visible entries keep their original order; an empty or all-hidden list still yields a
        // view, with an empty list inside.
        ArrayList<BaseItemBean> unchecked = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            LinkBean value = (LinkBean) values.get(i);
            if (!value.isHidden()) {
                unchecked.add(value);
            }
        }

        listAdapter.setEntries(unchecked);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        CustomRecyclerView recyclerView = new CustomRecyclerView(activity);
        // The list is tagged "lov" and the wrapper below gets the id swipe_refresh_layout, so each
        // can be found again by tag or by id.
        recyclerView.setTag("lov");
        recyclerView.setLayoutParams(params);
        recyclerView.setAdapter(listAdapter);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring; it fills its parent in any case.
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        //adding divider to the recycler view
        recyclerView.addItemDecoration(new DividerItemDecoration(activity));

        LinearLayout.LayoutParams recyclerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        SwipeRefreshView refreshView = new SwipeRefreshView(activity);
        refreshView.setId(R.id.swipe_refresh_layout);
        refreshView.setLayoutParams(recyclerParams);
        // BOTH lets the refresh gesture start from either the top or the bottom edge of the list.
        refreshView.setDirection(SwipyRefreshLayoutDirection.BOTH);
        // The recycler is the layout's only child; the caller attaches the returned layout.
        refreshView.addView(recyclerView);

        return refreshView;
    }
}
