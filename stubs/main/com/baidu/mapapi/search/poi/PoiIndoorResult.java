// Stand-in for the Baidu search SDK's PoiIndoorResult: a result type the listener declares; this stand-in never produces one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
