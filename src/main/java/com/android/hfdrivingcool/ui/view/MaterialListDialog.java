/*
 * Shows a titled dialog that lists one row per string in datas. onCreate wraps each string in a
 * single-entry map under the key "text", and SimpleAdapter binds that key to tv_text in each row.
 * The root layout is set to 80% of screen width. Tapping a row passes this dialog and the row's
 * position to the listener, which decides whether to dismiss it.
 */
package com.android.hfdrivingcool.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.hfdrivingcool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaterialListDialog extends Dialog {

    private Context context;
    private OnSureListener itemClickDialogListener;
    private String title;
    private List<Map<String, String>> list;
    private String[] datas;
    private SimpleAdapter adapter;

    /**
     * Only stores its arguments; datas is turned into rows later, in onCreate.
     */
    public MaterialListDialog(Context context, String title, String[] datas, OnSureListener itemClickDialogListener,
                              int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.title = title;
        this.itemClickDialogListener = itemClickDialogListener;
        this.datas = datas;
    }

    protected MaterialListDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public interface OnSureListener {
        void click(MaterialListDialog dialog, int item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_listview);
        // The row list is rebuilt from datas each time onCreate runs, keeping the same order as
        // the array.
        list = new ArrayList<Map<String, String>>();
        // For example, {"A","B"} becomes [{text=A},{text=B}]. An empty array gives an empty list
        // and a dialog with only its title.
        for (int i = 0; i < datas.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("text", datas[i]);
            list.add(map);
        }
        // For example, a 720 px wide screen gives a width of (int) (720 * 0.8) = 576 px, and the
        // height wraps the content.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        LinearLayout dialog_layout = (LinearLayout) findViewById(R.id.dialog_layout);
        dialog_layout.setLayoutParams(new LinearLayout.LayoutParams((int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView listView = (ListView) findViewById(R.id.listview);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(this.title);


        // The "from" key must match the key used when building the maps. Each key is paired by
        // index with the view id in the "to" array.
        adapter = new SimpleAdapter(context, list,
                R.layout.list_item_simple, new String[]{"text"},
                new int[]{R.id.tv_text});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemDialogClickListener);
    }

    private AdapterView.OnItemClickListener itemDialogClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows keep the order of datas, so position is an index into that array; tapping the
            // second row reports 1.
            itemClickDialogListener.click(MaterialListDialog.this, position);
        }
    };

}
