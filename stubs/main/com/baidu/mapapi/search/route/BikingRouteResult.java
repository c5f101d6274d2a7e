// Stand-in for the Baidu search SDK's BikingRouteResult: a result type the listener declares; this stand-in never produces one.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
