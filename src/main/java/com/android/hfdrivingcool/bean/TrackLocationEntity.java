/*
 * One location sample: time in milliseconds, accuracy, latitude, longitude and speed, each with a
 * getter and setter.
 */
package com.android.hfdrivingcool.bean;

public class TrackLocationEntity {

	private long time;		// 毫秒
	/**
	 * Accuracy and speed are ints, so fractional readings must be rounded or truncated before they
	 * are set.
	 */
	private int accuracy;
	private double latitude;
	private double longitude;
	private int speed;

	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getAccuracy() {
		return accuracy;
	}
	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public int getSpeed() {
		return speed;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
}
