/*
 * Shows a fixed-width, non-cancelable update prompt with a title, up to three optional text lines
 * and two buttons whose clicks are handed back to caller-supplied listeners. The public
 * constructor only stores the texts, both listeners and the theme. onCreate, which runs when the
 * dialog is first shown, inflates the layout, sizes it, hides empty lines and wires the buttons.
 * The dialog never dismisses itself, so each listener gets the dialog instance and decides whether
 * to close it.
 */
package com.android.hfdrivingcool.util.updater;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hfdrivingcool.R;

public class MaterialDialogApi extends Dialog {
    /**
     * Called by the close button and must be non-null by the time that button is clicked;
     * customDialogListener has the same rule for the sure button.
     */
    private OnCloseListener closeDialogListener;
    private OnSureListener customDialogListener;
    private Context context;
    private String title;
    private String suername;
    private String closename;
    /**
     * Three optional body lines; a null or empty value hides the matching TextView in onCreate.
     */
    private String update_o;
    private String update_t;
    private String update_th;

    /**
     * Stores the arguments and passes theme to Dialog as its style; no views exist yet, so the
     * texts are applied only when onCreate builds them.
     */
    public MaterialDialogApi(
            Context context,
            String title,
            String suername,
            String closename,
            String update_o,
            String update_t,
            String update_th,
            OnSureListener customDialogListener,
            OnCloseListener closeDialogListener,
            int theme) {
        super(context, theme);
        this.context = context;
        this.customDialogListener = customDialogListener;
        this.closeDialogListener = closeDialogListener;
        this.title = title;
        this.suername = suername;
        this.closename = closename;
        this.update_o = update_o;
        this.update_t = update_t;
        this.update_th = update_th;
    }

    //设置确定按钮和取消被点击后向外监听
    private View.OnClickListener sureListener = new View.OnClickListener() {
        // Passes the dialog itself, not the clicked view, so the listener can dismiss it or read
        // its state.
        @Override
        public void onClick(View view) {
            customDialogListener.click(MaterialDialogApi.this);
        }
    };
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            closeDialogListener.click(MaterialDialogApi.this);
        }
    };

    protected MaterialDialogApi(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatadialog);
        //设置点击外部不消失
        this.setCancelable(false);
        //获取屏幕宽度
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        // The content width is 60% of the screen width, truncated: a 1080-pixel-wide screen gives
        // 648, and the height follows the content.
        int width = (int) (widthPixels * 0.6);
        LinearLayout dialog_layout = findViewById(R.id.dialog_layout);
        //动态设置dialog大小
        dialog_layout.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = (TextView) findViewById(R.id.title);
        TextView offTv = (TextView) findViewById(R.id.close_tv);
        TextView yesTv = (TextView) findViewById(R.id.sure_tv);
        title.setGravity(Gravity.CENTER);
        TextView fir = (TextView) findViewById(R.id.update_one);
        TextView sec = (TextView) findViewById(R.id.update_two);
        TextView thi = (TextView) findViewById(R.id.update_three);
        TextView four = (TextView) findViewById(R.id.update_four);

        // TextUtils.isEmpty treats null and "" alike, so either one hides the line; the text is
        // still set afterwards, and a null text leaves the view empty.
        if (TextUtils.isEmpty(update_o)) {
            fir.setVisibility(View.GONE);
        } else {
            fir.setVisibility(View.VISIBLE);
        }
        fir.setText(update_o);
        if (TextUtils.isEmpty(update_t)) {
            sec.setVisibility(View.GONE);
        } else {
            sec.setVisibility(View.VISIBLE);
        }
        sec.setText(update_t);
        if (TextUtils.isEmpty(update_th)) {
            thi.setVisibility(View.GONE);
        } else {
            thi.setVisibility(View.VISIBLE);
        }
        thi.setText(update_th);
        // The fourth line is hidden and cleared in every case, because no constructor argument
        // feeds it.
        four.setVisibility(View.GONE);
        four.setText("");
        // Here title is the local TextView, which shadows the field, so the field must be read
        // through this.
        title.setText(this.title);
        offTv.setText(closename);
        yesTv.setText(suername);
        //取消按钮被点击了
        offTv.setOnClickListener(closeListener);
        // 确定按钮被点击了
        yesTv.setOnClickListener(sureListener);
    }

    public interface OnCloseListener {
        void click(MaterialDialogApi MaterialDialogApi);
    }

    public interface OnSureListener {
        void click(MaterialDialogApi MaterialDialogApi);
    }
}
