/*
 * Dialog with one label, a text field and, when goods were supplied, a spinner of goods. Submit
 * hands four things to an OnSubmitListener: the typed text, the picked item's iinvid, and a flag
 * saying whether the goods row was offered. setData must be called before the dialog is first
 * shown, since onCreate reads jiyoulist once to set the flag, the row's visibility and the
 * adapter. Both buttons only report clicks; closing the dialog is up to the listener.
 */
package com.android.hfdrivingcool.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.adapter.JiyouAdapter;
import com.android.hfdrivingcool.bean.JiyouGoodsBean;

import java.util.ArrayList;

public class HexiaoDialog3 extends Dialog {
    private Context context;
    private OnSubmitListener hexiaolistener;
    private String s1;
    Spinner spin_two;
    ArrayList<JiyouGoodsBean> jiyoulist = new ArrayList<>();
    /**
     * True when the goods row was shown in onCreate, so the listener can tell whether a goods
     * choice was offered at all.
     */
    boolean yaojiyou;
    /**
     * A null or empty list keeps the previous contents; otherwise the same list object is
     * refilled.
     */
    public void setData(ArrayList<JiyouGoodsBean> list) {
        if (list != null && list.size() > 0) {
            jiyoulist.clear();
            jiyoulist.addAll(list);
        }
    }
    JiyouAdapter jiyouAdapter;
    /**
     * s1 becomes the text of tv1; theme is the Dialog style resource.
     */
    public HexiaoDialog3(Context context, String s1, OnSubmitListener listener, int theme) {
        super(context, theme);
        this.context = context;
        this.hexiaolistener = listener;
        this.s1 = s1;
    }
    EditText et1;
    LinearLayout ll_jiyou;
    private String jiyou;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hexiao2);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels ;


        TextView tv1 = (TextView) findViewById(R.id.tv1);
        et1 = (EditText) findViewById(R.id.et1);

        spin_two = (Spinner) findViewById(R.id.spin_two);
        ll_jiyou = (LinearLayout) findViewById(R.id.ll_jiyou);
        // Computed once; later setData calls change neither the flag nor the row's visibility.
        if(jiyoulist.size()>0){
            ll_jiyou.setVisibility(View.VISIBLE);
            yaojiyou=true;
        }else{
            ll_jiyou.setVisibility(View.GONE);
            yaojiyou=false;
        }
        // Row text is cinvname, "(¥", dprice and ")" joined. For example, "Oil" at 5 shows
        // "Oil(¥5)".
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
                        // arg2 indexes jiyoulist; the item's iinvid is stored as a string and
                        // logged.
                        jiyou=""+jiyoulist.get(arg2).iinvid;
                        Log.i("HexiaoDialog3","onItemSelected: "+jiyou);

                    }

                    public void onNothingSelected(AdapterView<?> arg0) {

                    }

                });
        // Appending an empty string turns a null s1 into the text "null" instead of passing null
        // to setText.
        tv1.setText(s1+"");
        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        TextView tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hexiaolistener != null) {
                    // The field is read at click time, so the listener gets whatever was typed
                    // last. jiyou is null if no item was ever selected.
                    hexiaolistener.click(HexiaoDialog3.this,et1.getText().toString(),jiyou,yaojiyou);
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hexiaolistener != null) {
                    hexiaolistener.clickclose(HexiaoDialog3.this);
                }
            }
        });
    }

    /**
     * no is the typed text, and yaojiyou is the flag set in onCreate.
     */
    public interface OnSubmitListener {
        void click(HexiaoDialog3 dialog, String no,String jiyouid, boolean yaojiyou);

        void clickclose(HexiaoDialog3 dialog);
    }

}
