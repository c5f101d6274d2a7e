/*
 * Lets a driver close out a designated-driving order: it shows the customer's phone and the trip
 * details passed in the Intent, lists the customer's coupons, and takes up to two order photos
 * from the gallery. A chosen photo is re-encoded as JPEG, compressed through Luban, and uploaded
 * on a worker thread, and then the order's image list is fetched again to refresh the two
 * previews. Coupon loading, photo uploads and order submission all run on plain threads and report
 * back through mHandler by message code: 1 redraws coupons, 2 is success, 3 is failure, 4 is the
 * image list, and 909 is upload done. The fields mData, saleImageEntityList, errormsg and bean2
 * are written on those threads and read on the main thread when the matching message arrives.
 * findView must run before youhuiquan because it creates mService, which that thread uses.
 */
package com.android.hfdrivingcool.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.android.hfdrivingcool.bean.DaijiahexiaoBean2;
import com.android.hfdrivingcool.bean.SaleOrderImageEntity;
import com.android.hfdrivingcool.luban.CompressionPredicate;
import com.android.hfdrivingcool.luban.Luban;
import com.android.hfdrivingcool.luban.OnCompressListener;
import com.android.hfdrivingcool.luban.OnRenameListener;
import com.android.hfdrivingcool.net.AgentWebServiceUtil;
import com.android.hfdrivingcool.net.CarCoolWebServiceUtil;
import com.android.hfdrivingcool.ui.view.MaterialListDialog;
import com.android.hfdrivingcool.util.ImageUtil;
import com.android.hfdrivingcool.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class DaijiaHexiaoActivity extends BaseActivity implements OnClickListener {

	private Button back_bt;
	private TextView title;
	private TextView tv5;
	private TextView tv1;
	private EditText et1;
	private EditText et2;
	private EditText et3;
	private EditText et4;
	private TextView tv1000;
	private LinearLayout floatlayout1;
	private String cusid;

	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv2close;
	private ImageView iv1close;

	/**
	 * Image-type labels: each is sent as the type of an upload, and each is matched against
	 * getImgtype() to decide which preview a server image fills.
	 */
	private final String iv1Str = "代驾订单支付";
	private final String iv2Str = "代驾订单路程";
	/**
	 * Filled by the LoadOrderImageList thread and read in handler case 4; it is cleared before
	 * each reload, so it holds only the latest server list.
	 */
	private List<SaleOrderImageEntity> saleImageEntityList = new ArrayList<SaleOrderImageEntity>();
	private CarCoolWebServiceUtil carCoolWebServiceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_daijiahexiao);
		// cusid selects whose coupons youhuiquan requests.
		cusid = getIntent().getStringExtra("cusid");
		carCoolWebServiceUtil = new CarCoolWebServiceUtil();
		findView();
		youhuiquan();
		LoadOrderImageList();
	}

	public static final int SELECT_PIC_BY_ALBUM_PHOTO11 = 801;
	public static final int SELECT_PIC_BY_ALBUM_PHOTO12 = 802;

	/**
	 * A data string containing "content" is resolved to a file path through ImageUtil.uri2Path;
	 * any other data string is used directly as the path. A null result shows a "no image chosen"
	 * toast.
	 */
	@SuppressWarnings("deprecation")
	private void selectImg2(Intent data, String strTypeName) {

		if (data != null) {
			String img_name = data.getDataString();
			if (img_name.contains("content")) {
				Uri image = data.getData();
				String path = ImageUtil.uri2Path(this, image);
				SetImageViewToLayout(path, strTypeName);
			} else {
				SetImageViewToLayout(img_name, strTypeName);
			}
		} else {
			Toast.makeText(this, "未选择图像", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks are ignored, and the request code tells which of the two photo slots was
		// picked for.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_PIC_BY_ALBUM_PHOTO11:
				selectImg2(data, iv1Str);
				break;
			case SELECT_PIC_BY_ALBUM_PHOTO12:
				selectImg2(data, iv2Str);
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decoding and re-encoding at JPEG quality 100 into the cache dir, keeping the original file
	 * name, turns any decodable format into a local JPEG before compression. A file that cannot be
	 * decoded stops the flow silently. Write errors are only logged, and the cache file is still
	 * handed to withLs.
	 */
	private void SetImageViewToLayout(String imgPath, final String type) {

		BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath, factoryOptions);
		// 无法解码的图片没有可用的内容
		if (bitmap == null) {
			return;
		}
		File file = new File(getCacheDir(), new File(imgPath).getName());
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

			out.flush();
			out.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		List<File> list = new ArrayList<File>();
		list.add(file);
		Log.i("DaijiaHexiaoActivity", "onstart: " + file.length());
		DaijiaHexiaoActivity.this.withLs(list, type);
	}

	/**
	 * Builds the Luban output folder under external storage; mkdirs fails when the folder already
	 * exists, so the path is returned either way.
	 */
	private String getPath() {
		String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
		File file = new File(path);
		if (file.mkdirs()) {
			return path;
		}
		return path;
	}

	private <T> void withLs(List<T> list, final String type) {

		// The compressed result arrives asynchronously in onSuccess, which starts the upload;
		// onStart and onError do nothing, so a failed compression produces no upload and no
		// message.
		Luban.with(DaijiaHexiaoActivity.this).load(list).ignoreBy(100).setTargetDir(getPath()).setFocusAlpha(false)
				.filter(new CompressionPredicate() {
					@Override
					public boolean apply(String path) {
						// False for empty paths and for .gif files, true for every other path.
						return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
					}
				}).setRenameListener(new OnRenameListener() {
					@Override
					public String rename(String filePath) {
						try {
							MessageDigest md = MessageDigest.getInstance("MD5");
							md.update(filePath.getBytes());
							// The signum of 1 makes the MD5 digest a non-negative number, which is
							// then written in base 32 without leading zeros, so the same input
							// path always gives the same name.
							return new BigInteger(1, md.digest()).toString(32);
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						}
						return "";
					}
				}).setCompressListener(new OnCompressListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(File file) {
						Log.i("DaijiaHexiaoActivity", "onSuccess: " + file.length());
						String base64str = "";
						BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
						// Decodes the compressed file again so ImageUtil.bitmapToString2 can turn
						// it into the string payload sent to the server.
						Bitmap bitmap1 = BitmapFactory.decodeFile(file.getAbsolutePath(), factoryOptions);
						base64str = ImageUtil.bitmapToString2(bitmap1);

						final String finalBase64str = base64str;
						new Thread() {
							public void run() {
								try {
									String orderid = getIntent().getStringExtra("orderid");
									// Sends the order id, the slot's type label, a file name from
									// StringUtil.GetimgFullFileName, an empty string, and the
									// image string twice; on return, message 909 reloads the
									// previews.
									carCoolWebServiceUtil.InsertOrderImage_WithImage(orderid, type,
											StringUtil.GetimgFullFileName(orderid + ""), "", finalBase64str,
											finalBase64str);
									mHandler.sendEmptyMessage(909);
								} catch (NullPointerException e) {
									// A NullPointerException here sends message 1, which only
									// redraws the coupon list.
									mHandler.sendEmptyMessage(1);
								} catch (Exception e) {
									e.printStackTrace();
								}
							};
						}.start();
					}

					@Override
					public void onError(Throwable e) {
					}
				}).launch();
	}

	/**
	 * Runs off the main thread because it calls the web service. A missing orderid becomes the
	 * text "null", parseLong throws, and the catch logs it without sending message 4, so the
	 * previews stay as they are.
	 */
	private void LoadOrderImageList() {

		new Thread() {
			public void run() {
				try {
					String orderid = getIntent().getStringExtra("orderid");
					saleImageEntityList.clear();
					saleImageEntityList
							.addAll(carCoolWebServiceUtil.LoadOrderImageList(Long.parseLong(orderid + "")));

					Message msg = new Message();
					msg.obj = saleImageEntityList;
					msg.what = 4;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * An empty string means that slot has no image. Tapping the slot then opens the picker instead
	 * of the viewer, and submission checks PhotoUrl1 for emptiness.
	 */
	private String PhotoUrl1 = "", PhotoUrl2 = "";

	private AgentWebServiceUtil mService;
	String errormsg = "";
	DaijiahexiaoBean2 bean2;

	/**
	 * Created on the main thread, so every case below runs on the UI thread even though the worker
	 * threads send the messages.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initTopLayout1(floatlayout1, mData);
				break;
			case 2:
				Toast.makeText(DaijiaHexiaoActivity.this, "核销成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 3:
				if (errormsg != null && errormsg.length() > 0) {
					Toast.makeText(DaijiaHexiaoActivity.this, errormsg + "", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(DaijiaHexiaoActivity.this, "核销失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				if (saleImageEntityList == null) {
					return;
				}
				// Entries are checked in order, so if the server returns two images of the same
				// type, the later one wins the URL and the preview.
				for (int i = 0; i < saleImageEntityList.size(); i++) {
					if (saleImageEntityList.get(i).getImgtype().equals(iv1Str)) {
						PhotoUrl1 = Global.Host + "/image/order/l/" + saleImageEntityList.get(i).getImgfilename();
						ImageLoader.getInstance().displayImage(PhotoUrl1, iv1);
					} else if (saleImageEntityList.get(i).getImgtype().equals(iv2Str)) {
						PhotoUrl2 = Global.Host + "/image/order/l/" + saleImageEntityList.get(i).getImgfilename();
						ImageLoader.getInstance().displayImage(PhotoUrl2, iv2);
					}
				}
				break;
			case 909:
				Toast.makeText(DaijiaHexiaoActivity.this, "上传成功！", Toast.LENGTH_SHORT).show();
				LoadOrderImageList();
				break;
			}
		}
	};

	/**
	 * Message 1 is sent only when the service returns a list; a null result or an exception leaves
	 * the coupon area empty.
	 */
	private void youhuiquan() {
		new Thread() {
			public void run() {
				try {
					mData = mService.LoadMyCouponListForOrder(Global.loginUserId, cusid);
					if (mData != null) {
						mHandler.sendEmptyMessage(1);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}

	private void jieshu() {
		new Thread() {
			public void run() {
				try {
					String orderid = getIntent().getStringExtra("orderid");
					String idstr = "";
					if (mData != null) {
						// Selected coupon ids are joined with a leading comma, which is then cut
						// off; for example, ids 5 and 9 give ",5,9", then "5,9", and no selection
						// gives "".
						for (int i = 0; i < mData.size(); i++) {
							if (mData.get(i).isselect) {
								idstr += "," + mData.get(i).icouponid;
							}
						}
						if (idstr.length() > 0) {
							idstr = idstr.substring(1);
						}
					}

					// The arguments are the amount (et3), start point (et1), end point (et2),
					// mileage (et4) and the coupon id string, read from the EditTexts on this
					// worker thread.
					bean2 = mService.FinishDesignateddrivingOrder(Global.loginUserId, orderid, et3.getText().toString()
							+ "", et1.getText().toString() + "", et2.getText().toString() + "", et4.getText()
							.toString() + "", idstr);

					// Only errcode 0 counts as success. Otherwise the server's errmsg is kept for
					// the case 3 toast, and a null errmsg or null bean2 falls back to the generic
					// failure text.
					if (bean2 != null && bean2.errcode == 0) {
						mHandler.sendEmptyMessage(2);
					} else {
						if (bean2 != null) {
							errormsg = bean2.errmsg;
						}
						mHandler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(3);
					e.printStackTrace();
				}
			};
		}.start();

	}

	/**
	 * Rebuilds the coupon rows from scratch; because a selection lives in each bean's isselect, a
	 * redraw shows every row with its layout's default icon. A null list throws inside the try and
	 * is only logged.
	 */
	private void initTopLayout1(LinearLayout floatlayout, List<DaijiahexiaoBean> list) {
		floatlayout.removeAllViews();
		try {
			for (int i = 0; i < list.size(); i++) {
				addTopLayout1(floatlayout, list.get(i), list, i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Coupon list from youhuiquan; it is replaced on a worker thread and then only read or toggled
	 * on the UI thread.
	 */
	List<DaijiahexiaoBean> mData;

	private void addTopLayout1(LinearLayout floatlayout, DaijiahexiaoBean vo, final List<DaijiahexiaoBean> list,
			final int pos) {

		View settingItem = LayoutInflater.from(this).inflate(R.layout.item_daijiaquan, null);
		TextView tv1 = (TextView) settingItem.findViewById(R.id.tv1);
		TextView tv2 = (TextView) settingItem.findViewById(R.id.tv2);
		TextView tv3 = (TextView) settingItem.findViewById(R.id.tv3);

		final ImageView iv1000 = (ImageView) settingItem.findViewById(R.id.iv1000);

		RelativeLayout ll = (RelativeLayout) settingItem.findViewById(R.id.ll);

		tv1.setText(vo.ccouponname);
		// The literal text "NULL" marks a missing date, and that row's label is left empty.
		if (!"NULL".equals(vo.dstartdate)) {
			tv2.setText("开始时间：" + vo.dstartdate);
		}
		if (!"NULL".equals(vo.dvaliddate)) {
			tv3.setText("结束时间：" + vo.dvaliddate);
		}

		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Toggles the shared bean in place, so jieshu later sees the same selection.
					list.get(pos).isselect = !list.get(pos).isselect;
					if (list.get(pos).isselect) {
						iv1000.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_zhibo_xuanzhong1));
					} else {
						iv1000.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_zhibo_xuanzhong2));
					}
					if (mData != null) {
						// Payable total = amount in et3 minus the sum of the selected coupons'
						// dsum, floored at zero. Example: an amount of 100 with coupons of 30 and
						// 20 shows "¥50.0", and coupons totalling 120 show "¥0". A non-numeric
						// amount throws here and the catch logs it, after the toggle has already
						// happened.
						double dsum = 0;
						for (int i = 0; i < mData.size(); i++) {
							if (mData.get(i).isselect) {
								dsum += mData.get(i).dsum;
							}
						}

						double dsum2 = 0;
						if(et3.getText().toString().length() != 0){
							 dsum2 = Double.parseDouble(et3.getText().toString() + "");
						}
					
						dsum2 = dsum2 - dsum;
						if (dsum2 > 0) {
							tv1000.setText("¥" + dsum2);
						} else {
							tv1000.setText("¥" + 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		floatlayout.addView(settingItem, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 弹出框 添加照片
	 */
	private void GetPhoto(final int iType) {

		// Only index 0 exists, so the dialog always offers just the gallery.
		final String[] items = new String[] { "从相册选择" };
		final MaterialListDialog dialog = new MaterialListDialog(DaijiaHexiaoActivity.this, "选择图片", items,
				new MaterialListDialog.OnSureListener() {
					@Override
					public void click(MaterialListDialog dialog, int which) {
						if (which == 0) {
							dialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");// 相片类型
							// iType 1 or 2 picks the request code that routes the result to the
							// matching slot; any other value starts nothing.
							if (iType == 1) {
								startActivityForResult(intent, SELECT_PIC_BY_ALBUM_PHOTO11);
							} else if (iType == 2) {
								startActivityForResult(intent, SELECT_PIC_BY_ALBUM_PHOTO12);
							}
						}
					}
				}, R.style.MyDialogStyle);
		dialog.show();
	}

	private void findView() {
		mService = new AgentWebServiceUtil();
		String phone = getIntent().getStringExtra("phone");
		String qidian = getIntent().getStringExtra("qidian");
		String zhongdian = getIntent().getStringExtra("zhongdian");
		String juli = getIntent().getStringExtra("juli");

		iv2close = (ImageView) findViewById(R.id.iv2close);
		iv1close = (ImageView) findViewById(R.id.iv1close);
		// These close listeners read iv1 and iv2 only when clicked, after they are assigned below.
		// Clearing the URL makes the next tap on that slot open the picker again.
		iv1close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoUrl1 = "";
				iv1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_add_default));
				ImageLoader.getInstance().displayImage(PhotoUrl1, iv1);
			}
		});
		iv2close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PhotoUrl2 = "";
				iv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_add_default));
				ImageLoader.getInstance().displayImage(PhotoUrl2, iv2);
			}
		});
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PhotoUrl1.length() == 0) {
					GetPhoto(1);
				} else {
					Intent intent = new Intent(DaijiaHexiaoActivity.this, OrderPhotoActivity.class);
					intent.putExtra("image_index", 1);
					intent.putExtra("which", 1);
					intent.putExtra("image_urls", PhotoUrl1);
					startActivity(intent);
				}
			}
		});
		iv2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PhotoUrl2.length() == 0) {
					GetPhoto(2);
				} else {
					Intent intent = new Intent(DaijiaHexiaoActivity.this, OrderPhotoActivity.class);
					intent.putExtra("image_index", 1);
					intent.putExtra("which", 1);
					intent.putExtra("image_urls", PhotoUrl2);
					startActivity(intent);
				}
			}
		});
		title = (TextView) findViewById(R.id.textView);
		floatlayout1 = (LinearLayout) findViewById(R.id.floatlayout1);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv1000 = (TextView) findViewById(R.id.tv1000);

		tv5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Amount, mileage and the first photo are required before submitting; the second
				// photo is not checked.
				if (et3 != null) {
					if (et3.getText().toString().length() == 0) {
						Toast.makeText(DaijiaHexiaoActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if (et4 != null) {
					if (et4.getText().toString().length() == 0) {
						Toast.makeText(DaijiaHexiaoActivity.this, "请输入里程数", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				if (PhotoUrl1 != null) {
					if (PhotoUrl1.toString().length() == 0) {
						Toast.makeText(DaijiaHexiaoActivity.this, "请上传图片", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				jieshu();
			}
		});
		tv1 = (TextView) findViewById(R.id.tv1);
		et1 = (EditText) findViewById(R.id.et1);
		et2 = (EditText) findViewById(R.id.et2);
		et3 = (EditText) findViewById(R.id.et3);
		et3.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any change to the amount clears every coupon selection, shows the raw amount as
				// the payable price, and redraws the rows, so a discount is never applied to a
				// stale amount. An empty coupon list skips all of this.
				if (floatlayout1 != null && mData != null && tv1000 != null) {
					if (mData.size() > 0) {
						for (int i = 0; i < mData.size(); i++) {
							mData.get(i).isselect = false;
						}
						tv1000.setText("¥" + s.toString() + "");

						initTopLayout1(floatlayout1, mData);
					}
				}
			}
		});

		et4 = (EditText) findViewById(R.id.et4);
		title.setText("代驾核销");
		tv1.setText("客户手机：" + phone + "");
		et1.setText(qidian);
		et2.setText(zhongdian);
		et4.setText(juli);

		back_bt = (Button) findViewById(R.id.title_bt_left);
		back_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bt_left:
			finish();
		}
	}
}
