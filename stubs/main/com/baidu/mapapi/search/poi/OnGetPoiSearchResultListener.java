// Stand-in for the Baidu search SDK's OnGetPoiSearchResultListener: receives PoiSearch results.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);

	void onGetPoiIndoorResult(PoiIndoorResult result);

	void onGetPoiDetailResult(PoiDetailSearchResult result);
}
