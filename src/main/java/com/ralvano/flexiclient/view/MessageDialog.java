/*
 * Alert dialog without a title bar, built from a TextBean. onCreate inflates dialog_alert, fills
 * in the title and message from the bean and adds one button for each option string. Text sizes
 * come from the text-size preference, and the title is four units larger than the rest.
 * setDialogBean must run before the dialog is first shown, because onCreate reads the bean
 * directly. The buttons get no click handlers here; callers fetch them through getOptionButtons
 * after creation and attach their own.
 */
package com.ralvano.flexiclient.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvano.flexiclient.R;
import com.ralvano.flexiclient.beans.TextBean;
import com.ralvano.flexiclient.support.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class MessageDialog extends Dialog {

    ArrayList<Button> optionButtons = new ArrayList<>();

    TextBean dialogBean;
    /**
     * Field initializers run after the Dialog constructor, so getContext already returns the
     * dialog's context at this point.
     */
    private AppPreferences settings = new AppPreferences(getContext());

    public MessageDialog(Context context) {
        super(context);
    }

    public void setDialogBean(TextBean dialogBean) {
        this.dialogBean = dialogBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        setTitleText(dialogBean.getTitle());
        setMessageText(dialogBean.getSubtitle());
        addOptionButtons(dialogBean.getOptions());

    }

    public void setTitleText(String text) {
        TextView titleText = findViewById(R.id.title);
        titleText.setText(text);
        titleText.setTextSize(settings.getTextSize() + 4);
    }


    public void setMessageText(String text) {
        TextView messageText = findViewById(R.id.message);
        messageText.setText(text);
        messageText.setTextSize(settings.getTextSize());
    }

    public void addOptionButtons(List<String> options) {
        LinearLayout layoutOption = findViewById(R.id.layout_option);
        if(options!=null) {
            // Each button is added to layout_option in list order and to optionButtons at the same
            // index, so index i in both matches options.get(i). A null list adds no buttons.
            for (int i = 0; i < options.size(); i++) {
                Button button = new Button(getContext());
                button.setAllCaps(false);
                button.setText(options.get(i));
                layoutOption.addView(button);
                button.setTextSize(settings.getTextSize());
                optionButtons.add(button);

            }
        }
    }


    /**
     * Returns the live list itself, which stays empty until onCreate has run.
     */
    public ArrayList<Button> getOptionButtons() {
        return optionButtons;
    }
}
