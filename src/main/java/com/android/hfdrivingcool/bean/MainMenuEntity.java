/*
 * Menu entry with a label, an int type and a drawable resource id for its icon.
 */
package com.android.hfdrivingcool.bean;

public class MainMenuEntity {

	private String name;
	private int type;
	private int imgName;		// 图标资源id

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getImgName() {
		return imgName;
	}
	public void setImgName(int imgName) {
		this.imgName = imgName;
	}
}
