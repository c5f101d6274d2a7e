// Stand-in for the Baidu map SDK's OverlayOptions: the description an Overlay is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay create();
}
