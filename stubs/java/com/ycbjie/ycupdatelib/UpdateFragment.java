// Stand-in for the YC update library's UpdateFragment: the update dialog. Its button downloads the new
// version's apk into the app's external cache; installing it is the device's part and is not done here.
package com.ycbjie.ycupdatelib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class UpdateFragment extends DialogFragment {

    /**
     * The packageName and extra arguments are never stored, so nothing here uses them, and the
     * dialog only downloads; the library also goes on to install the downloaded apk.
     */
    public static void showFragment(FragmentActivity activity, boolean isForceUpdate, String apkUrl, String apkName,
                                    String desc, String packageName, String extra) {
        UpdateFragment fragment = new UpdateFragment();
        Bundle args = new Bundle();
        args.putBoolean("isForceUpdate", isForceUpdate);
        args.putString("apkUrl", apkUrl);
        args.putString("apkName", apkName);
        args.putString("desc", desc);
        fragment.setArguments(args);
        fragment.setCancelable(!isForceUpdate);
        fragment.show(activity.getSupportFragmentManager(), "UpdateFragment");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("发现新版本")
                .setMessage(getArguments().getString("desc"))
                .setPositiveButton("立即更新", null);
        if (!getArguments().getBoolean("isForceUpdate")) {
            builder.setNegativeButton("以后再说", null);
        }
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(d -> {
            Button update = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            update.setOnClickListener(v -> {
                update.setEnabled(false);
                update.setText("下载中...");
                File apk = new File(requireContext().getExternalCacheDir(), getArguments().getString("apkName") + ".apk");
                String apkUrl = getArguments().getString("apkUrl");
                // The download runs silently: the button stays disabled, and no progress, error or
                // completion is ever shown to the user.
                new Thread(() -> download(apkUrl, apk)).start();
            });
        });
        return dialog;
    }

    private static void download(String apkUrl, File apk) {
        try (InputStream in = new URL(apkUrl).openStream(); OutputStream out = new FileOutputStream(apk)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            apk.delete();
        }
    }
}
