/*
 * Shows a two-button dialog with a title and button labels given to the constructor. onCreate
 * inflates the layout, sets the root to 80% of screen width, fills in the three texts and attaches
 * the two click handlers. Each handler passes this dialog to its callback. Neither handler
 * dismisses the dialog, so the callback decides whether it closes. The fields are read only in
 * onCreate, so they must be set before the dialog is first shown.
 */
package com.android.hfdrivingcool.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hfdrivingcool.R;

public class MaterialDialog extends Dialog {

    private Context context;
    private OnSureListener customDialogListener;
    private OnCloseListener closeDialogListener;
    private String title;
    private String sureName;
    private String closename;

    /**
     * Only stores its arguments; themeResId goes to Dialog, and the texts and listeners are read
     * later in onCreate.
     */
    public MaterialDialog(Context context, String title, String sureName, String closeName, OnSureListener customDialogListener, OnCloseListener closeDialogListener,
                          int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.customDialogListener = customDialogListener;
        this.closeDialogListener = closeDialogListener;
        this.title = title;
        this.sureName = sureName;
        this.closename = closeName;
    }

    protected MaterialDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public interface OnCloseListener {
        void click(MaterialDialog dialog);
    }

    public interface OnSureListener {
        void click(MaterialDialog dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);

        // The width comes from the context's display metrics. For example, a 1080 px wide screen
        // gives (int) (1080 * 0.8) = 864 px, and the cast drops any fraction. The height wraps the
        // content.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        LinearLayout dialog_layout = (LinearLayout) findViewById(R.id.dialog_layout);
        dialog_layout.setLayoutParams(new LinearLayout.LayoutParams((int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = (TextView) findViewById(R.id.title);
        TextView closeButton = (TextView) findViewById(R.id.close_tv);
        TextView sureButton = (TextView) findViewById(R.id.sure_tv);

        title.setText(this.title);
        closeButton.setText(this.closename);
        sureButton.setText(this.sureName);
        closeButton.setOnClickListener(closeListener);
        sureButton.setOnClickListener(sureListener);
    }

    /**
     * Field initializers run while the dialog is being built, so both handlers exist before
     * onCreate attaches them.
     */
    private android.view.View.OnClickListener closeListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The dialog itself is passed so the callback can dismiss it or read from it.
            closeDialogListener.click(MaterialDialog.this);
        }
    };
    private android.view.View.OnClickListener sureListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            customDialogListener.click(MaterialDialog.this);
        }
    };
}
