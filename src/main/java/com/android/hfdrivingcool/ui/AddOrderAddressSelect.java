/*
 * Lets the user pick an address by running a keyword POI search in a fixed city on every text
 * change and listing the results. Tapping a result returns "name(address)", latitude as py,
 * longitude as px and the caller's itemId under result code 101, then closes the screen. onResume
 * sends a user who is not logged in back to the app's launch activity. The geocoder callbacks only
 * show toasts.
 */
package com.android.hfdrivingcool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.hfdrivingcool.R;
import com.android.hfdrivingcool.adapter.PoiAdapter;
import com.android.hfdrivingcool.base.BaseActivity;
import com.android.hfdrivingcool.base.Global;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.List;

/**
 * 地址选择
 */
public class AddOrderAddressSelect extends BaseActivity implements
		OnGetGeoCoderResultListener, View.OnClickListener,
		OnGetPoiSearchResultListener {
	/**
	 * Created in onCreate and released in onDestroy.
	 */
	GeoCoder mSearch = null;
	private ListView address_select_list;
	private EditText address_select_edit;
	private PoiSearch mPoiSearch = null;
	private PoiAdapter mPoiAdapter;
	private List<PoiInfo> mListPoiInfo;
	private LinearLayout address_select_back;
	/**
	 * Taken from the caller's intent and returned unchanged, so the caller knows which field the
	 * pick is for.
	 */
	private int itemId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_select);
		// Requires the launching intent to carry extras. changeAddress always adds itemId, so this
		// holds when the screen is opened from there.
		itemId = getIntent().getExtras().getInt("itemId");
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		address_select_list = (ListView) findViewById(R.id.address_select_list);
		address_select_edit = (EditText) findViewById(R.id.address_select_edit);
		address_select_back = (LinearLayout) findViewById(R.id.address_select_back);
		address_select_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 初始化检索模块
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		address_select_edit.addTextChangedListener(new TextWatcher() {

			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including clearing the box, searches for the first page (pageNum 0).
				// Results arrive asynchronously in onGetPoiResult.
				mPoiSearch.searchInCity((new PoiCitySearchOption())
						.city("温州市").keyword(s.toString()).pageNum(0));
			}
		});
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// result.error请参考SearchResult.ERRORNO
			Toast.makeText(AddOrderAddressSelect.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		// 获取地理编码结果
		Toast.makeText(
				this,
				String.format("纬度：%f 经度：%f", result.getLocation().latitude,
						result.getLocation().longitude), Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// result.error请参考SearchResult.ERRORNO
			Toast.makeText(
					this,
					"抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		// 获取反向地理编码结果

		Toast.makeText(AddOrderAddressSelect.this, result.getAddress(),
				Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A loginUserId of 0 counts as logged out. The app's launch intent is started with
		// CLEAR_TOP to return to the entry screen.
		if (Global.loginUserId == 0) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(
					this.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both searchers are created unconditionally in onCreate, so neither is null here.
		mPoiSearch.destroy();
		mSearch.destroy();
	}

	@Override
	public void init() {

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// On null or not-found the method returns early, so the list keeps showing the previous
		// results.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// The result list replaces the previous one. refreshData then builds the adapter again
			// and attaches it to the list.
			mListPoiInfo = result.getAllPoi();
			
			mPoiAdapter = new PoiAdapter(this, mListPoiInfo);
			refreshData();

		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			// Each suggested city is followed by a comma, so cities A and B give "在A,B,找到结果".
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Does nothing when the list is null. The click listener reads mListPoiInfo at tap time, so it
	 * always indexes the list currently shown.
	 */
	private void refreshData() {
		if (mListPoiInfo != null) {
			mPoiAdapter = new PoiAdapter(this, mListPoiInfo);
			address_select_list.setAdapter(mPoiAdapter);
			address_select_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {	
					Intent intent = new Intent(AddOrderAddressSelect.this,AddOrderActivity.class);
					// The returned label is the POI name with its address in brackets; name X with
					// address Y gives "X(Y)".
					intent.putExtra("address", mListPoiInfo.get(position).name +"(" +mListPoiInfo.get(position).address +")" );
					// Latitude goes into py and longitude into px, the same pairing
					// AddOrderActivity uses for its start coordinates.
					intent.putExtra("py",mListPoiInfo.get(position).location.latitude);
					intent.putExtra("px", mListPoiInfo.get(position).location.longitude);
					intent.putExtra("itemId",itemId);
					// Uses 101 as the result code. The caller checks only the request code and
					// whether data is present.
					setResult(101, intent);
					finish();
				}
		 
			});

		}
	}

	/**
	 * Detail and indoor POI results are never requested here, so their callbacks are empty.
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult result) {
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailSearchResult result) {
	}

}
