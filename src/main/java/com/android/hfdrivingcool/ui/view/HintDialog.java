/*
 * Modal prompt that shows a fixed notice and cannot be cancelled. In the notice, each occurrence
 * of two bracketed agreement titles becomes a tappable span that opens a web page. Left and right
 * buttons forward their clicks to an Iclick. The layout is inflated in the constructor. onCreate
 * sets up the window and content, then binds through ButterKnife, which fills
 * mSpanTouchFixTextView2 and routes tv_left and tv_right clicks to leftclick and rightclick.
 * generateSp builds the spans, and the two agreement methods start view intents through the owning
 * activity.
 */
package com.android.hfdrivingcool.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.hfdrivingcool.R;
import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

public class HintDialog extends Dialog {
    View view;
    Activity activity;
    View.OnClickListener okListener;

    /**
     * Optional; while it is null, both buttons do nothing.
     */
    Iclick iclick;

    @OnClick(R.id.tv_left)
    public void leftclick() {
        if (iclick != null) {
            iclick.leftclick();
        }
    }

    public void setIclick(Iclick iclick) {
        this.iclick = iclick;
    }

    @OnClick(R.id.tv_right)
    public void rightclick() {
        if (iclick != null) {
            iclick.rightclick();
        }
    }

    /**
     * The view is only inflated here; onCreate attaches it as content.
     */
    public HintDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        this.view = LayoutInflater.from(activity).inflate(R.layout.dialog_hint, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so it comes first; it removes the
        // title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.black_transparent_20);
        setOwnerActivity(activity);
        setContentView(view);
        // Back presses and outside taps do not close the dialog, so closing depends on code such
        // as an Iclick handler.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Binding must follow setContentView because it looks views up under the window's decor
        // view. mSpanTouchFixTextView2 is null before this line.
        ButterKnife.bind(this);
        mSpanTouchFixTextView2.setMovementMethodDefault();
        mSpanTouchFixTextView2.setNeedForceEventToParent(true);
        mSpanTouchFixTextView2.setText(generateSp(mSpanTouchFixTextView2, "服务条款及隐私协议依据最新的监管要求，请你务必审慎阅读《用户协议》与《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。"));
        mSpanTouchFixTextView2.setHighlightColor(getContext().getResources().getColor(R.color.colorPrimary));
    }

    @BindView(R.id.touch_fix_tv_2)
    QMUISpanTouchFixTextView mSpanTouchFixTextView2;

    private int highlightTextNormalColor;
    private int highlightTextPressedColor;

    private int highlightBgNormalColor;
    private int highlightBgPressedColor;

    /**
     * For each title, indexOf from start finds the next match, and a span covers index up to index
     * plus the title's length. start then moves past the match, and the loop ends when indexOf
     * returns -1. For example, a six-character title found at 27 gets a span over 27 to 33, and
     * the next search starts at 33.
     */
    private SpannableString generateSp(TextView view, String content) {
        // Normal and pressed colors come from the same resources, so a span looks the same while
        // pressed.
        highlightTextNormalColor = ContextCompat.getColor(getContext(), R.color.lan);
        highlightTextPressedColor = ContextCompat.getColor(getContext(), R.color.lan);

        highlightBgNormalColor = ContextCompat.getColor(getContext(), R.color.etbg);
        highlightBgPressedColor = ContextCompat.getColor(getContext(), R.color.etbg);

        SpannableString sp = new SpannableString(content);
        int start = 0;
        while (true) {
            int index = content.indexOf("《用户协议》", start);
            if (index > -1) {
                start = index + "《用户协议》".length();
                // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at a span's start joins the span,
                // but text inserted at its end does not.
                sp.setSpan(new QMUITouchableSpan(
                        highlightTextNormalColor,
                        highlightTextPressedColor,
                        highlightBgNormalColor,
                        highlightBgPressedColor) {
                    @Override
                    public void onSpanClick(View widget) {
                        agreement();
                    }
                }, index, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                break;
            }
        }
        int startyinsi = 0;
        // The same scan for the second title; its spans call agreement2().
        while (true) {
            int endindex = content.indexOf("《隐私政策》", startyinsi);
            if (endindex > -1) {
                startyinsi = endindex + "《隐私政策》".length();
                sp.setSpan(new QMUITouchableSpan(
                        highlightTextNormalColor,
                        highlightTextPressedColor,
                        highlightBgNormalColor,
                        highlightBgPressedColor) {
                    @Override
                    public void onSpanClick(View widget) {
                        agreement2();
                    }
                }, endindex, startyinsi, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                break;
            }
        }

        return sp;
    }
    /**
     * Starts an ACTION_VIEW intent for the page address through the activity given to the
     * constructor. If no app handles the link, startActivity throws ActivityNotFoundException.
     */
    private void agreement() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("https://www.app-host.example/contract/user_xieyi.htm"));//用浏览器打开这个网址
        intent.setAction("android.intent.action.VIEW");
        activity.startActivity(intent);
    }

    /**
     * Same as agreement(), for the second page.
     */
    private void agreement2() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("https://www.app-host.example/PRIVACY.html"));//用浏览器打开这个网址
        intent.setAction("android.intent.action.VIEW");
        activity.startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Receives the tv_left and tv_right clicks. The dialog does not dismiss itself, so
     * implementations decide that.
     */
    public interface Iclick {
        public void leftclick();

        public void rightclick();
    }
}
