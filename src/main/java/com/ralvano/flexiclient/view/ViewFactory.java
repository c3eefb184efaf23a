/*
 * Turns a server-sent bean tree into Android views, one bean per createView call, with layout,
 * colors and font size taken from AppPreferences. createView tests the bean against bean classes
 * in a fixed instanceof chain, and the first match wins. Grid, group, container and composite
 * beans call createView again for their children, so a whole screen is built depth-first from one
 * root bean. Most branches tag the built view with the bean code, and helper buttons add suffixes
 * such as "_lov", "_date" or "::next" so handlers can find them by tag. The static helpers at the
 * end generate fallback view ids, write Base64 image data into the app cache directory that the
 * image branch later reads back, and forward table-cell clicks to FlexiActivity.
 */
package com.ralvano.flexiclient.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;
import com.ralvano.flexiclient.AppUtils;
import com.ralvano.flexiclient.FlexiActivity;
import com.ralvano.flexiclient.R;
import com.ralvano.flexiclient.adapter.MenuListAdapter;
import com.ralvano.flexiclient.beans.BaseItemBean;
import com.ralvano.flexiclient.beans.CharItemBean;
import com.ralvano.flexiclient.beans.CompositeBean;
import com.ralvano.flexiclient.beans.ContactBean;
import com.ralvano.flexiclient.beans.ContainerBean;
import com.ralvano.flexiclient.beans.EmptyBean;
import com.ralvano.flexiclient.beans.FlagBean;
import com.ralvano.flexiclient.beans.FormBean;
import com.ralvano.flexiclient.beans.GridBean;
import com.ralvano.flexiclient.beans.GroupBean;
import com.ralvano.flexiclient.beans.ImageBean;
import com.ralvano.flexiclient.beans.ListBean;
import com.ralvano.flexiclient.beans.ListItemBean;
import com.ralvano.flexiclient.beans.NumberBean;
import com.ralvano.flexiclient.beans.PanelBean;
import com.ralvano.flexiclient.beans.ReportConfigBean;
import com.ralvano.flexiclient.beans.SelectableBean;
import com.ralvano.flexiclient.beans.TableItemBean;
import com.ralvano.flexiclient.beans.TextBean;
import com.ralvano.flexiclient.beans.TextInputBean;
import com.ralvano.flexiclient.beans.ValueBean;
import com.ralvano.flexiclient.support.AppLogger;
import com.ralvano.flexiclient.support.AppPreferences;
import com.ralvano.flexiclient.support.DividerItemDecoration;
import com.ralvano.flexiclient.support.LoggerFactory;

import org.apmem.tools.layouts.FlowLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Turns the bean tree sent by the server into Android views. Each view keeps its bean code as a
 * tag, and the bean's onClick, onFocus and onExit are wired to click, focus and exit handlers.
 */
public class ViewFactory {

    /**
     * Shared log4j logger. createView wraps it in a new AppLogger bound to the current activity
     * before it logs anything.
     */
    private static final org.apache.log4j.Logger log = LoggerFactory.createLogger(ViewFactory.class);

    /**
     * Counter behind nextViewId, which is used when View.generateViewId is unavailable. It starts
     * at 1 and changes only through compareAndSet, so concurrent callers within one wrap cycle
     * never get the same id.
     */
    private static final AtomicInteger viewIdCounter = new AtomicInteger(0x00000001);


    /**
     * Builds one view for beanParam and returns it. It returns null when no branch matches or when
     * a chart bean fails to build. Because instanceof branches are tried in order, a bean that is
     * an instance of two tested classes takes the earlier branch. Container branches call this
     * method again for each child with the same activity. The TextInputBean branch casts activity
     * to FlexiActivity and throws ClassCastException for any other activity.
     */
    public static View createView(BaseItemBean beanParam, final Activity activity) {

        // Preferences are read fresh on every call, so each nested call made for a child bean
        // reads the settings again rather than reusing these values.
        AppLogger logger = new AppLogger(activity, log);
        AppPreferences preferences = new AppPreferences(activity);
        // TextView.setTextSize(float) takes scaled pixels, so this preference is used as an sp
        // size for buttons, labels and fields. The list item label uses it minus 4, so a setting
        // of 18 gives 14.
        final float fontSize = preferences.getTextSize();
        // Stays null unless a branch assigns it. The final else and a failed chart build return it
        // unassigned.
        View result = null;

        if (beanParam instanceof CharItemBean) {

            // A CharItemBean becomes an MWAButton. Its layout params depend on the buttonRender
            // preference, and an icon replaces them again below.
            CharItemBean buttonBean = (CharItemBean) beanParam;
            logger.logDebug("onAddBeanToLayout ButtonBean:" + beanParam.getLabel() + ", hotkey=" + buttonBean.getSymbol());

            MWAButton button = new MWAButton(activity);
            result = button;

            // With buttonRender 0 the button fills its parent's width, with large side margins and
            // 8dp above and below. Any other value uses FlowLayout params, which suit the
            // FlowLayout that the ContainerBean branch wraps buttons in when buttonRender is 1.
            if (preferences.getInt("buttonRender") == 0) {

                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                int margin = activity.getResources().getDimensionPixelSize(R.dimen.large);
                llp.topMargin = AppUtils.dpToPx(activity, 8);
                llp.bottomMargin = AppUtils.dpToPx(activity, 8);
                llp.leftMargin = margin;
                llp.rightMargin = margin;
                llp.gravity = Gravity.CENTER_HORIZONTAL;
                button.setLayoutParams(llp);

            } else {

                FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // These margins and the padding below are raw pixels, not dp, so their size on
                // screen changes with display density.
                layoutParams.setMargins(20, 20, 20, 20);
                button.setLayoutParams(layoutParams);
                button.setPadding(30, 0, 30, 0);
            }

            // A non-empty icon turns the button into a 35dp icon and replaces the params set
            // above. "next" gets a right arrow, and "back" or "prev" gets a left arrow, both
            // ignoring case. Any other icon gets neither text nor icon.
            if (buttonBean.getIcon() != null && buttonBean.getIcon().length() > 0) {

                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(AppUtils.dpToPx(activity, 35), AppUtils.dpToPx(activity, 35));
                int margin = activity.getResources().getDimensionPixelSize(R.dimen.large);
                llp.topMargin = AppUtils.dpToPx(activity, 8);
                llp.bottomMargin = AppUtils.dpToPx(activity, 8);
                llp.leftMargin = margin;
                llp.rightMargin = margin;
                llp.gravity = Gravity.CENTER_HORIZONTAL;
                button.setLayoutParams(llp);

                if (buttonBean.getIcon().equalsIgnoreCase("next")) {
                    button.setBackgroundResource(R.drawable.ic_right_arrow);
                } else if (buttonBean.getIcon().equalsIgnoreCase("back") || buttonBean.getIcon().equalsIgnoreCase("prev")) {
                    button.setBackgroundResource(R.drawable.ic_left_arrow);
                }
            } else {

                // A text button gets the label, the preference font size and colors. A bean color
                // wins over the preference color whenever it is non-blank after trimming.
                button.setText(beanParam.getLabel());
                button.setTextSize(fontSize);

                if (buttonBean.getBackgroundColor() != null && buttonBean.getBackgroundColor().trim().length() != 0) {
                    // Both colors are strings passed to Color.parseColor. An unknown
                    // color throws IllegalArgumentException, which is not caught here.
                    button.setBackgroundColor(Color.parseColor(buttonBean.getBackgroundColor()));
                } else {
                    button.setBackgroundColor(preferences.getInt("buttonColor"));
                }

                if (buttonBean.getTextColor() != null && buttonBean.getTextColor().trim().length() != 0) {
                    button.setTextColor(Color.parseColor(buttonBean.getTextColor()));
                } else {
                    button.setTextColor(preferences.getInt("buttonTextColor"));
                }

                // With button_style 1 the flat color is swapped for a GradientDrawable with 20px
                // rounded corners. It is filled with the same bean-or-preference color chosen
                // above, so the plain setBackgroundColor result no longer shows.
                if (preferences.getInt("button_style") == 1) {

                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(20);

                    if (buttonBean.getBackgroundColor() != null && buttonBean.getBackgroundColor().trim().length() != 0) {
                        gradientDrawable.setColor(Color.parseColor(buttonBean.getBackgroundColor()));
                    } else {
                        gradientDrawable.setColor(preferences.getInt("buttonColor"));
                    }

                    button.setBackground(gradientDrawable);
                    button.setBackgroundDrawable(gradientDrawable);
                }
            }

            // The three event strings and the code tag are set on every CharItemBean button,
            // whether it shows an icon or text, so handlers and tag lookups treat both kinds
            // alike.
            button.setOnClick(beanParam.getOnClick());
            button.setOnFocus(beanParam.getOnFocus());
            button.setOnExit(beanParam.getOnExit());
            button.setTag(beanParam.getCode());

        } else if (beanParam instanceof TextInputBean) {

            // A TextInputBean becomes a labelled edit field. The ActionLayout made first collects
            // the edit text as contentView and the LOV or calendar button as actionButton, while
            // the value returned is the field view from whichever branch runs.
            final TextInputBean textInputBean = (TextInputBean) beanParam;

            ActionLayout actionLayout = new ActionLayout(activity);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(40, 0, 40, 0);
            actionLayout.setLayoutParams(layoutParams);
            actionLayout.setOrientation(LinearLayout.HORIZONTAL);
            actionLayout.setGravity(Gravity.CENTER_VERTICAL);


            LinearLayout fieldLayout = new LinearLayout(activity);
            fieldLayout.setOrientation(LinearLayout.HORIZONTAL);
            fieldLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            if (preferences.isFloatingLabelEnabled()) {
                fieldLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            } else {
                fieldLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 3));
            }

