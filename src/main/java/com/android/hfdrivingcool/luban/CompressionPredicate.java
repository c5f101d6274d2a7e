package com.android.hfdrivingcool.luban;

/**
 * 返回 false 的路径不压缩, 原样返回
 */
public interface CompressionPredicate {

	boolean apply(String path);
}
