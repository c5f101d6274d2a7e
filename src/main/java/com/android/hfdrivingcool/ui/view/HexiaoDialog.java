/*
 * Dialog that shows two label and value pairs and, when goods were supplied, a spinner to pick
 * one. Submit hands the picked item's iinvid to an OnSubmitListener. setData must be called before
 * the dialog is first shown, because onCreate reads jiyoulist once to set the row's visibility and
 * to build the spinner's adapter. Both buttons only call back with the dialog itself, and nothing
 * here dismisses it.
 */
package com.android.hfdrivingcool.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.adapter.JiyouAdapter;
import com.android.hfdrivingcool.bean.JiyouGoodsBean;

import java.util.ArrayList;

public class HexiaoDialog extends Dialog {
    private Context context;
    private OnSubmitListener hexiaolistener;
    private String s1, s2, s3, s4;
    Spinner spin_two;
    ArrayList<JiyouGoodsBean> jiyoulist = new ArrayList<>();
    /**
     * Replaces the contents only for a non-empty list; a null or empty list leaves the earlier
     * items in place. Copying into the existing list keeps jiyoulist the same object.
     */
    public void setData(ArrayList<JiyouGoodsBean> list) {
        if (list != null && list.size() > 0) {
            jiyoulist.clear();
            jiyoulist.addAll(list);
        }
    }
    JiyouAdapter jiyouAdapter;
    /**
     * s1 and s3 are shown as labels with a colon appended; s2 and s4 are shown as they are. theme
     * is the style resource handed to Dialog.
     */
    public HexiaoDialog(Context context, String s1, String s2, String s3, String s4, OnSubmitListener listener, int theme) {
        super(context, theme);
        this.context = context;
        this.hexiaolistener = listener;
        this.s1 = s1;
        this.s2 = s2;
        this.s3 = s3;
        this.s4 = s4;
    }
    LinearLayout ll_jiyou;
    private String jiyou;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hexiao);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels ;


        TextView tv1 = (TextView) findViewById(R.id.tv1);
        TextView tv2 = (TextView) findViewById(R.id.tv2);
        TextView tv3 = (TextView) findViewById(R.id.tv3);
        TextView tv4 = (TextView) findViewById(R.id.tv4);
        tv1.setText(s1+":");
        tv2.setText(s2);
        tv3.setText(s3+":");
        tv4.setText(s4);

        spin_two = (Spinner) findViewById(R.id.spin_two);
        ll_jiyou = (LinearLayout) findViewById(R.id.ll_jiyou);
        // The row's visibility is decided only here, so a later setData call does not show or hide
        // it.
        if(jiyoulist.size()>0){
            ll_jiyou.setVisibility(View.VISIBLE);
        }else{
            ll_jiyou.setVisibility(View.GONE);
        }
        // Each row is the concatenation of cinvname, "(¥", dprice and ")". For example, name "Oil"
        // and price 5 give "Oil(¥5)".
        jiyouAdapter=new JiyouAdapter<JiyouGoodsBean>(jiyoulist, R.layout.item_jiyou) {
            @Override
            public void bindView(ViewHolder holder, JiyouGoodsBean obj) {
                holder.setText(R.id.tv1,obj.cinvname+"(¥"+obj.dprice+")");
            }
        };
        spin_two.setAdapter(jiyouAdapter);
        spin_two
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                        // arg2 is the selected position, used as an index into jiyoulist. The
                        // item's iinvid is kept as a string, and submit sends it.
                        jiyou=""+jiyoulist.get(arg2).iinvid;
                    }

                    public void onNothingSelected(AdapterView<?> arg0) {

                    }

                });
        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        TextView tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(submitListener);
        iv_close.setOnClickListener(closeListener);
    }
    /**
     * Close only notifies the listener, and does nothing when no listener was given.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (hexiaolistener != null) {
                hexiaolistener.clickclose(HexiaoDialog.this);
            }
        }
    };
    /**
     * Sends the last selected id, which is null if onItemSelected never ran.
     */
    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (hexiaolistener != null) {
                hexiaolistener.click(HexiaoDialog.this,jiyou);
            }
        }
    };

    public interface OnSubmitListener {
        void click(HexiaoDialog dialog, String jiyouid);

        void clickclose(HexiaoDialog dialog);
    }

}
