/*
 * First step of a form that collects a phone number, plate, car model, mileage, next maintenance
 * date and a coupon. It passes these, with the resolved customer id, to JianceAdd2Activity. Coupon
 * lookup runs on a background thread: GetCustomerId maps the phone to a customer id, then
 * jianceyouhuiquan fetches coupons for that customer and the logged-in user. Results come back
 * through mHandler codes 11, 12 and -11. The coupons are drawn as rows in the floatlayout1
 * overlay. Tapping a row records quan_id, quan_name and quan_jiage and hides the overlay. These
 * fields, cusId and time are then checked by the submit handler.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.android.hfdrivingcool.bean.DaijiahexiaoBean;
import com.android.hfdrivingcool.bean.JianceCanshuBean1;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.ui.pickdatetime.DatePickDialog;
import com.android.hfdrivingcool.ui.pickdatetime.OnSureListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class JianceAdd1Activity extends BaseActivity  {
	
    private String time;
    private TextView tv_search;
    private TextView mTv3;
    private TextView mTv1;
    private TextView tvsubmit;
    private LinearLayout llyouhuiquan;
    private LinearLayout floatlayout1;
    private EditText et1;
    private EditText et2;
    private EditText et3;
    private EditText et4;
    private LinearLayout main_driving_back;
    private AgentWebServiceUtil aService;
    private String quan_id;
    private double quan_jiage;
	private String quan_name;
    List<DaijiahexiaoBean> mData;
    /**
     * 0 means no customer has been resolved yet; submit refuses to continue while it is 0.
     */
    private int cusId = 0;
    public static void startAct(Context context) {
        Intent intent = new Intent(context, JianceAdd1Activity.class);
        context.startActivity(intent);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jianceadd1);
		 findView();
	     initData();
	     isLogin();
	}
	/**
	 * Runs on the main thread, so the background lookup uses it to update views. Code 11 redraws
	 * the coupon rows while leaving the overlay as it is, 12 also shows the overlay, and -11 only
	 * shows a "no coupons" toast.
	 */
	@SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -11:
                    Toast.makeText(JianceAdd1Activity.this, "无优惠券", Toast.LENGTH_SHORT).show();
                    break;
                case 11:
                    mTv3.setText("有" + mData.size() + "张优惠券可用");
                    initTopLayout1(floatlayout1, mData);
                    break;
                case 12:
                    mTv3.setText("有" + mData.size() + "张优惠券可用");
                    initTopLayout1(floatlayout1, mData);
                    floatlayout1.setVisibility(View.VISIBLE);
                    break;
            }
        };
    };
    /**
     * Checks that the phone field has exactly 11 characters, so a 10-character entry only shows a
     * toast and sends no request. Before the lookup it clears the shown coupon, quan_id and the
     * old list, so a coupon picked for an earlier number cannot be submitted with a new one.
     */
    private void getcusid(final boolean show) {
    	if (et1.getText().toString().equals("")) {
			Toast.makeText(JianceAdd1Activity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
    	if (et1.getText().toString().length()!=11) {
			Toast.makeText(JianceAdd1Activity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		mTv3.setText("");
		quan_id = null;
        if (mData != null)
            mData.clear();
        // When mData is null, the size call in initTopLayout1 throws inside its try block, so the
        // overlay is simply emptied.
        initTopLayout1(floatlayout1, mData);
        new Thread() {
            public void run() {
                try {
                    cusId = aService.GetCustomerId(et1.getText().toString());
                    // A customer id of 0 counts as "not found" and ends in the same -11 message as
                    // an empty coupon result.
                    if (cusId!=0) {
						mData = aService.jianceyouhuiquan( Global.loginUserId, cusId+"");//客户id
	                    if (mData != null) {
	                        // show is false for lookups started by typing or the search button. It
	                        // is true when the coupon field was tapped before any list existed, so
	                        // the overlay opens once the results arrive.
	                        if (show == false) {
	                            mHandler.sendEmptyMessage(11);
	                        } else {
	                            mHandler.sendEmptyMessage(12);
	                        }
	                    } else
	                        mHandler.sendEmptyMessage(-11);
					}else {
						mHandler.sendEmptyMessage(-11);
					}
                    
                } catch (Exception e) {
                    // A network or parsing failure is reported to the user as "no coupons", the
                    // same as an empty result.
                    mHandler.sendEmptyMessage(-11);
                    e.printStackTrace();
                }

            };
        }.start();
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open coupon overlay and only leaves the screen on a second press.
        if (floatlayout1 != null && floatlayout1.getVisibility() == View.VISIBLE) {
            floatlayout1.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }
    private void selectYouhuiquan() {
        // With no list yet, a lookup is started and code 12 opens the overlay when it finishes.
        // Otherwise the rows are redrawn from the existing list so the selection icons match the
        // current isselect flags.
        if (mData == null) {
        	getcusid(true);
		}else {
			floatlayout1.setVisibility(View.VISIBLE);
		initTopLayout1(floatlayout1, mData);
		}
    }
    private void findView() {
        tvsubmit = (TextView) findViewById(R.id.tvsubmit);
        floatlayout1 = (LinearLayout) findViewById(R.id.floatlayout1);
        llyouhuiquan = (LinearLayout) findViewById(R.id.llyouhuiquan);
        llyouhuiquan.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	selectYouhuiquan();
            }
        });
        mTv3 = (TextView) findViewById(R.id.tv3);
        mTv1=(TextView) findViewById(R.id.tv1);
        mTv1.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				// Opens the date picker; the chosen date is stored in time and shown in mTv1.
				showDatePickDialog(1, 2, 4);
			}
		});
        et1 = (EditText) findViewById(R.id.et1);
        et2 = (EditText) findViewById(R.id.et2);
        et3 = (EditText) findViewById(R.id.et3);
        et4 = (EditText) findViewById(R.id.et4);
        et1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Reaching 11 characters starts the lookup automatically; the search button starts
				// the same lookup on demand.
				if (s.toString().length()==11) {//根据手机号的长度搜索优惠券
					getcusid(false);
				}
			}
		});
        tv_search   =(TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		getcusid(false);
        	}
        });
        tvsubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each check shows a toast and stops at the first missing value, in this order:
                // phone, plate, model, mileage, date, coupon. A missing date also opens the
                // picker, and a missing coupon opens coupon selection.
                if (et1.getText().toString().equals("")) {
        			Toast.makeText(JianceAdd1Activity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        			return;
        		}
                if (et2.getText().toString().equals("")) {
        			Toast.makeText(JianceAdd1Activity.this, "请输入车牌", Toast.LENGTH_SHORT).show();
        			return;
        		}
                if (et3.getText().toString().equals("")) {
        			Toast.makeText(JianceAdd1Activity.this, "请输入车型", Toast.LENGTH_SHORT).show();
        			return;
        		}
                if (et4.getText().toString().equals("")) {
        			Toast.makeText(JianceAdd1Activity.this, "请输入公里数", Toast.LENGTH_SHORT).show();
        			return;
        		}
                if (time == null || time.equals("")) {
    				Toast.makeText(JianceAdd1Activity.this, "请选择下次保养时间", Toast.LENGTH_SHORT).show();
    				showDatePickDialog(1, 2, 4);
    				return;
				}
                if (quan_id == null || quan_id.equals("")) {
                    Toast.makeText(JianceAdd1Activity.this, "请选择优惠券", Toast.LENGTH_SHORT).show();
                    selectYouhuiquan();
                    return;
                }
                JianceCanshuBean1 jianceCanshuBean = new JianceCanshuBean1();
                jianceCanshuBean.phone = et1.getText().toString();
                jianceCanshuBean.chepai = et2.getText().toString();
                jianceCanshuBean.chexing = et3.getText().toString();
                jianceCanshuBean.baoyang = et4.getText().toString();
                jianceCanshuBean.xiacishijian = time;
                jianceCanshuBean.youhuiquan = quan_id;
                jianceCanshuBean.youhuiquanname=quan_name;
                jianceCanshuBean.youhuiquanjiage=quan_jiage;
				// Checked last so the request only moves on with a resolved customer id, which
				// goes to the next step as a string.
				if (cusId==0) {
					Toast.makeText(JianceAdd1Activity.this, "重新输入手机号码试试", Toast.LENGTH_SHORT).show();
					return;
				}
                JianceAdd2Activity.startAct(JianceAdd1Activity.this, cusId+"", jianceCanshuBean);
                // Finishing removes this step from the back stack, so Back from step two does not
                // return to this half-filled form.
                finish();
            }
        });
        main_driving_back = (LinearLayout) findViewById(R.id.main_driving_back);
        main_driving_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JianceAdd1Activity.this.onBackPressed();
            }
        });


    }
    private void initData() {
        aService = new AgentWebServiceUtil();

    }
    /**
     * If no user id is set, this starts the app's launch activity with FLAG_ACTIVITY_CLEAR_TOP;
     * this activity does not finish itself here.
     */
    private void isLogin() {
        //判断是否已经登陆，未登录则重启到launch界面
        if (Global.loginUserId <= 0) {
            // A 0 ms delay still posts the runnable to the message queue, so the restart happens
            // after onCreate has returned.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent intent = JianceAdd1Activity.this.getPackageManager()
                            .getLaunchIntentForPackage(JianceAdd1Activity.this.getApplication()
                                    .getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    JianceAdd1Activity.this.startActivity(intent);
                }
            }, 0);
        }
    }
    /** 优惠券 */
    private void initTopLayout1(LinearLayout mTopLayout, List<DaijiahexiaoBean> mData) {
        // Existing rows are removed first so each redraw replaces the list instead of appending
        // duplicates.
        mTopLayout.removeAllViews();
        try {
            for (int i = 0; i < mData.size(); i++) {
                addTopLayout1(mTopLayout, mData.get(i), mData, i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void addTopLayout1(LinearLayout mTopLayout, final DaijiahexiaoBean info, final List<DaijiahexiaoBean> list,
            final int pos) {
        // Inflated with no parent; the width and height are set when the row is added at the end
        // of this method.
        View view = LayoutInflater.from(JianceAdd1Activity.this).inflate(R.layout.item_daijiaquan, null);
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        TextView tv3 = (TextView) view.findViewById(R.id.tv3);
        ImageView iv1000 = (ImageView) view.findViewById(R.id.iv1000);
        RelativeLayout ll = (RelativeLayout) view.findViewById(R.id.ll);
        tv1.setText(info.ccouponname);
        // The service can send the literal string "NULL" for a missing date; in that case the date
        // line keeps whatever text the layout defines.
        if(!"NULL" .equals(info.dstartdate)){
        	tv2.setText("开始时间：" + info.dstartdate);
        }
        if(!"NULL".equals(info.dvaliddate)){
        	tv3.setText("结束时间：" + info.dvaliddate);
        }
        // The row icon shows whether this coupon is the current selection, based on the isselect
        // flag in the shared list.
        if (list.get(pos).isselect) {
            iv1000.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_zhibo_xuanzhong1));
        } else {
            iv1000.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_zhibo_xuanzhong2));
        }
        ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Only one coupon can be selected: every flag is cleared, then the tapped one
                    // is set. Because list is the same object as mData, the flags survive the next
                    // redraw or reopen.
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).isselect = false;
                    }
                    list.get(pos).isselect = true;
                    mTv3.setText(list.get(pos).ccouponname);
                    // The coupon id is stored as a string, and dsum is carried forward as the
                    // coupon's price.
                    quan_id = list.get(pos).icouponid + "";
                    quan_name=list.get(pos).ccouponname+"";
                    quan_jiage=list.get(pos).dsum;
                    floatlayout1.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        mTopLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    /**
     * 选择时间
     * @param types
     */
    private void showDatePickDialog(int ... types){
		// The picker opens on today and spans from today to six years ahead, so past dates cannot
		// be chosen.
		final Calendar nowCal = Calendar.getInstance();
		final Calendar curCal = Calendar.getInstance();
		final Calendar futureCal = Calendar.getInstance();
		futureCal.add(Calendar.YEAR, 6);
		new DatePickDialog.Builder()
			.setTypes(types)
			.setCurrentDate(nowCal.getTime())
			.setStartDate(curCal.getTime())
			.setEndDate(futureCal.getTime())
			.setOnSureListener(new OnSureListener() {

				@Override
				public void onSure( Date date) {
					// The date is formatted as zero-padded year-month-day, stored in time for the
					// submit check, and echoed in mTv1 and a toast.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					String dateString = dateFormat.format(date);
					
					time = dateString;
					mTv1.setText(time);
					Toast.makeText(getApplicationContext(), dateString,
							Toast.LENGTH_SHORT).show();
				}
			})
			.show(this);
	}
	@Override
	public void init() {
		
	}

}
