/*
 * Hosts a two-page ViewPager whose pages are the two material-list fragments, with the tv_left and
 * tv_right labels acting as tabs. onCreate wires the back icon and the tab clicks, then initdata
 * fills fragmentList and attaches the adapter, which serves pages straight from that list. The
 * page-change listener restyles the labels so the selected tab is dark and larger. The fragments
 * cast their host to this class to call showLoading and hideLoading, so they expect to run inside
 * it.
 */
package com.android.hfdrivingcool.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WuziGuanliActivity extends BaseActivity implements View.OnClickListener {
    List<Fragment> fragmentList=new ArrayList<>();
    ViewPager viewpager;
    ImageView iv_left;
    TextView tv_left,tv_right;
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The no-title window feature is requested before setContentView, which is the order the
        // platform requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_wuziguanli);
        viewpager=(ViewPager)findViewById(R.id.viewpager);
        iv_left=(ImageView)findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_left=(TextView)findViewById(R.id.tv_left);
        tv_right=(TextView)findViewById(R.id.tv_right);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 is WuziGuanliFragment2, because initdata adds it to fragmentList first.
                viewpager.setCurrentItem(0);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(1);
            }
        });
        initdata();
    }

    private void initdata() {
        // The add order fixes the page positions: index 0 fetches with the status string "0" and
        // index 1 with "1". The adapter's getItem and getCount rely on exactly these two entries.
        fragmentList.add(WuziGuanliFragment2.newInstance("",""));
        fragmentList.add(WuziGuanliFragment.newInstance("",""));

        PageAdapter adapter=new PageAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        // A limit of 2 keeps both pages alive at once, so switching tabs does not tear down either
        // fragment's view.
        viewpager.setOffscreenPageLimit(2);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected label gets dark text at 18sp and the other grey text at 15sp. No
                // other position can arrive while getCount is 2.
                if(position==0){
                    tv_left.setTextColor(0xff111111);
                    tv_right.setTextColor(0xff999999);
                    tv_left.setTextSize(18);
                    tv_right.setTextSize(15);

                }else if(position==1){
                    tv_left.setTextColor(0xff999999);
                    tv_right.setTextColor(0xff111111);
                    tv_left.setTextSize(15);
                    tv_right.setTextSize(18);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View v) {

    }


    public class PageAdapter extends FragmentPagerAdapter {
        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // This count is fixed to match the two fragments added in initdata. A value above
            // fragmentList's size would make getItem throw.
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Every page returns the same title text.
            return "123";
        }
    }

}
