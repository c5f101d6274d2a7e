/*
 * Maps a file path to the name given to its compressed output.
 */
package com.android.hfdrivingcool.luban;

/**
 * 压缩后文件的命名
 */
public interface OnRenameListener {

	String rename(String filePath);
}
