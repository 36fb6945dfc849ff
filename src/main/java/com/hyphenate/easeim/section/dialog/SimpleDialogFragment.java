/*
 * Fluent builder that creates one SimpleDialogFragment up front and writes the title, confirm
 * text, listener and cancel flag straight into its fields. It then shows the dialog on the
 * activity's support fragment manager under the tag "dialog".
 */
package com.hyphenate.easeim.section.dialog;

import androidx.fragment.app.FragmentActivity;

/**
 * 简单确认对话框，经 Builder 设置并显示
 */
public class SimpleDialogFragment extends DemoDialogFragment {

    public static class Builder {
        private final FragmentActivity activity;
        private final SimpleDialogFragment fragment = new SimpleDialogFragment();

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setTitle(int titleId) {
            fragment.titleId = titleId;
            return this;
        }

        public Builder setOnConfirmClickListener(int confirmTextId, OnConfirmClickListener listener) {
            fragment.confirmTextId = confirmTextId;
            fragment.confirmClickListener = listener;
            return this;
        }

        public Builder showCancelButton(boolean showCancel) {
            fragment.showCancel = showCancel;
            return this;
        }

        public SimpleDialogFragment show() {
            fragment.show(activity.getSupportFragmentManager(), "dialog");
            // Returns the shown fragment so the caller can keep it, for example to dismiss it
            // later.
            return fragment;
        }
    }
}