            // Floating labels build a FloatingLabelField, and otherwise a NonFloatingLabelField. Both
            // branches apply the same steps in the same order.
            if (preferences.isFloatingLabelEnabled()) {

                // The label is configured first, then the edit text, its action buttons and
                // keyboard behaviour. The order matters because later steps, such as the date/time
                // and decimal settings, override long-click and input-type values set earlier.
                final FloatingLabelField floatingLabelField = new FloatingLabelField(activity);
                TextView textView = floatingLabelField.getFloatingLabel();

                // In landscape with the virtual_keyboard preference on, the label's parent gets
                // 50px side margins and 6dp below. The casts assume that parent is a LinearLayout
                // holding LinearLayout.LayoutParams; any other parent throws ClassCastException.
                if (preferences.getBoolean("virtual_keyboard")
                        && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    LinearLayout view = (LinearLayout) textView.getParent();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    params.setMargins(50, 0, 50, AppUtils.dpToPx(activity, 6));
                    view.setLayoutParams(params);
                }

                floatingLabelField.getEditText().setTextSize(fontSize);
                textView.setTextSize(fontSize);
                textView.setTextColor(preferences.getInt("bodyTextColor"));
                textView.setText(textInputBean.getLabel());

                // Long-pressing the label opens a dialog titled with the label text and showing
                // the field text. Both are read when the press happens, not when the view was
                // built. COPY puts that text on the clipboard and shows a toast, and OK only
                // closes the dialog.
                textView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View view) {

                        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                        alertDialog.setTitle(floatingLabelField.getFloatingLabel().getText());
                        alertDialog.setMessage(floatingLabelField.getEditText().getText());
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "COPY", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("label", floatingLabelField.getEditText().getText());
                                clipboard.setPrimaryClip(clip);

                                Toast.makeText(activity, "Text copied to clipboard!", Toast.LENGTH_SHORT).show();

                                dialog.dismiss();
                            }
                        });

                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                        alertDialog.show();

                        // Returning false reports the long click as not consumed.
                        return false;
                    }
                });

                // A text area gets a row limit only when rows is non-zero. Zero leaves max lines
                // untouched.
                if (textInputBean.isTextArea()) {

                    floatingLabelField.getEditText().setMultipleInputReference(floatingLabelField.getEditText().getMultipleInputReference());

                    if (textInputBean.getRows() != 0) {
                        floatingLabelField.getEditText().setMaxLines(textInputBean.getRows());
                    }
                }

                // While isReadOnly() is true the field is read-only, unfocusable and shown with a
                // gray tint.
                if (textInputBean.isReadOnly()) {

                    floatingLabelField.getEditText().setReadOnly(true);
                    floatingLabelField.getEditText().setFocusable(false);
                    floatingLabelField.getEditText().setLongClickable(false);
                    floatingLabelField.getEditText().setCursorVisible(false);
                    floatingLabelField.getEditText().setClickable(false);

                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        floatingLabelField.getEditText().setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.gray)));
                    }
                }

                // The required_field preference marks required fields. Value 1 tints the field
                // background yellow on API 21+, value 2 appends a red asterisk to the label, and
                // other values mark nothing. For the label "Name" the text becomes "Name*", with
                // the red span covering index 4 to 5. A yellow tint set here replaces the gray
                // read-only tint set just above.
                if (textInputBean.isRequired()) {

                    if (preferences.getInt("required_field") == 1) {
                        if (android.os.Build.VERSION.SDK_INT >= 21) {
                            floatingLabelField.getEditText().setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.yellow)));
                        }
                    } else if (preferences.getInt("required_field") == 2) {

                        String textFieldLabel = textInputBean.getLabel();

                        SpannableStringBuilder mutableBuilder = new SpannableStringBuilder(textFieldLabel + "*");
                        mutableBuilder.setSpan(new ForegroundColorSpan(Color.RED),
                                textFieldLabel.length(),
                                mutableBuilder.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        floatingLabelField.getFloatingLabel().setText(mutableBuilder);
                    }
                }

                // The code tag and the events go on the inner edit text, not on the wrapper, so a
                // tag lookup for the bean code finds the edit text itself.
                floatingLabelField.getEditText().setTag(textInputBean.getCode());
                floatingLabelField.getEditText().setOnExit(textInputBean.getOnExit());
                floatingLabelField.getEditText().setOnFocus(textInputBean.getOnFocus());
                floatingLabelField.getEditText().setOnClick(textInputBean.getOnClick());

                // The value is set after the read-only setup so that the length check below sees
                // the real text.
                floatingLabelField.getEditText().setText(textInputBean.getValue());

                //================================================================================//
                // Setting long click listener
                //================================================================================//
                if (textInputBean.isReadOnly()) {

                    // A read-only field turns long click back on only when its text is longer than
                    // 30 characters: 31 characters re-enables it and 30 leaves it off. A date or
                    // time type turns it off again below, because that step runs later.
                    int maxChares = 30;

                    if (floatingLabelField.getEditText().getText().length() > maxChares) {
                        floatingLabelField.getEditText().setLongClickable(true);
                    }
                }
                //================================================================================//

                if (textInputBean.isPassword() || textInputBean.getLabel().trim().equalsIgnoreCase("password")) {

                    // setTransformationMethod comes after setInputType because changing the input
                    // type resets the transformation. Masking applies when isPassword() is set or
                    // the trimmed label is "password" in any case.
                    floatingLabelField.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    floatingLabelField.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // A date or time field passes the bean type as its keyboard type, together with
                // the bean's date format.
                if (textInputBean.getType() == TextInputBean.TYPE_DATE
                        || textInputBean.getType() == TextInputBean.TYPE_TIME) {

                    floatingLabelField.getEditText().setKeyboardType(textInputBean.getType());
                    floatingLabelField.getEditText().setDateFormat(textInputBean.getDateFormat());
                    // Disabled Contextual Action Mode
                    //================================================================================//
                    floatingLabelField.getEditText().setLongClickable(false);
                    //================================================================================//

                } else if (textInputBean.getType() == TextInputBean.TYPE_DECIMAL) {

                    // A decimal field accepts signed decimal numbers. This runs after the password
                    // step, so for a decimal field it replaces the input type set there.
                    floatingLabelField.getEditText().setKeyboardType(TextInputBean.TYPE_DECIMAL);
                    floatingLabelField.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER
                            | InputType.TYPE_NUMBER_FLAG_DECIMAL
                            | InputType.TYPE_NUMBER_FLAG_SIGNED);
                }


                // contentView is always the edit text. actionButton is set only for text, number,
                // date and time types, so a decimal or other type leaves it unset.
                actionLayout.contentView = floatingLabelField.getEditText();

                if (textInputBean.getType() == TextInputBean.TYPE_TEXT
                        || textInputBean.getType() == TextInputBean.TYPE_NUMBER) {

                    // For text and number fields the LOV settings come from the bean's LOV
                    // statement, input parameters, column prompt and display, parameter types and
                    // LOV validation.
                    floatingLabelField.showLovButton();
                    // lov_style 1 draws the LOV button as a right arrow; any other value keeps its
                    // default look.
                    if (preferences.getInt("lov_style") == 1) {
                        floatingLabelField.getLovButton().setBackgroundResource(R.drawable.ic_right_arrow);
                    }

                    // The LOV button is tagged "<code>_lov", so code "F1" gives "F1_lov". It
                    // carries the statement, parameters, columns, types and validation flag from
                    // the bean, plus the bean's onExit. It is made unfocusable so it cannot take
                    // focus from the field.
                    floatingLabelField.getLovButton().setTag(beanParam.getCode() + "_lov");
                    floatingLabelField.getLovButton().setLovStatement(textInputBean.getLovStatement());
                    floatingLabelField.getLovButton().setInputParameters(textInputBean.getInputParameters());
                    floatingLabelField.getLovButton().setColumnPrompt(textInputBean.getColumnPrompt());
                    floatingLabelField.getLovButton().setColumnDisplay(textInputBean.getColumnDisplay());
                    floatingLabelField.getLovButton().setParameterTypes(textInputBean.getParameterTypes());
                    floatingLabelField.getLovButton().setLovValidation(textInputBean.isLovValidation());
                    floatingLabelField.getLovButton().setOnExit(textInputBean.getOnExit());
                    floatingLabelField.getLovButton().setFocusable(false);
                    actionLayout.actionButton = floatingLabelField.getLovButton();

                } else if (textInputBean.getType() == TextInputBean.TYPE_DATE
                        || textInputBean.getType() == TextInputBean.TYPE_TIME) {

                    // A date or time field shows both a calendar button and a clear button. Each
                    // is given a reference to the edit text and cannot take focus.
                    floatingLabelField.showCalendarButton();
                    floatingLabelField.showClearButton();

                    // Tags are "<code>_date", "<code>_time" for TYPE_TIME, and "<code>_clear". For
                    // example, code "D1" with TYPE_TIME gives "D1_time" and "D1_clear".
                    floatingLabelField.getCalendarButton().setTag(beanParam.getCode() + "_date");
                    if (textInputBean.getType() == TextInputBean.TYPE_TIME) {
                        floatingLabelField.getCalendarButton().setTag(beanParam.getCode() + "_time");
                    }
                    floatingLabelField.getCalendarButton().setTextInputReference(floatingLabelField.getEditText());
                    floatingLabelField.getCalendarButton().setFocusable(false);
                    floatingLabelField.getClearButton().setTag(beanParam.getCode() + "_clear");
                    floatingLabelField.getClearButton().setTextInputReference(floatingLabelField.getEditText());
                    floatingLabelField.getClearButton().setFocusable(false);
                    actionLayout.actionButton = floatingLabelField.getCalendarButton();
                }

                // label_alignment 1 centres the label and 2 aligns it to the end; other values
                // keep the default alignment.
                if (preferences.getInt("label_alignment") == 1) {
                    floatingLabelField.getFloatingLabel().setGravity(Gravity.CENTER);
                } else if (preferences.getInt("label_alignment") == 2) {
                    floatingLabelField.getFloatingLabel().setGravity(Gravity.END);
                }

                // textfield_style 0 gives the edit text a rounded border drawable, and 1 gives it
                // a transparent background. Any other value keeps the background and sets the
                // padding to 10px left and 30px bottom. On API 17+ it also adds an end margin:
                // 40dp for text and number fields, which show one LOV button, or 80dp for date and
                // time fields, which show a calendar and a clear button.
                if (preferences.getInt("textfield_style") == 0) {

                    //================================================================================//
                    // Setting TextField Drawable
                    //================================================================================//
                    floatingLabelField.getEditText().setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_border_round));
                    //================================================================================//
                } else if (preferences.getInt("textfield_style") == 1) {
                    //================================================================================//
                    // Setting Transparent Background
                    //================================================================================//
                    floatingLabelField.getEditText().setBackgroundResource(android.R.color.transparent);
                    //================================================================================//
                } else {
                    //================================================================================//
                    // Resetting Padding
                    //================================================================================//
                    floatingLabelField.getEditText().setPadding(10, 0, 0, 30);
                    //================================================================================//

                    //================================================================================//
                    // Adding Margins
                    //================================================================================//
                    FrameLayout.LayoutParams llp1 = (FrameLayout.LayoutParams) floatingLabelField.getEditText().getLayoutParams();
                    // setMarginEnd needs API 17. The params are cast to FrameLayout.LayoutParams,
                    // so the edit text must sit in a FrameLayout. Decimal and other types get no
                    // end margin.
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (textInputBean.getType() == TextInputBean.TYPE_TEXT ||
                                textInputBean.getType() == TextInputBean.TYPE_NUMBER) {
                            llp1.setMarginEnd(AppUtils.dpToPx(activity, 40));
                            floatingLabelField.getEditText().setLayoutParams(llp1);
                        } else if (textInputBean.getType() == TextInputBean.TYPE_DATE ||
                                textInputBean.getType() == TextInputBean.TYPE_TIME) {
                            llp1.setMarginEnd(AppUtils.dpToPx(activity, 80));
                            floatingLabelField.getEditText().setLayoutParams(llp1);
                        }
                    }
                    //================================================================================//
                }

                // When isKeyboardEnabled() is false, the system soft keyboard is suppressed. Before
                // API 21 the only way is a null input type, which also needs the text kept
                // selectable.
                if (!preferences.isKeyboardEnabled()) {

                    if (Build.VERSION.SDK_INT >= 21) {
                        floatingLabelField.getEditText().setShowSoftInputOnFocus(false);
                    } else {

                        floatingLabelField.getEditText().setRawInputType(Configuration.KEYBOARD_NOKEYS);
                        floatingLabelField.getEditText().setTextIsSelectable(true);
                        floatingLabelField.getEditText().setInputType(InputType.TYPE_NULL);
                    }
                }

                // This cast requires a FlexiActivity. When its custom keyboard view exists and is
                // visible, the system keyboard is suppressed the same way as above, so either
                // condition alone is enough to suppress it.
                FlexiActivity flexiActivity = (FlexiActivity) activity;

                if (flexiActivity.getKeyboardView() != null && flexiActivity.getKeyboardView().getVisibility() == View.VISIBLE) {

                    if (Build.VERSION.SDK_INT >= 21) {
                        floatingLabelField.getEditText().setShowSoftInputOnFocus(false);
                    } else {

                        floatingLabelField.getEditText().setRawInputType(Configuration.KEYBOARD_NOKEYS);
                        floatingLabelField.getEditText().setTextIsSelectable(true);
                        floatingLabelField.getEditText().setInputType(InputType.TYPE_NULL);
                    }
                }

                // The floating-label field itself is the result. Its label, edit text and buttons
                // stay reachable through its getters.
                result = floatingLabelField;

            } else {

                // Without floating labels, the same sequence runs on a NonFloatingLabelField,
                // whose label comes from getTextView().
                final NonFloatingLabelField nonFloatingLabelField = new NonFloatingLabelField(activity);
                TextView textView = nonFloatingLabelField.getTextView();

                // In landscape with virtual_keyboard on, the label's parent gets 50px side margins
                // and 5dp above and below, while the floating variant adds margin below only. The
                // parent must be a LinearLayout.
                if (preferences.getBoolean("virtual_keyboard")
                        && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                    LinearLayout view = (LinearLayout) textView.getParent();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    params.setMargins(50, AppUtils.dpToPx(activity, 5), 50, AppUtils.dpToPx(activity, 5));
                    view.setLayoutParams(params);
                }

                textView.setTextSize(fontSize);
                nonFloatingLabelField.getEditText().setTextSize(fontSize);
                textView.setTextColor(preferences.getInt("bodyTextColor"));
                textView.setText(textInputBean.getLabel());

                // This is the same long-press dialog as in the floating branch. The title comes
                // from the label text, and the message and the COPY action use the field text at
                // the time of the press.
                textView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View view) {

                        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                        alertDialog.setTitle(nonFloatingLabelField.getTextView().getText());
                        alertDialog.setMessage(nonFloatingLabelField.getEditText().getText());
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "COPY", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("label", nonFloatingLabelField.getEditText().getText());
                                clipboard.setPrimaryClip(clip);

                                Toast.makeText(activity, "Text copied to clipboard!", Toast.LENGTH_SHORT).show();

                                dialog.dismiss();
                            }
                        });

                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                        alertDialog.show();

                        return false;
                    }
                });

                if (textInputBean.isTextArea()) {

                    nonFloatingLabelField.getEditText().setMultipleInputReference(nonFloatingLabelField.getEditText().getMultipleInputReference());

                    if (textInputBean.getRows() != 0) {
                        nonFloatingLabelField.getEditText().setMaxLines(textInputBean.getRows());
                    }
                }

                // A read-only field loses focus, cursor, click and long click, and gets a gray
                // tint on API 21+. The 30-character rule below may turn long click back on.
                if (textInputBean.isReadOnly()) {

                    nonFloatingLabelField.getEditText().setReadOnly(true);
                    nonFloatingLabelField.getEditText().setFocusable(false);
                    nonFloatingLabelField.getEditText().setLongClickable(false);
                    nonFloatingLabelField.getEditText().setCursorVisible(false);
                    nonFloatingLabelField.getEditText().setClickable(false);

                    if (Build.VERSION.SDK_INT >= 21) {
                        nonFloatingLabelField.getEditText().setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.gray)));
                    }
                }

                // With required_field 1 the field is tinted yellow, which replaces any gray
                // read-only tint. With 2 a red asterisk is appended, so "Code" becomes "Code*"
                // with only the last character in red.
                if (textInputBean.isRequired()) {

                    if (preferences.getInt("required_field") == 1) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            nonFloatingLabelField.getEditText().setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.yellow)));
                        }
                    } else if (preferences.getInt("required_field") == 2) {

                        String textFieldLabel = textInputBean.getLabel();

                        SpannableStringBuilder mutableBuilder = new SpannableStringBuilder(textFieldLabel + "*");
                        mutableBuilder.setSpan(new ForegroundColorSpan(Color.RED),
                                textFieldLabel.length(),
                                mutableBuilder.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        nonFloatingLabelField.getTextView().setText(mutableBuilder);
                    }
                }

                // The tag and events go on the inner edit text so that tag lookups for the bean
                // code reach it.
                nonFloatingLabelField.getEditText().setTag(textInputBean.getCode());
                nonFloatingLabelField.getEditText().setOnExit(textInputBean.getOnExit());
                nonFloatingLabelField.getEditText().setOnFocus(textInputBean.getOnFocus());
                nonFloatingLabelField.getEditText().setOnClick(textInputBean.getOnClick());

                nonFloatingLabelField.getEditText().setText(textInputBean.getValue());

                //================================================================================//
                // Setting long click listener
                //================================================================================//
                if (textInputBean.isReadOnly()) {

                    int maxChares = 30;

                    // Long click comes back only for read-only text longer than 30 characters, and
                    // a date or time type turns it off again below.
                    if (nonFloatingLabelField.getEditText().getText().length() > maxChares) {
                        nonFloatingLabelField.getEditText().setLongClickable(true);
                    }
                }
                //================================================================================//

                if (textInputBean.isPassword() || textInputBean.getLabel().trim().equalsIgnoreCase("password")) {

                    // Masking applies when isPassword() is set or when the trimmed label equals
                    // "password" in any case, so getLabel() must be non-null here. The
                    // transformation comes after the input type for the same reason as in the
                    // floating branch.
                    nonFloatingLabelField.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    nonFloatingLabelField.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                if (textInputBean.getType() == TextInputBean.TYPE_DATE
                        || textInputBean.getType() == TextInputBean.TYPE_TIME) {

                    // A date or time field passes the bean type and the date format. The
                    // setLongClickable(false) that follows overrides the 30-character rule above.
                    nonFloatingLabelField.getEditText().setKeyboardType(textInputBean.getType());
                    nonFloatingLabelField.getEditText().setDateFormat(textInputBean.getDateFormat());
                    // Disabled Contextual Action Mode
                    //================================================================================//
                    nonFloatingLabelField.getEditText().setLongClickable(false);
                    //================================================================================//

                } else if (textInputBean.getType() == TextInputBean.TYPE_DECIMAL) {

                    // A decimal field takes signed decimal input, which replaces any password
                    // input type set above.
                    nonFloatingLabelField.getEditText().setKeyboardType(TextInputBean.TYPE_DECIMAL);
                    nonFloatingLabelField.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER
                            | InputType.TYPE_NUMBER_FLAG_DECIMAL
                            | InputType.TYPE_NUMBER_FLAG_SIGNED);
                }

                // contentView is always the edit text. actionButton below is set only for text,
                // number, date and time types.
                actionLayout.contentView = nonFloatingLabelField.getEditText();

                if (textInputBean.getType() == TextInputBean.TYPE_TEXT
                        || textInputBean.getType() == TextInputBean.TYPE_NUMBER) {

                    // Text and number fields get a LOV button loaded with the bean's LOV data and
                    // onExit. lov_style 1 swaps in the right-arrow drawable.
                    nonFloatingLabelField.showLovButton();
                    if (preferences.getInt("lov_style") == 1) {
                        nonFloatingLabelField.getLovButton().setBackgroundResource(R.drawable.ic_right_arrow);
                    }

                    nonFloatingLabelField.getLovButton().setTag(beanParam.getCode() + "_lov");
                    nonFloatingLabelField.getLovButton().setLovStatement(textInputBean.getLovStatement());
                    nonFloatingLabelField.getLovButton().setInputParameters(textInputBean.getInputParameters());
                    nonFloatingLabelField.getLovButton().setColumnPrompt(textInputBean.getColumnPrompt());
                    nonFloatingLabelField.getLovButton().setColumnDisplay(textInputBean.getColumnDisplay());
                    nonFloatingLabelField.getLovButton().setParameterTypes(textInputBean.getParameterTypes());
                    nonFloatingLabelField.getLovButton().setLovValidation(textInputBean.isLovValidation());
                    nonFloatingLabelField.getLovButton().setOnExit(textInputBean.getOnExit());
                    nonFloatingLabelField.getLovButton().setFocusable(false);
                    actionLayout.actionButton = nonFloatingLabelField.getLovButton();

                } else if (textInputBean.getType() == TextInputBean.TYPE_DATE
                        || textInputBean.getType() == TextInputBean.TYPE_TIME) {

                    nonFloatingLabelField.showCalendarButton();
                    nonFloatingLabelField.showClearButton();

                    // Tags are "<code>_date", "<code>_time" for TYPE_TIME, and "<code>_clear".
                    nonFloatingLabelField.getCalendarButton().setTag(beanParam.getCode() + "_date");
                    if (textInputBean.getType() == TextInputBean.TYPE_TIME) {
                        nonFloatingLabelField.getCalendarButton().setTag(beanParam.getCode() + "_time");
                    }
                    // The calendar and clear buttons both receive the edit text and cannot take
                    // focus. For code "D1" with TYPE_DATE the tags are "D1_date" and "D1_clear".
                    nonFloatingLabelField.getCalendarButton().setTextInputReference(nonFloatingLabelField.getEditText());
                    nonFloatingLabelField.getCalendarButton().setFocusable(false);
                    nonFloatingLabelField.getClearButton().setTag(beanParam.getCode() + "_clear");
                    nonFloatingLabelField.getClearButton().setTextInputReference(nonFloatingLabelField.getEditText());
                    nonFloatingLabelField.getClearButton().setFocusable(false);
                    actionLayout.actionButton = nonFloatingLabelField.getCalendarButton();
                }

                // label_alignment 1 centres the label TextView and 2 aligns it to the end.
                if (preferences.getInt("label_alignment") == 1) {
                    nonFloatingLabelField.getTextView().setGravity(Gravity.CENTER);
                } else if (preferences.getInt("label_alignment") == 2) {
                    nonFloatingLabelField.getTextView().setGravity(Gravity.END);
                }

                // These are the same three textfield styles as in the floating branch. The
                // fallback style casts the edit text's params to FrameLayout.LayoutParams.
                if (preferences.getInt("textfield_style") == 0) {

                    //================================================================================//
                    // Setting TextField Drawable
                    //================================================================================//
                    nonFloatingLabelField.getEditText().setBackground(ContextCompat.getDrawable(activity, R.drawable.edit_text_border_round));
                    //================================================================================//
                } else if (preferences.getInt("textfield_style") == 1) {
                    //================================================================================//
                    // Setting Transparent Background
                    //================================================================================//
                    nonFloatingLabelField.getEditText().setBackgroundResource(android.R.color.transparent);
                    //================================================================================//
                } else {
                    //================================================================================//
                    // Resetting Padding
                    //================================================================================//
                    nonFloatingLabelField.getEditText().setPadding(10, 0, 0, 30);
                    //================================================================================//

                    //================================================================================//
                    // Adding Margins
                    //================================================================================//
                    FrameLayout.LayoutParams llp1 = (FrameLayout.LayoutParams) nonFloatingLabelField.getEditText().getLayoutParams();
                    // On API 17+ the end margin is 40dp for text and number fields, 80dp for date
                    // and time fields, and none for other types.
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (textInputBean.getType() == TextInputBean.TYPE_TEXT ||
                                textInputBean.getType() == TextInputBean.TYPE_NUMBER) {
                            llp1.setMarginEnd(AppUtils.dpToPx(activity, 40));
                            nonFloatingLabelField.getEditText().setLayoutParams(llp1);
                        } else if (textInputBean.getType() == TextInputBean.TYPE_DATE ||
                                textInputBean.getType() == TextInputBean.TYPE_TIME) {
                            llp1.setMarginEnd(AppUtils.dpToPx(activity, 80));
                            nonFloatingLabelField.getEditText().setLayoutParams(llp1);
                        }
                    }
                    //================================================================================//
                }

                // When isKeyboardEnabled() is false, the system soft keyboard is suppressed. Before
                // API 21 the only way is a null input type.
                if (!preferences.isKeyboardEnabled()) {

                    if (Build.VERSION.SDK_INT >= 21) {
                        nonFloatingLabelField.getEditText().setShowSoftInputOnFocus(false);
                    } else {

                        nonFloatingLabelField.getEditText().setRawInputType(Configuration.KEYBOARD_NOKEYS);
                        nonFloatingLabelField.getEditText().setTextIsSelectable(true);
                        nonFloatingLabelField.getEditText().setInputType(InputType.TYPE_NULL);
                    }
                }

                // This needs a FlexiActivity. A visible custom keyboard view also suppresses the
                // system soft keyboard.
                FlexiActivity flexiActivity = (FlexiActivity) activity;

                if (flexiActivity.getKeyboardView() != null && flexiActivity.getKeyboardView().getVisibility() == View.VISIBLE) {

                    if (Build.VERSION.SDK_INT >= 21) {
                        nonFloatingLabelField.getEditText().setShowSoftInputOnFocus(false);
                    } else {

                        nonFloatingLabelField.getEditText().setRawInputType(Configuration.KEYBOARD_NOKEYS);
                        nonFloatingLabelField.getEditText().setTextIsSelectable(true);
                        nonFloatingLabelField.getEditText().setInputType(InputType.TYPE_NULL);
                    }
                }

                result = nonFloatingLabelField;
            }

        } else if (beanParam instanceof TextBean) {

            // Rendering of a TextBean is left to DialogBeanView. No tag or event wiring happens
            // here.
            DialogBeanView dialogBeanView = new DialogBeanView(activity);
            result = dialogBeanView;
            dialogBeanView.setDialogBean((TextBean) beanParam);

        } else if (beanParam instanceof ListBean) {

            ListBean listBean = (ListBean) beanParam;
            Log.v("ViewCreator", listBean.toString());

            // The adapter is given the list type, the entries, and the tag list as column
            // visibility.
            MenuListAdapter menuListAdapter = new MenuListAdapter(activity, listBean.getType());
            menuListAdapter.setEntries(listBean.getItems());
            menuListAdapter.setColumnVisibility(listBean.getTags());

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            CustomRecyclerView customRecyclerView = new CustomRecyclerView(activity);
            customRecyclerView.setTag(listBean.getCode());
            customRecyclerView.setLayoutParams(lp);
            customRecyclerView.setAdapter(menuListAdapter);
            // setHasFixedSize(true) tells RecyclerView that adapter changes do not change its own
            // size, so it can skip re-measuring itself when items change.
            customRecyclerView.setHasFixedSize(true);

            // Only the exact lower-case type "menuitem" gets a padded grid, with two columns for
            // menu_style 0 and one column otherwise. The recycler view itself is returned.
            if ("menuitem".equals(listBean.getType())) {

                int padding = activity.getResources().getDimensionPixelSize(R.dimen.small);
                customRecyclerView.setPadding(padding, padding, padding, padding);

                if (preferences.getInt("menu_style") == 0) {
                    customRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
                } else {
                    customRecyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
                }
                result = customRecyclerView;

            } else {

                // Other list types become a vertical list with dividers inside a
                // HorizontalScrollView, so rows wider than the screen scroll sideways. The scroll
                // view is returned, while the bean code tag stays on the inner recycler view.
                customRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
                customRecyclerView.addItemDecoration(new DividerItemDecoration(activity));

                LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                HorizontalScrollView scrollView = new HorizontalScrollView(activity);
                scrollView.setLayoutParams(llp);
                scrollView.addView(customRecyclerView);
                result = scrollView;
            }

        } else if (beanParam instanceof FlagBean) {

            // A FlagBean becomes a focusable EventAwareView whose checked state comes from the
            // bean. Its left margin is 22dp and its other margins are 10, 20 and 10 px.
            FlagBean flagBean = (FlagBean) beanParam;
            EventAwareView clicker = new EventAwareView(activity);
            result = clicker;

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llp.setMargins(AppUtils.dpToPx(activity, 22), 10, 20, 10);
            clicker.setLayoutParams(llp);

            clicker.setText(beanParam.getLabel());
            clicker.setChecked(flagBean.isChecked());
            clicker.setTextSize(fontSize);
            clicker.setTextColor(preferences.getInt("bodyTextColor"));

            clicker.setOnExit(beanParam.getOnExit());
            clicker.setOnFocus(beanParam.getOnFocus());
            clicker.setOnClick(beanParam.getOnClick());
            clicker.setFocusable(true);
            clicker.setTag(beanParam.getCode());

        } else if (beanParam instanceof SelectableBean) {

            // A SelectableBean becomes a ClickableTextView with a unique id. The id matters
            // because the CompositeBean branch selects the chosen option through
            // radioGroup.check(id).
            SelectableBean selectableBean = (SelectableBean) beanParam;
            ClickableTextView clicker = new ClickableTextView(activity);
            result = clicker;

            clicker.setTag(selectableBean.getCode());
            clicker.setText(selectableBean.getLabel());
            clicker.setTextSize(fontSize);
            // View.generateViewId exists from API 17. Older versions fall back to nextViewId.
            if (Build.VERSION.SDK_INT >= 17) {
                clicker.setId(View.generateViewId());
            } else {
                clicker.setId(nextViewId());
            }

        } else if (beanParam instanceof GridBean) {

            // A GridBean becomes a vertical LinearLayout with one horizontal row per getRow().
            // Each row holds getColumn() vertical cells filled from getBlocks().
            GridBean gridBean = (GridBean) beanParam;
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            LinearLayout gridLayout = new LinearLayout(activity);
            result = gridLayout;
            gridLayout.setTag(gridBean.getCode());
            gridLayout.setLayoutParams(llp);
            gridLayout.setOrientation(LinearLayout.VERTICAL);
            int padding = activity.getResources().getDimensionPixelSize(R.dimen.small);
            gridLayout.setPadding(padding, padding, padding, padding);

            int sumWeight = 0;
            // getColumnRatio() is a comma-separated list of integers and must be non-null. A
            // non-numeric part throws NumberFormatException. For "1,3", sumWeight ends at 4.
            String[] tempAlignment = gridBean.getColumnRatio().split(",");

            for (int i = 0; i < tempAlignment.length; i++) {
                sumWeight += Integer.parseInt(tempAlignment[i]);
            }
            // One params object is shared by every row layout.
            llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            int currentIndex = 0;
            // Blocks are read row by row through currentIndex, so with 2 columns, row 1 column 0
            // reads block 2. getBlocks() must therefore hold at least rows × columns lists, and
            // the ratio needs one entry per column.
            for (int r = 0; r < gridBean.getRow(); r++) {

                LinearLayout rowLayout = new LinearLayout(activity);
                rowLayout.setLayoutParams(llp);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);

                for (int c = 0; c < gridBean.getColumn(); c++) {

                    List<BaseItemBean> beanList = gridBean.getBlocks().get(currentIndex);
                    LinearLayout.LayoutParams itemLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                    // Columns with a smaller alignment value get a larger weight
                    itemLayout.weight = sumWeight - Integer.parseInt(gridBean.getColumnRatio().split(",")[rowLayout.getChildCount()]);

                    LinearLayout containerLayout = new LinearLayout(activity);
                    containerLayout.setOrientation(LinearLayout.VERTICAL);

                    containerLayout.setLayoutParams(itemLayout);
                    containerLayout.setGravity(Gravity.CENTER_VERTICAL);

                    for (int i = 0; i < beanList.size(); i++) {

                        // Each child bean is built recursively. Buttons get MATCH_PARENT width and
                        // small margins, which replace the params set when the button was created.
                        View itemView = createView(beanList.get(i), activity);
                        if (itemView instanceof MWAButton) {

                            LinearLayout.LayoutParams button = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            button.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.small);
                            button.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.small);
                            button.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.small);
                            button.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.small);

                            itemView.setLayoutParams(button);
                        }
                        containerLayout.addView(itemView);
                    }

                    rowLayout.addView(containerLayout);
                    currentIndex++;
                }
                gridLayout.addView(rowLayout);
            }

        } else if (beanParam instanceof ReportConfigBean) {

            // A ReportConfigBean builds an attachment row. It holds an optional label with weight
            // 7, then a group with weight 3 that contains the file-name field, an attach icon and
            // a remove icon.
            ReportConfigBean reportConfigBean = (ReportConfigBean) beanParam;
            AttachmentView attachmentReportView = new AttachmentView(activity);
            result = attachmentReportView;
            attachmentReportView.setOrientation(LinearLayout.HORIZONTAL);

            // With width 0 and weight 1, the TextInputLayout takes the free width inside the
            // weight-3 group. Hint animation is off so the hint does not animate.
            TextInputLayout textInputLayout = new com.google.android.material.textfield.TextInputLayout(activity);
            LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            textLayoutParams.topMargin = AppUtils.dpToPx(activity, 5);
            textLayoutParams.bottomMargin = AppUtils.dpToPx(activity, 5);
            textLayoutParams.leftMargin = AppUtils.dpToPx(activity, 10);
            textLayoutParams.rightMargin = AppUtils.dpToPx(activity, 10);
            textLayoutParams.width = 0;
            textLayoutParams.weight = 1;
            textInputLayout.setLayoutParams(textLayoutParams);
            textInputLayout.setHintAnimationEnabled(false);

            // With floating labels the label is a TextInputLayout hint. Otherwise a separate label
            // takes weight 7 against the weight 3 of the input and buttons.
            if (preferences.isFloatingLabelEnabled()) {

                textInputLayout.setHint(reportConfigBean.getLabel());

            } else {

                // Without floating labels, the label is a borderless single-line FontEditText,
                // ellipsized at the end and aligned by label_alignment like the text fields.
                FontEditText editText = new FontEditText(activity);
                editText.setTextSize(fontSize);
                editText.setBackgroundResource(0);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.leftMargin = AppUtils.dpToPx(activity, 10);
                lp.rightMargin = AppUtils.dpToPx(activity, 10);
                lp.topMargin = AppUtils.dpToPx(activity, 5);
                lp.weight = 7;
                editText.setLayoutParams(lp);
                editText.setEllipsize(TextUtils.TruncateAt.END);
                editText.setText(reportConfigBean.getLabel());
                editText.setLines(1);
                if (preferences.getInt("label_alignment") == 1) {
                    editText.setGravity(Gravity.CENTER);
                } else if (preferences.getInt("label_alignment") == 2) {
                    editText.setGravity(Gravity.END);
                }

                attachmentReportView.addView(editText);
            }

            LinearLayout.LayoutParams editLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            editLayout.weight = 3;


            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(editLayout);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.width = 0;
            layoutParams.weight = 1;

            //================================================================================//
            // Prevents input editing
            //================================================================================//
            MWAEditText attachmentEditText = new MWAEditText(activity);
            // The file-name field shows getFileName() and is tagged "attachment". It is handed to
            // both icon views below.
            attachmentEditText.setSingleLine(true);
            attachmentEditText.setTag("attachment");
            attachmentEditText.setText(reportConfigBean.getFileName());
            attachmentEditText.setTextSize(fontSize);
            attachmentEditText.setClickable(false);
            attachmentEditText.setFocusable(false);
            //================================================================================//

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(AppUtils.dpToPx(activity, 30), AppUtils.dpToPx(activity, 30));
            layoutParams1.topMargin = AppUtils.dpToPx(activity, 5);
            layoutParams1.bottomMargin = AppUtils.dpToPx(activity, 5);
            layoutParams1.leftMargin = 0;
            layoutParams1.rightMargin = AppUtils.dpToPx(activity, 10);

            // The 30dp attach icon is tagged with the bean code and is given the attachment type
            // and the file-name field.
            EventTextView clicker = new EventTextView(activity);
            clicker.setTag(reportConfigBean.getCode());
            clicker.setAttachmentType(reportConfigBean.getAttachmentType());
            clicker.setBackgroundResource(R.drawable.ic_attachment);
            clicker.setLayoutParams(layoutParams1);
            clicker.setEditText(attachmentEditText);

            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(AppUtils.dpToPx(activity, 20), AppUtils.dpToPx(activity, 20));
            layoutParams2.topMargin = AppUtils.dpToPx(activity, 5);
            layoutParams2.bottomMargin = AppUtils.dpToPx(activity, 5);
            layoutParams2.leftMargin = 0;
            layoutParams2.rightMargin = AppUtils.dpToPx(activity, 10);
            // The 20dp remove icon holds the whole attachment view and the file-name field. It
            // shares the bean code tag with the attach icon and the outer view. Because
            // findViewWithTag checks a view before its children, a lookup from a parent finds the
            // outer AttachmentView first.
            AttachmentField clickableActionButton1 = new AttachmentField(activity);
            clickableActionButton1.setAttachmentType(reportConfigBean.getAttachmentType());
            clickableActionButton1.setBackgroundResource(R.drawable.ic_action_attc_remove);
            clickableActionButton1.setLayoutParams(layoutParams2);
            clickableActionButton1.setAttachmentView(attachmentReportView);
            clickableActionButton1.setEditText(attachmentEditText);
            clickableActionButton1.setTag(reportConfigBean.getCode());

            // With floating labels, the file-name field goes inside the TextInputLayout so that
            // its hint acts as the label. Otherwise the field is added directly with width 0 and
            // weight 1.
            if (preferences.isFloatingLabelEnabled()) {

                textInputLayout.addView(attachmentEditText);
                linearLayout.addView(textInputLayout);

            } else {

                attachmentEditText.setLayoutParams(layoutParams);
                linearLayout.addView(attachmentEditText);
            }

            linearLayout.addView(clicker);
            linearLayout.addView(clickableActionButton1);
            attachmentReportView.addView(linearLayout);

            attachmentReportView.setTag(reportConfigBean.getCode());
            // This direct reference lets code holding the AttachmentView reach the file-name field
            // without a tag search.
            attachmentReportView.editText = attachmentEditText;

            // getAttachmentType() must be non-null. A "photo" attachment is hidden on devices with no
            // camera, and the view is still returned so its tag can be found.
            if (reportConfigBean.getAttachmentType().equals("photo")) {

                boolean has_camera = Camera.getNumberOfCameras() > 0;
                if (!has_camera) {
                    attachmentReportView.setVisibility(View.GONE);
                }
            }

        } else if (beanParam instanceof ImageBean) {

            // An ImageBean becomes an image view, or a button standing in for it. The default
            // params wrap the content, with 8dp margins and centred gravity.
            ImageBean imageBean = (ImageBean) beanParam;
            System.out.println("SRC : " + imageBean.getSrc());
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.topMargin = AppUtils.dpToPx(activity, 8);
            llp.bottomMargin = AppUtils.dpToPx(activity, 8);
            llp.leftMargin = AppUtils.dpToPx(activity, 8);
            llp.rightMargin = AppUtils.dpToPx(activity, 8);
            llp.gravity = Gravity.CENTER;

            ImageView imageView = new ImageView(activity);
            if (imageBean.isChanged()) {
                if (!org.apache.commons.lang3.StringUtils.isEmpty(imageBean.getData())) {


                    // Changed images carry Base64 data, which takes precedence over src. The bitmap
                    // is shown at a fixed 700 × 600 px.
                    byte[] bytes = Base64.decode(imageBean.getData(), Base64.DEFAULT);
                    // BitmapFactory returns null for bytes it cannot decode, which leaves the view
                    // empty. The same Base64 data is written to the cache under the bean code, and
                    // that file is what the non-http src paths read back.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    imageView.setImageBitmap(bitmap);
                    llp.width = 700;
                    llp.height = 600;
                    saveBase64File(activity, imageBean.getData(), imageBean.getCode());

                } else if (!org.apache.commons.lang3.StringUtils.isEmpty(imageBean.getSrc())) {

                    // Any src containing "http" is loaded asynchronously by Glide. Otherwise the
                    // bitmap comes from the cache file named after the bean code. A missing file,
                    // or a code that resolves outside the cache, gives a null bitmap and an empty
                    // view.
                    if (imageBean.getSrc().contains("http")) {
                        Glide.with(activity).load(imageBean.getSrc()).into(imageView);
                    } else {
                        File cacheFile = resolveCacheFile(activity, imageBean.getCode());
                        Bitmap bitmap = cacheFile != null ? BitmapFactory.decodeFile(cacheFile.getPath()) : null;
                        imageView.setImageBitmap(bitmap);
                    }

                } else {
                    // With neither data nor src, a placeholder drawable is shown.
                    imageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.no_image));
                }
            } else if (!org.apache.commons.lang3.StringUtils.isEmpty(imageBean.getSrc())) {

                if (imageBean.getSrc().contains("http")) {
                    Glide.with(activity).load(imageBean.getSrc()).into(imageView);
                } else {
                    File cacheFile = resolveCacheFile(activity, imageBean.getCode());
                    Bitmap bitmap = cacheFile != null ? BitmapFactory.decodeFile(cacheFile.getPath()) : null;
                    // Unchanged beans read from the cache get the fixed 700 × 600 px size, while
                    // the cached path for changed beans keeps WRAP_CONTENT.
                    llp.width = 700;
                    llp.height = 600;
                    imageView.setImageBitmap(bitmap);
                }

            } else {
                imageView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.no_image));
            }
            imageView.setLayoutParams(llp);

            // getRenderType() must be non-null. "INLINE" returns the image itself, and any other
            // render type returns a button tagged with the image code.
            if (imageBean.getRenderType().equals("INLINE")) {
                result = imageView;
            } else {
                // The button uses the full-width layout with large side margins, a fixed color
                // resource and white text. The label set first is replaced by the fixed "SHOW
                // IMAGE" text. The button is tagged with the image code, and the image view built
                // above is not attached to it.
                Button button = new Button(activity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                int margin = activity.getResources().getDimensionPixelSize(R.dimen.large);
                layoutParams.topMargin = AppUtils.dpToPx(activity, 8);
                layoutParams.bottomMargin = AppUtils.dpToPx(activity, 8);
                layoutParams.leftMargin = margin;
                layoutParams.rightMargin = margin;
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                button.setLayoutParams(layoutParams);
                button.setText(beanParam.getLabel());
                button.setTextSize(fontSize);
                button.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_blue_dark));
                button.setTextColor(ContextCompat.getColor(activity, android.R.color.white));

                button.setText("SHOW IMAGE");
                button.setTag(imageBean.getCode());

                result = button;
            }

        } else if (beanParam instanceof EmptyBean) {

            // An EmptyBean becomes a ClickableEditText that shows only the label. It gets no tag,
            // events or layout params.
            ClickableEditText clickableEditText = new ClickableEditText(activity);
            result = clickableEditText;

            clickableEditText.setText(beanParam.getLabel());
            clickableEditText.setTextSize(fontSize);


        } else if (beanParam instanceof PanelBean) {

            // A PanelBean becomes a SelectableTableLayout: a divider, then each cell as a row
            // followed by a divider, then a footer with paging buttons. Row 0 is styled as the
            // header.
            PanelBean tfb = (PanelBean) beanParam;

            SelectableTableLayout tableLayout = new SelectableTableLayout(activity);
            result = tableLayout;

            tableLayout.setTag(tfb.getCode());
            tableLayout.setMultipleSelection(tfb.isMultipleSelection());

            LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llp.setMargins(10, 10, 10, 10);
            tableLayout.setLayoutParams(llp);
            tableLayout.setPadding(25, 20, 25, 20);

            tableLayout.addView(createDividerView(activity, preferences.getInt("buttonColor")));

            int rowCount = 0;
            List<Integer> linkIndex = new ArrayList<>();

            // Every cell must be a TableItemBean, or the cast throws ClassCastException.
            for (BaseItemBean temp : tfb.getCells()) {

                TableItemBean tib = (TableItemBean) temp;
                CustomTableRow row = new CustomTableRow(activity);
                // weightSum counts only the value cells, each with weight 1, so they share the row
                // space equally. The selector view uses WRAP_CONTENT and has no weight.
                row.setWeightSum(tib.getValues().size());
                row.setGravity(Gravity.CENTER);

                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);

                // Row 0 is the header, 56dp high in the buttonColor preference. Later rows are
                // 52dp high and white.
                if (rowCount == 0) {

                    TableLayout.LayoutParams params = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dpToPx(activity, 56));
                    params.gravity = Gravity.CENTER;
                    row.setLayoutParams(params);
                    row.setBackgroundColor(preferences.getInt("buttonColor"));
                } else {

                    TableLayout.LayoutParams params = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dpToPx(activity, 52));
                    params.gravity = Gravity.CENTER;
                    row.setLayoutParams(params);
                    row.setBackgroundColor(Color.WHITE);
                }

                // The selector for each row is tagged with the row code and checked from
                // isSelected(). It is disabled when isSelectable() is false, and it is added only
                // when the panel is not read-only.
                ClickableTextView tv = new ClickableTextView(activity);
                tv.setTag(tib.getCode());
                tv.setLayoutParams(layoutParams);
                tv.setChecked(tib.isSelected());
                tv.setEnabled(tib.isSelectable());
                tv.setGravity(Gravity.CENTER);
                if (rowCount == 0) {
                    tv.setBackgroundColor(preferences.getInt("buttonColor"));
                } else {
                    tv.setBackgroundColor(Color.WHITE);
                }

                // Column indices whose type is "button", ignoring case, are recorded. Types [text,
                // Button] record index 1.
                if (tib.getColumnTypes() != null) {

                    int i1 = 0;
                    for (String str : tib.getColumnTypes()) {
                        if (str.equalsIgnoreCase("button")) {
                            linkIndex.add(i1);
                        }
                        ++i1;
                    }
                }

                // Type "column" hides the selector with INVISIBLE, which still keeps its space, so
                // header cells line up with the data rows. getType() must be non-null.
                if (tib.getType().equals("column")) {
                    tv.setVisibility(View.INVISIBLE);
                }

                if (!tfb.isReadOnly()) {
                    row.addView(tv);
                }

                int count = 0;

                // Each value becomes a FontEditText with width 0 and weight 1, centred, with 16dp
                // side padding and ellipsis after two lines.
                for (String cell : tib.getValues()) {

                    TableRow.LayoutParams cellLayoutParams;
                    if (rowCount == 0) {
                        cellLayoutParams = new TableRow.LayoutParams(0, AppUtils.dpToPx(activity, 56));
                    } else {
                        cellLayoutParams = new TableRow.LayoutParams(0, AppUtils.dpToPx(activity, 52));
                    }
                    cellLayoutParams.weight = 1;

                    FontEditText cellText = new FontEditText(activity);
                    cellText.setLayoutParams(cellLayoutParams);
                    cellText.setText(cell);

                    cellText.setPadding(AppUtils.dpToPx(activity, 16), 10, AppUtils.dpToPx(activity, 16), 10);
                    cellText.setGravity(Gravity.CENTER);
                    cellText.setEllipsize(TextUtils.TruncateAt.END);
                    cellText.setMaxLines(2);

                    // A recorded button column is drawn as a blue underlined link only in rows of
                    // type "row". Tapping it calls onTableCellClick with the zero-based column
                    // index. index is copied to a final local because the lambda cannot capture
                    // count, which keeps changing.
                    if (linkIndex.contains(count)) {
                        if (tib.getType().equals("row")) {

                            cellText.setTextColor(Color.BLUE);
                            SpannableString spanString = new SpannableString(cell);
                            spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                            cellText.setText(spanString);

                            final int index = count;
                            cellText.setOnClickListener(view -> onTableCellClick(activity, tib, index, view));
                        }
                    }

                    // A color for each column is either three comma-separated decimal components,
                    // so "10,20,30" gives Color.rgb(10, 20, 30), or a lower-cased string for
                    // Color.parseColor. Any parse failure is printed and the cell keeps its
                    // previous color. In the header row, buttonTextColor set below replaces it.
                    if (tib.getColors() != null && (tib.getColors().size() > count && tib.getColors().get(count) != null)) {

                        try {
                            if (tib.getColors().get(count).contains(",")) {

                                String choiceArr[] = tib.getColors().get(count).split(",");
                                cellText.setTextColor(Color.rgb(Integer.parseInt(choiceArr[0]), Integer.parseInt(choiceArr[1]), Integer.parseInt(choiceArr[2])));

                            } else {
                                cellText.setTextColor(Color.parseColor(tib.getColors().get(count).toLowerCase()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (rowCount == 0) {
                        cellText.setBackgroundColor(preferences.getInt("buttonColor"));
                        cellText.setTextColor(preferences.getInt("buttonTextColor"));
                        cellText.setTypeface(null, Typeface.BOLD);
                    } else {
                        cellText.setBackgroundColor(Color.WHITE);
                    }

                    row.addView(cellText);
                    ++count;
                }

                // Each row is followed by its own divider in the buttonColor preference.
                tableLayout.addView(row);
                tableLayout.addView(createDividerView(activity, preferences.getInt("buttonColor")));
                ++rowCount;
            }

            // The footer holds the optional page text and, aligned to the end, the two paging
            // buttons.
            LinearLayout footerLayout = new LinearLayout(activity);
            footerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            footerLayout.setOrientation(LinearLayout.HORIZONTAL);
            footerLayout.setBackgroundColor(Color.WHITE);
            footerLayout.setGravity(Gravity.CENTER_VERTICAL);

            LinearLayout panelLayout = new LinearLayout(activity);
            panelLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            panelLayout.setOrientation(LinearLayout.HORIZONTAL);
            panelLayout.setGravity(Gravity.END);

            // One 80 × 40 dp params object with 5px margins is shared by both paging buttons.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(activity, 80), AppUtils.dpToPx(activity, 40));
            layoutParams.setMargins(5, 5, 5, 5);

            // The page footer appears only when the current page is non-zero. For example,
            // current page 2 and total pages 5 read "Page 2 of 5".
            if (tfb.getCurrentPage() != 0) {

                TextView footerText = new TextView(activity);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams2.setMargins(20, 0, 0, 0);
                footerText.setLayoutParams(layoutParams2);
                footerText.setText("Page " + tfb.getCurrentPage() + " of " + tfb.getTotalPages());
                footerLayout.addView(footerText);
            }

            // The prev and next buttons are tagged "<code>::prev" and "<code>::next", so code "P1"
            // gives "P1::prev". They are added whatever the page numbers. On API 21+ the state
            // list animator is cleared, which removes the default press animation.
            Button prevButton = new Button(activity);
            prevButton.setLayoutParams(layoutParams);
            prevButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                prevButton.setStateListAnimator(null);
            }
            prevButton.setTag(tfb.getCode() + "::prev");
            prevButton.setText("<");

            Button nextButton = new Button(activity);
            nextButton.setLayoutParams(layoutParams);
            nextButton.setBackgroundColor(Color.parseColor("#f5f5f5"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                nextButton.setStateListAnimator(null);
            }
            nextButton.setTag(tfb.getCode() + "::next");
            nextButton.setText(">");

            panelLayout.addView(prevButton);
            panelLayout.addView(nextButton);

            footerLayout.addView(panelLayout);

            tableLayout.addView(footerLayout);

        } else if (beanParam instanceof ContactBean) {

            // A ContactBean becomes a TextPairLayout card with the kpi_template background and
            // 25px margins. The title and value views are stored in the layout's fields so they
            // can be reached later.
            ContactBean contactBean = (ContactBean) beanParam;
            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayout.setMargins(25, 25, 25, 25);

            TextPairLayout textPairLayout = new TextPairLayout(activity);
            result = textPairLayout;
            textPairLayout.setOrientation(LinearLayout.VERTICAL);
            textPairLayout.setBackgroundResource(R.drawable.kpi_template);
            textPairLayout.setLayoutParams(linearLayout);

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams1.setMargins(30, 30, 5, 5);

            TextView titleTextView = new TextView(activity);
            titleTextView.setLayoutParams(layoutParams1);
            // getValue() is shown as the large title and getText() as the smaller value. A
            // non-null color is parsed as the title color.
            titleTextView.setText(contactBean.getValue());
            titleTextView.setTextSize(35);

            if (contactBean.getColor() != null) {
                // Color.parseColor throws IllegalArgumentException for an unknown color, and it is
                // not caught here.
                titleTextView.setTextColor(Color.parseColor(contactBean.getColor()));
            }

            textPairLayout.addView(titleTextView);
            textPairLayout.titleView = titleTextView;

            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams2.setMargins(30, 0, 0, 0);

            TextView valueTextView = new TextView(activity);
            valueTextView.setLayoutParams(layoutParams2);
            valueTextView.setText(contactBean.getText());
            valueTextView.setTextSize(20);
            valueTextView.setTextColor(Color.GRAY);

            textPairLayout.addView(valueTextView);
            textPairLayout.valueView = valueTextView;

        } else if (beanParam instanceof FormBean) {

            // A FormBean becomes a white layout 500px high that holds one MPAndroidChart chart.
            // Values come from getValues() and axis labels from getTags(), paired by index.
            FormBean formBean = (FormBean) beanParam;

            ListItemLayout listLayout = new ListItemLayout(activity);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 500);
            llp.setMargins(10, 10, 10, 10);

            listLayout.setLayoutParams(llp);
            listLayout.setBackgroundColor(Color.WHITE);

            try {

                List<String> options = formBean.getValues();
                String[] axisValues = new String[3];
                // List.toArray fills the given array when the list fits, writing null after the
                // last element, and allocates a new array otherwise. So two tags give [a, b, null]
                // and five tags give an array of length 5, which means axisValues is never shorter
                // than 3.
                axisValues = formBean.getTags().toArray(axisValues);

                // One color per axis slot, so colors has the same length as axisValues.
                int[] colors = new int[axisValues.length];

                if (formBean.getColors() != null && !formBean.getColors().isEmpty()) {

                    // Each comma-separated color is parsed and its HSV value is scaled by 0.8, so
                    // a value of 1.0 becomes 0.8, a darker shade of the same hue. An unknown color
                    // throws IllegalArgumentException, which is caught below, and the method then
                    // returns null.
                    String category[] = formBean.getColors().split(",");

                    // Darken each configured color
                    float[] hsv = new float[3];
                    for (int i = 0; i < category.length; i++) {
                        colors[i] = Color.parseColor(category[i]);
                        Color.colorToHSV(colors[i], hsv);
                        hsv[2] *= 0.8f;
                        colors[i] = Color.HSVToColor(hsv);
                    }

                } else {

                    // Without configured colors, each slot gets a random opaque color, so chart
                    // colors differ between builds.
                    for (int i = 0; i < axisValues.length; i++) {
                        Random rnd = new Random();
                        colors[i] = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                    }
                }

                // result is assigned only when the chart type is exactly "Bar", "Line" or "Pie",
                // compared case-sensitively. Any other chart type returns null.
                if (axisValues.length != 0 || options.size() != 0) {

                    // Bar values are parsed with Integer.parseInt, so "2.5" throws
                    // NumberFormatException. It is a subclass of IllegalArgumentException, so it
                    // is caught below and result stays null. Each entry uses its index as x and
                    // carries the matching axis label as data.
                    if (formBean.getChartType().equals("Bar")) {

                        com.github.mikephil.charting.charts.BarChart chart = new com.github.mikephil.charting.charts.BarChart(activity);
                        chart.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 500));

                        com.github.mikephil.charting.components.Description description = new com.github.mikephil.charting.components.Description();
                        description.setText("");
                        chart.setDescription(description);

                        List<com.github.mikephil.charting.data.BarEntry> values = new ArrayList<>();

                        for (int i = 0; i < options.size(); i++) {
                            values.add(new com.github.mikephil.charting.data.BarEntry(i, Integer.parseInt(options.get(i)), axisValues[i]));
                        }

                        com.github.mikephil.charting.data.BarDataSet set = new com.github.mikephil.charting.data.BarDataSet(values, "");
                        set.setColors(colors);

                        // Granularity 1 keeps one x-axis label per integer index, and
                        // IndexAxisValueFormatter turns index i into axisValues[i].
                        chart.getXAxis().setGranularity(1.0f);
                        chart.getXAxis().setGranularityEnabled(true);
                        chart.getXAxis().setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
                        chart.getXAxis().setValueFormatter(new com.github.mikephil.charting.formatter.IndexAxisValueFormatter(axisValues));
                        chart.getLegend().setEnabled(false);

                        com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(set);
                        // A bar width of 0.9 of the one-unit spacing leaves a small gap between
                        // bars. setFitBars widens the axis range so the outer bars are shown
                        // whole.
                        data.setBarWidth(.9f);
                        chart.setData(data);
                        chart.setFitBars(true);
                        chart.invalidate();

                        // The selection listener only logs the value, the x index and the data set
                        // index. Selecting a bar triggers no other action.
                        chart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {
                            @Override
                            public void onValueSelected(com.github.mikephil.charting.data.Entry e, com.github.mikephil.charting.highlight.Highlight dataSetIndex) {
                                Log.i("VAL SELECTED",
                                        "Value: " + e.getY() + ", xIndex: " + e.getX()
                                                + ", DataSet index: " + dataSetIndex.getDataSetIndex());
                            }

                            @Override
                            public void onNothingSelected() {

                            }
                        });

                        listLayout.addView(chart);

                        result = listLayout;
                    }
                    if (formBean.getChartType().equals("Line")) {

                        com.github.mikephil.charting.charts.LineChart chart = new com.github.mikephil.charting.charts.LineChart(activity);
                        chart.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 500));

                        com.github.mikephil.charting.components.Description description = new com.github.mikephil.charting.components.Description();
                        description.setText("");
                        chart.setDescription(description);

                        List<com.github.mikephil.charting.data.Entry> values = new ArrayList<>();

                        for (int i = 0; i < options.size(); i++) {
                            // Line values may be decimals, parsed with Float.parseFloat, and its
                            // NumberFormatException is caught the same way. There is one data set
                            // on the left axis, with its point circles colored by slot.
                            values.add(new com.github.mikephil.charting.data.Entry(i, Float.parseFloat(options.get(i))));
                        }

                        com.github.mikephil.charting.data.LineDataSet set = new com.github.mikephil.charting.data.LineDataSet(values, "");
                        set.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
                        set.setCircleColors(colors);

                        List<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> lines = new ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet>();
                        lines.add(set);

                        com.github.mikephil.charting.data.LineData data = new com.github.mikephil.charting.data.LineData(lines);

                        chart.getXAxis().setGranularity(1.0f);
                        chart.getXAxis().setGranularityEnabled(true);
                        chart.getXAxis().setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
                        chart.getXAxis().setValueFormatter(new com.github.mikephil.charting.formatter.IndexAxisValueFormatter(axisValues));
                        chart.getLegend().setEnabled(false);

                        chart.setData(data);
                        chart.invalidate();

                        chart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {
                            @Override
                            public void onValueSelected(com.github.mikephil.charting.data.Entry e, com.github.mikephil.charting.highlight.Highlight dataSetIndex) {
                                Log.i("VAL SELECTED",
                                        "Value: " + e.getY() + ", xIndex: " + e.getX()
                                                + ", DataSet index: " + dataSetIndex.getDataSetIndex());
                            }

                            @Override
                            public void onNothingSelected() {

                            }
                        });

                        listLayout.addView(chart);
                        result = listLayout;
                    }
                    if (formBean.getChartType().equals("Pie")) {

                        // The pie has no centre hole and no labels on the slices. getDetail()
                        // becomes a description of text size 16. The legend shows only when
                        // isShowLegend() is true, and sits below the chart on the left as a
                        // vertical list.
                        final com.github.mikephil.charting.charts.PieChart chart = new com.github.mikephil.charting.charts.PieChart(activity);
                        chart.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 500));
                        chart.setDrawHoleEnabled(false);
                        chart.setDrawEntryLabels(false);
                        chart.setExtraBottomOffset(10);
                        chart.setPadding(0, 0, 0, 5);

                        com.github.mikephil.charting.components.Description description = new com.github.mikephil.charting.components.Description();
                        description.setTextSize(16.0f);
                        description.setText(formBean.getDetail());
                        chart.setDescription(description);

                        List<com.github.mikephil.charting.data.PieEntry> entries = new ArrayList<com.github.mikephil.charting.data.PieEntry>();

                        for (int i = 0; i < options.size(); i++) {
                            // Each slice pairs a float value with its axis label, which serves as
                            // the entry name.
                            entries.add(new com.github.mikephil.charting.data.PieEntry(Float.parseFloat(options.get(i)), axisValues[i]));
                        }
                        com.github.mikephil.charting.data.PieDataSet set = new com.github.mikephil.charting.data.PieDataSet(entries, "");
                        set.setValueTextSize(16f);
                        set.setValueTextColor(Color.WHITE);
                        set.setColors(colors);

                        if (formBean.isShowLegend()) {
                            chart.getLegend().setEnabled(true);
                        } else {
                            chart.getLegend().setEnabled(false);
                        }

                        chart.getLegend().setPosition(com.github.mikephil.charting.components.Legend.LegendPosition.BELOW_CHART_LEFT);
                        chart.getLegend().setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.VERTICAL);

                        com.github.mikephil.charting.data.PieData data = new com.github.mikephil.charting.data.PieData(set);
                        chart.setData(data);
                        chart.invalidate();

                        chart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {
                            @Override
                            public void onValueSelected(com.github.mikephil.charting.data.Entry e, com.github.mikephil.charting.highlight.Highlight dataSetIndex) {
                                Log.i("VAL SELECTED",
                                        "Value: " + e.getY() + ", xIndex: " + e.getX()
                                                + ", DataSet index: " + dataSetIndex.getDataSetIndex());
                                System.out.println("content " + e.getData());
                            }

                            @Override
                            public void onNothingSelected() {

                            }
                        });

                        listLayout.addView(chart);
                        result = listLayout;
                    }
                }

            } catch (NullPointerException npe) {
                // Null and illegal-argument failures, including number and color parse errors, are
                // logged at debug level and swallowed, so the caller receives null instead of a
                // chart.
                logger.logDebug(npe.getMessage());
            } catch (IllegalArgumentException ie) {
                logger.logDebug(ie.getMessage());
            }

        } else if (beanParam instanceof ListItemBean) {

            // A ListItemBean becomes a vertical ActionLayout: a small single-line label in the
            // hint color above an OptionSpinner with the bean's items. The label is exposed as
            // valueField and the spinner as contentView.
            ListItemBean selectableBean1 = (ListItemBean) beanParam;

            ActionLayout actionLayout = new ActionLayout(activity);
            result = actionLayout;
            actionLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            actionLayout.setOrientation(LinearLayout.VERTICAL);
            actionLayout.setGravity(Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = AppUtils.dpToPx(activity, 10);
            layoutParams.rightMargin = AppUtils.dpToPx(activity, 10);

            FontEditText valueEditText = new FontEditText(activity);
            valueEditText.setTextSize(fontSize - 4);

            valueEditText.setBackgroundResource(0);
            valueEditText.setLayoutParams(layoutParams);
            valueEditText.setEllipsize(TextUtils.TruncateAt.END);
            valueEditText.setLines(1);
            valueEditText.setText(selectableBean1.getLabel());
            valueEditText.setTextColor(activity.getResources().getColor(R.color.color_text_hint));

            actionLayout.addView(valueEditText);
            actionLayout.valueField = valueEditText;

            OptionSpinner optionSpinner = new OptionSpinner(activity);
            optionSpinner.setOptions(selectableBean1.getItems());
            optionSpinner.setLayoutParams(layoutParams);
            optionSpinner.setFontSize(fontSize);
            // The initial selection comes from getPosition() and is applied after the options are
            // set, so the index refers to those items.
            optionSpinner.setSelection(selectableBean1.getPosition());
            actionLayout.contentView = optionSpinner;

            logger.logDebug("ComboBean label=" + selectableBean1.getLabel());
            optionSpinner.setTag(selectableBean1.getCode());
            actionLayout.addView(optionSpinner);

        } else if (beanParam instanceof GroupBean) {

            // A GroupBean becomes a FieldSetView with the group title as its header, plus one
            // child view built recursively for each entry, in order.
            GroupBean fieldSetBean = (GroupBean) beanParam;
            logger.logDebug("field set bean header=" + fieldSetBean.getGroupTitle());

            FieldSetView fieldSetView = new FieldSetView(activity);
            result = fieldSetView;
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            fieldSetView.setTag(beanParam.getCode());
            fieldSetView.setLayoutParams(llp);
            fieldSetView.setOrientation(LinearLayout.VERTICAL);
            int padding = activity.getResources().getDimensionPixelSize(R.dimen.small);
            fieldSetView.setPadding(padding, padding, padding, padding);
            fieldSetView.setFieldSetHeader(fieldSetBean.getGroupTitle());

            for (BaseItemBean bean : fieldSetBean.getEntries()) {
                View childView = createView(bean, activity);
                fieldSetView.addView(childView);
            }

            fieldSetView.setFontSize(fontSize);

        } else if (beanParam instanceof ValueBean) {

            // A ValueBean becomes a horizontal ActionLayout holding a vertical layout with one
            // FontEditText. That text shows the label, is tagged with the bean code, is bold when
            // isBold() is true, and is exposed as valueField.
            ValueBean valueBean = (ValueBean) beanParam;

            ActionLayout actionLayout = new ActionLayout(activity);
            result = actionLayout;
            actionLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            actionLayout.setOrientation(LinearLayout.HORIZONTAL);
            actionLayout.setGravity(Gravity.CENTER_VERTICAL);

            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = AppUtils.dpToPx(activity, 5);
            layoutParams.bottomMargin = AppUtils.dpToPx(activity, 5);
            layoutParams.leftMargin = AppUtils.dpToPx(activity, 10);
            layoutParams.rightMargin = AppUtils.dpToPx(activity, 10);
            layoutParams.weight = 3;

            FontEditText editText = new FontEditText(activity);
            editText.setLayoutParams(layoutParams);
            editText.setText(valueBean.getLabel());
            editText.setTextSize(fontSize);
            editText.setTag(valueBean.getCode());
            if (valueBean.isBold()) {
                editText.setTypeface(null, Typeface.BOLD);
            }
            editText.setTextColor(preferences.getInt("bodyTextColor"));
            actionLayout.valueField = editText;
            linearLayout.addView(editText);

            actionLayout.addView(linearLayout);

        } else if (beanParam instanceof ContainerBean) {
            // A ContainerBean becomes a vertical LinearContainer whose children are built
            // recursively and added in order. Children that yield null are skipped. The container
            // is tagged with its caption, not with a code.
            ContainerBean groupBean = (ContainerBean) beanParam;

            LinearContainer groupLayout = new LinearContainer(activity);
            result = groupLayout;
            groupLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // In landscape with virtual_keyboard on, the side margins drop to 0; otherwise the
            // margins are 20px on all sides.
            if (preferences.getBoolean("virtual_keyboard")
                    && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                linearLayout.setMargins(0, 20, 0, 20);
            } else {
                linearLayout.setMargins(20, 20, 20, 20);
            }
            groupLayout.setLayoutParams(linearLayout);

            // A background color other than "red" is a color for Color.parseColor that tints the
            // rounded background. The tint applies only on API 21+.
            if (groupBean.getBackgroundColor() != null && !groupBean.getBackgroundColor().equalsIgnoreCase("red")) {
                //================================================================================//
                // Setting ContentView Background
                //================================================================================//
                groupLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    groupLayout.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(groupBean.getBackgroundColor())));
                }
                //================================================================================//
            }

            for (int i = 0; i < groupBean.getChildren().size(); i++) {

                View child = createView(groupBean.getChildren().get(i), activity);
                if (child != null) {
                    // With buttonRender 1, buttons are wrapped in a FlowLayout so a run of buttons
                    // can wrap across lines. Children [Char, Char, Text, Char] give one flow
                    // holding the first two buttons, then the text view, then a second flow with
                    // the last button.
                    if (child instanceof MWAButton && preferences.getInt("buttonRender") == 1) {

                        // Consecutive buttons share one flow layout
                        if (i != 0 && groupBean.getChildren().get(i - 1) instanceof CharItemBean) {

                            // The previous bean was a CharItemBean, so with buttonRender 1 the
                            // last child added is the flow created for it, and the cast holds.
                            FlowLayout flowLayout1 = (FlowLayout) groupLayout.getChildAt(groupLayout.getChildCount() - 1);
                            flowLayout1.addView(child);

                        } else {

                            FlowLayout flowLayout = new FlowLayout(activity);
                            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(20, 10, 20, 10);
                            flowLayout.setLayoutParams(layoutParams);
                            flowLayout.setOrientation(LinearLayout.HORIZONTAL);
                            flowLayout.setWeightDefault(1.0f);
                            flowLayout.setTag("flow_layout");
                            flowLayout.setPadding(16, 16, 16, 16);
                            flowLayout.addView(child);
                            groupLayout.addView(flowLayout);
                        }

                    } else {
                        groupLayout.addView(child);
                    }

                    // With the divider preference on, each floating or non-floating text field is
                    // followed by a 1px light gray line with 25px side margins. Dividers follow
                    // only fields, so they never sit between a button and its flow.
                    if (preferences.getBoolean("divider") && (child instanceof FloatingLabelField || child instanceof NonFloatingLabelField)) {

                        View view = new View(activity);
                        LinearLayout.LayoutParams viewLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        viewLayout.setMargins(25, 0, 25, 0);
                        view.setLayoutParams(viewLayout);
                        view.setBackgroundColor(Color.LTGRAY);
                        groupLayout.addView(view);
                    }
                }
            }

            groupLayout.setTag(groupBean.getCaption());

        } else if (beanParam instanceof CompositeBean) {

            // A CompositeBean becomes a radio group under a label, inside a card with a rounded
            // transparent background. The single llp object with 30px margins is shared by the
            // card, the label and the radio group.
            CompositeBean compositeBean = (CompositeBean) beanParam;
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            llp.topMargin = 30;
            llp.bottomMargin = 30;
            llp.leftMargin = 30;
            llp.rightMargin = 30;
            LinearLayout linearLayout = new LinearLayout(activity);
            result = linearLayout;
            linearLayout.setLayoutParams(llp);
            linearLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.rounded_transparent));
            linearLayout.setTag(compositeBean.getCode());
            int padding = activity.getResources().getDimensionPixelSize(R.dimen.small);
            linearLayout.setPadding(padding, padding, padding, padding);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            FontEditText editText = new FontEditText(activity);
            editText.setLayoutParams(llp);
            editText.setTextSize(fontSize);
            editText.setText(compositeBean.getLabel());

            CustomRadioGroup radioGroup = new CustomRadioGroup(activity);
            radioGroup.setLayoutParams(llp);

            for (BaseItemBean c : compositeBean.getChildren()) {

                // Each child must be a SelectableBean, whose branch returns a ClickableTextView
                // with a generated id; any other child fails one of the casts. The check happens
                // after addView and uses that id.
                ClickableTextView radioButton = (ClickableTextView) createView(c, activity);
                radioGroup.addView(radioButton);

                SelectableBean selectableBean1 = (SelectableBean) c;
                if (selectableBean1.isSelected()) {
                    radioGroup.check(radioButton.getId());
                }

            }

            linearLayout.addView(editText);
            linearLayout.addView(radioGroup);

        } else if (beanParam instanceof NumberBean) {

            // A NumberBean becomes a 1px horizontal line. With weightSum 1, getWidth() is the
            // fraction of the row the line spans, so 0.5 covers half the width less margins. The
            // alignment places the line when that fraction is below 1.
            NumberBean rb = (NumberBean) beanParam;
            LinearLayout linearLayout = new LinearLayout(activity);
            result = linearLayout;
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // getAlignment() must be non-null. "Center" and "Right" are matched ignoring case, and
            // anything else keeps the default start alignment.
            if (rb.getAlignment().equalsIgnoreCase("Center")) {
                linearLayout.setGravity(Gravity.CENTER);
            } else if (rb.getAlignment().equalsIgnoreCase("Right")) {
                linearLayout.setGravity(Gravity.END);
            }

            linearLayout.setLayoutParams(llp);
            linearLayout.setWeightSum(1);

            View view = new View(activity);
            LinearLayout.LayoutParams viewLayout = new LinearLayout.LayoutParams(0, 1);
            viewLayout.setMargins(25, 0, 25, 0);
            viewLayout.weight = (float) rb.getWidth();
            view.setLayoutParams(viewLayout);
            view.setBackgroundColor(Color.LTGRAY);

            // The line is light gray unless a color is given, and that color must parse with
            // Color.parseColor.
            if (rb.getColor() != null) {
                view.setBackgroundColor(Color.parseColor(rb.getColor()));
            }
            linearLayout.addView(view);
        } else {

            // Unknown bean types are logged and return null. The ContainerBean branch skips such
            // children, and other callers must handle null.
            logger.logDebug("View UNKNOWN!!");
            result = null;
        }

        return result;
    }

    /**
     * Sends action code 54 to FlexiActivity with an empty second argument, then "<row
     * code>.<1-based column>", then false. Index 1 of row "R3" gives "R3.2". Clicks in any other
     * activity type are ignored.
     */
    private static void onTableCellClick(Activity activity, TableItemBean bean, int index, View v) {

        if (activity instanceof FlexiActivity) {
            FlexiActivity flexiActivity = (FlexiActivity) activity;
            flexiActivity.sendAction(54, "", bean.getCode() + "." + (index + 1), false);
        }
    }

    /**
     * Returns a new view spanning the full width, 1px high, in the given color, with LinearLayout
     * params. The PanelBean table places one between rows.
     */
    public static View createDividerView(Activity activity, int color) {
        View dividerView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerView.setLayoutParams(params);
        dividerView.setBackgroundColor(color);
        return dividerView;
    }

    /**
     * A lock-free id generator: it reads the counter, computes the next value, and retries if
     * another thread changed the counter in between. It returns the value it read, so the first
     * call gives 1. A read of 0x00FFFFFF stores 1 next, so ids stay between 1 and 0x00FFFFFF.
     */
    public static int nextViewId() {
        int id, newVal;
        do {
            id = viewIdCounter.get();
            newVal = id + 1;
            if (newVal > 0x00FFFFFF) {
                newVal = 0x00000001;
            }
        } while (!viewIdCounter.compareAndSet(id, newVal));
        return id;
    }

    /**
     * Returns the cache-directory file with the given name, or null when the name does not resolve
     * to a path strictly inside the cache directory. Canonical paths resolve "..", so "../x" gives
     * null. "." resolves to the directory itself, which lacks the trailing separator, so it also
     * gives null. An IOException while building canonical paths is printed and gives null.
     */
    private static File resolveCacheFile(Context context, String filename) {
        File baseDir = context.getCacheDir();
        File file = new File(baseDir, filename);
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (filePath.startsWith(basePath + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes the Base64 string, writes the bytes to the cache file for filename, replacing any
     * earlier content, and returns that file. It returns null when the name resolves outside the
     * cache or the file cannot be opened or written. Invalid Base64 makes Base64.decode throw
     * IllegalArgumentException before any file is touched.
     */
    public static File saveBase64File(Context context, String base64String, String filename) {

        byte[] pdfAsBytes = Base64.decode(base64String, Base64.DEFAULT);

        File file = resolveCacheFile(context, filename);
        if (file == null) {
            return null;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // The stream is closed in finally, so the file handle is released whether the write
        // succeeds or fails. A failure on close is only printed, and the file is still returned.
        BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
        try {
            bos.write(pdfAsBytes);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

}
