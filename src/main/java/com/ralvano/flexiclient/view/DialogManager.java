/*
 * Builds and shows dialogs for a FlexiActivity: a text prompt, a company message, a progress
 * dialog, a base64 image, and info or warning notices. Each public show method hands its builder
 * to activity.runOnUiThread, so it may be called from any thread, but setActivity must run first.
 * The prompt and the image dialog share the dialog field, and their buttons dismiss whatever that
 * field holds when clicked, so a newer dialog replaces the reference to an older one. The prompt
 * reports its result through activity.sendAction with action code 51.
 */
package com.ralvano.flexiclient.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.LightingColorFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvano.flexiclient.AppUtils;
import com.ralvano.flexiclient.FlexiActivity;
import com.ralvano.flexiclient.R;
import com.ralvano.flexiclient.beans.TextBean;

public class DialogManager {

    private FlexiActivity activity;
    /**
     * Created by the first showProgress and then reused for every later message.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the latest input or image dialog; the confirm, cancel and close handlers act on this
     * field, not on the dialog that owns the clicked button.
     */
    Dialog dialog;
    /**
     * Latest company-info dialog, replaced on each showCompanyInfo.
     */
    MessageDialog  messageDialog;


    public FlexiActivity getActivity() {
        return activity;
    }

    public void setActivity(FlexiActivity activity) {
        this.activity = activity;
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public MessageDialog getMessageDialog() {
        return messageDialog;
    }

    public void setMessageDialog(MessageDialog messageDialog) {
        this.messageDialog = messageDialog;
    }

    /**
     * Text prompt whose result goes back through sendAction 51: the typed text on OK, null on
     * cancel.
     */
    public void showInputDialog(final String title, final String message){
        activity.runOnUiThread(() -> buildInputDialog(title, message));
    }

    private void buildInputDialog(String title, String message){
        dialog = new Dialog(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);

        dialog.setContentView(R.layout.dialog_inputable);

        TextView textTitle = dialog.findViewById(R.id.dialog_title);
        textTitle.setText(title);
        TextView textSubtitle = dialog.findViewById(R.id.dialog_message);
        textSubtitle.setText(message);
        EditText editText = dialog.findViewById(R.id.dialog_editText);
        Button okButton = dialog.findViewById(R.id.dialog_ok);
        Button cancelButton = dialog.findViewById(R.id.dialog_cancel);
        okButton.setOnClickListener(view -> onInputConfirm(editText, view));
        cancelButton.setOnClickListener(view -> onInputCancel(view));
        dialog.show();
        // The tint is a LightingColorFilter that multiplies by 0xFF000000, whose RGB channels are
        // zero, and adds the parsed page color. Every background pixel therefore takes exactly
        // that color's RGB and keeps its own alpha; for a parsed value of 0xFF336699, each pixel
        // becomes red 0x33, green 0x66, blue 0x99.
        if(getActivity().getPreferences().getString("pageColor") != null) {
            dialog.getWindow().getDecorView().getBackground().setColorFilter(new LightingColorFilter(0xFF000000, AppUtils.parseColor(getActivity().getPreferences().getString("pageColor"))));
        }
    }

    /**
     * Validation happens on click: empty text shows an inline error and leaves the dialog open, so
     * action 51 never carries an empty string from here.
     */
    private void onInputConfirm(EditText editText, View view) {
        if(TextUtils.isEmpty(editText.getText())){
            editText.setError("Cannot be empty!");
        }else{
            activity.sendAction(51, editText.getText().toString(), "", false);
            dialog.dismiss();
        }
    }

    /**
     * The dialog closes at once, and the cancel result (action 51 with a null value) follows 100
     * ms later through a Handler on the clicking thread's looper, which is the UI thread for a
     * click.
     */
    private void onInputCancel(View view) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.sendAction(51, null, "", false);
            }
        }, 100);

        dialog.dismiss();
    }

    public void showCompanyInfo(final TextBean textBean){
        activity.runOnUiThread(() -> buildCompanyDialog(textBean));
    }

    /**
     * Builds a fresh MessageDialog on every call and tints it the same way as the input dialog.
     */
    private void buildCompanyDialog(TextBean textBean) {
        messageDialog = new MessageDialog(activity);
        messageDialog.setDialogBean(textBean);
        messageDialog.show();
        if(getActivity().getPreferences().getString("pageColor") != null) {
            messageDialog.getWindow().getDecorView().getBackground().setColorFilter(new LightingColorFilter(0xFF000000, AppUtils.parseColor(getActivity().getPreferences().getString("pageColor"))));
        }
        // getSubtitle must be non-null. Dismissing the dialog for an "Unknown Company" starts the
        // server connection again.
        if(textBean.getSubtitle().equals("Unknown Company")){
            messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    activity.getServerConnection().reconnect();
                }
            });

        }
    }

    public void showProgress(String message){
        activity.runOnUiThread(() -> updateProgress(message));
    }

    /**
     * The first call creates the ProgressDialog; later calls reuse the same instance, changing its
     * message and calling show again.
     */
    private void updateProgress(String message){

            if(progressDialog == null){
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(message);
                progressDialog.show();
            }else{
                progressDialog.setMessage(message);
                progressDialog.show();
            }
    }

    public void showImage(String base64){
        activity.runOnUiThread(() -> buildImageDialog(base64));
    }

    private void buildImageDialog(String base64) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null for bytes that are not an image, which leaves the ImageView empty.
        byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        // Unlike the input and company dialogs, this one gets no pageColor tint.
        dialog = new Dialog(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);

        dialog.setContentView(R.layout.dialog_image);

        ImageView imageView = dialog.findViewById(R.id.image_view);
        imageView.setImageBitmap(bitmap);
        Button button = dialog.findViewById(R.id.button_close);
        button.setOnClickListener(view -> closeDialog(view));

        dialog.show();
    }

    /**
     * Dismisses whatever the shared dialog field holds at click time.
     */
    private void closeDialog(View view) {
        dialog.dismiss();
    }

    public void showInfo(String message){
        activity.runOnUiThread(() -> buildNoticeDialog("Info", message));
    }

    public void showWarning(String message){
        activity.runOnUiThread(() -> buildNoticeDialog("Warning", message));
    }

    /**
     * A plain titled message with an OK button. It does not take the shared dialog field, so a
     * page render that closes the input or image dialog leaves it open.
     */
    private void buildNoticeDialog(String title, String message) {
        // A null listener still lets OK close the dialog, because AlertDialog buttons dismiss it
        // on their own.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }
}
