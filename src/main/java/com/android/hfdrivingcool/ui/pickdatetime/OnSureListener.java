/*
 * Receives the date and time chosen in the picker when its confirm button is pressed.
 */
package com.android.hfdrivingcool.ui.pickdatetime;

import java.util.Date;

public interface OnSureListener {
  void onSure(Date date);
}
