package com.tencent.qcloud.facein.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import com.tencent.qcloud.facein.R;

/**
 * The dialogs of the facein screens. A button calls its listener with the button view; the dialog
 * then closes.
 */
public class FaceInDialogs {

    /**
     * Returned unshown: the caller shows and dismisses it.
     */
    public static Dialog simpleProgressDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.recognizing));
        // Back cannot close it, so only the caller's dismiss ends it.
        dialog.setCancelable(false);
        return dialog;
    }

    public static void permissionCheckFailedDialog(Activity activity, View.OnClickListener retry) {
        // Cancelable by default: back closes it without calling retry.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.permission_check_failed)
                .setPositiveButton(R.string.request_again, forward(retry))
                .show();
    }

    public static void idCardScanFailedDialog(Activity activity, View.OnClickListener takePhoto,
                                              View.OnClickListener scanAgain) {
        // Not cancellable, so the user has to pick one of the two buttons.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.id_card_scan_failed)
                .setCancelable(false)
                .setPositiveButton(R.string.take_photo, forward(takePhoto))
                .setNegativeButton(R.string.scan_again, forward(scanAgain))
                .show();
    }

    private static DialogInterface.OnClickListener forward(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The AlertDialog button for which (BUTTON_POSITIVE or BUTTON_NEGATIVE) is handed
                // on as the view. A null listener throws here.
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }
}
