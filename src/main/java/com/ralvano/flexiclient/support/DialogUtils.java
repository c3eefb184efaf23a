/*
 * Offers two helpers: a runtime permission check that appends missing permissions to a
 * caller-supplied list, and a blocking message dialog. The dialog can only be left through its OK
 * button, whose text color is set once the button exists.
 */
package com.ralvano.flexiclient.support;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralvano.flexiclient.R;

import java.util.List;

public class DialogUtils {

    /**
     * Returns true when the permission is already granted. Otherwise it adds the permission and
     * returns shouldShowRequestPermissionRationale, which is false, for example, before the user
     * has ever denied it. Calling twice with one list adds the permission twice.
     */
    public static boolean checkAndCollectPermission(
            Activity activity,
            List<String> permissionsToRequest,
            String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(permission);
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        } else {
            return true;
        }
    }

    public static void showMessageDialog(
            Activity activity,
            String message,
            DialogInterface.OnClickListener onClickListener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(message);
        dialog.setButton(
                DialogInterface.BUTTON_POSITIVE,
                activity.getResources().getString(R.string.btn_ok),
                onClickListener);

        // getButton yields the button only after the dialog is shown, so styling waits for the
        // show event.
        dialog.setOnShowListener(di -> {
            styleButton(dialog, activity, di);
        });
        dialog.show();
    }

    private static void styleButton(AlertDialog dialog, Activity activity, DialogInterface di) {
        Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnPositive.setTextColor(ContextCompat.getColor(activity, R.color.color_blue_light));
    }
}
