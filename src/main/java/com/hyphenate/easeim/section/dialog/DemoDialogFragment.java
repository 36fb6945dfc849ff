/*
 * Confirmation dialog built from fields that are set before it is shown. The title and confirm
 * text are string resource ids. A confirm click passes the positive button view to the listener,
 * and the optional cancel button only dismisses.
 */
package com.hyphenate.easeim.section.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * 确认对话框：标题、确认按钮（可选取消按钮）
 */
public class DemoDialogFragment extends DialogFragment {
    protected int titleId;
    protected int confirmTextId;
    protected boolean showCancel;
    protected OnConfirmClickListener confirmClickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity()).setTitle(titleId)
                .setPositiveButton(confirmTextId, (dialog, which) -> {
                    if (confirmClickListener != null) {
                        // The listener receives the dialog's own positive button. With no
                        // listener, the click only closes the dialog.
                        confirmClickListener.onConfirmClick(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
                    }
                });
        if (showCancel) {
            // A null click listener makes cancel just dismiss the dialog.
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        return builder.create();
    }

    public interface OnConfirmClickListener {
        void onConfirmClick(View view);
    }
}
