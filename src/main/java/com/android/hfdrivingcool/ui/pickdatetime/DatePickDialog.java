/*
 * A bottom dialog with one wheel per chosen date-time field, kept between a start and an end date.
 * The Builder collects the field flags, the three dates and a listener. The constructor copies
 * each date into a DatePick, and onCreate builds the button bar and wheels. refresh clamps current
 * into range and rebuilds each wheel's items. A wheel change writes the new value into current and
 * calls refresh again, and confirm turns current into a Date with seconds and milliseconds at
 * zero.
 */
package com.android.hfdrivingcool.ui.pickdatetime;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hfdrivingcool.ui.pickdatetime.bean.DatePick;
import com.android.hfdrivingcool.ui.pickdatetime.view.OnWheelChangedListener;
import com.android.hfdrivingcool.ui.pickdatetime.view.WheelView;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择对话框，types: 1年 2月 4日 8时 16分
 */
public class DatePickDialog extends Dialog implements OnWheelChangedListener {

  /**
   * Flag bits for year, month, day, hour and minute in that order. A flag's position in this array
   * is also the field index used by get, set, wheels and mins.
   */
  private static final int[] TYPES = {1, 2, 4, 8, 16};
  private static final String[] UNITS = {"年", "月", "日", "时", "分"};

  private Builder builder;
  private DatePick current;
  private DatePick start;
  private DatePick end;
  /**
   * Indexed like TYPES. Slots for fields not chosen stay null, but refresh still clamps those
   * fields in current.
   */
  private WheelView[] wheels = new WheelView[5];
  /**
   * The smallest value on each wheel, so wheel position p stands for value mins[i] + p.
   */
  private int[] mins = new int[5];
  /**
   * True while refresh updates the wheels, so the change events those updates fire are ignored and
   * do not re-enter refresh.
   */
  private boolean refreshing;

  private DatePickDialog(Context context, Builder builder) {
    super(context);
    this.builder = builder;
    // pick calls setTime, so the current, start and end dates must all be set on the Builder
    // before show.
    current = pick(builder.currentDate);
    start = pick(builder.startDate);
    end = pick(builder.endDate);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    LinearLayout root = new LinearLayout(getContext());
    root.setOrientation(LinearLayout.VERTICAL);
    root.setBackgroundColor(Color.WHITE);
    LinearLayout bar = new LinearLayout(getContext());
    TextView cancel = text("取消");
    TextView sure = text("确定");
    sure.setTextColor(0xff3377ff);
    bar.addView(cancel);
    bar.addView(text("选择时间"), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    bar.addView(sure);
    root.addView(bar);
    LinearLayout row = new LinearLayout(getContext());
    // OR-ing the flags accepts any order and repeats. For example, setTypes(4, 1, 4) gives mask 5,
    // which means year and day wheels.
    int mask = 0;
    for (int type : builder.types) {
      mask |= type;
    }
    for (int i = 0; i < TYPES.length; i++) {
      if ((mask & TYPES[i]) != 0) {
        wheels[i] = new WheelView(getContext());
        wheels[i].addChangingListener(this);
        row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
      }
    }
    root.addView(row);
    setContentView(root);
    getWindow().setGravity(Gravity.BOTTOM);
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    sure.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, while DatePick months run from 1 to 12, hence the minus one.
        calendar.set(current.year, current.month - 1, current.day, current.hour, current.minute, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (builder.onSureListener != null) {
          builder.onSureListener.onSure(calendar.getTime());
        }
        dismiss();
      }
    });
    refresh();
  }

  @Override
  public void onChanged(WheelView wheel, int oldValue, int newValue) {
    if (refreshing) {
      return;
    }
    // Finds the changed wheel's field and turns its position back into a value. For example, with
    // mins 3 and new position 2 the field becomes 5.
    for (int i = 0; i < wheels.length; i++) {
      if (wheels[i] == wheel) {
        set(current, i, mins[i] + newValue);
      }
    }
    // refresh then re-clamps the later fields, since a new month can shrink the day range.
    refresh();
  }

  private void refresh() {
    refreshing = true;
    // Fields are walked from year to minute. While each earlier field equals the start's, the
    // lower bound is the start's value; after any earlier field is larger, it drops to the natural
    // minimum. The upper bound follows end the same way.
    boolean atStart = true;
    boolean atEnd = true;
    for (int i = 0; i < TYPES.length; i++) {
      // The natural minimum is 1 for month and day and 0 otherwise. For example, with start
      // 2020-03-15, month 3 offers days from 15, and month 4 offers days from 1.
      int min = atStart ? get(start, i) : (i == 1 || i == 2 ? 1 : 0);
      int max = atEnd ? get(end, i) : naturalMax(i);
      // For example, day 31 is clamped to 30 once the month becomes April.
      int value = Math.max(min, Math.min(max, get(current, i)));
      set(current, i, value);
      mins[i] = min;
      if (wheels[i] != null) {
        String[] items = new String[max - min + 1];
        for (int v = min; v <= max; v++) {
          // Each item is the value padded to two digits plus its unit, such as "05月".
          items[v - min] = String.format("%02d%s", v, UNITS[i]);
        }
        wheels[i].setItems(items);
        wheels[i].setCurrentItem(value - min);
      }
      // Uses the clamped value, so the next field's bounds follow what is actually selected.
      atStart = atStart && value == get(start, i);
      atEnd = atEnd && value == get(end, i);
    }
    refreshing = false;
  }

  /**
   * The upper bound when end no longer constrains a field. Month and day are clamped before this
   * is called for day, so the day count uses the selected year and month: February 2024 gives 29.
   */
  private int naturalMax(int i) {
    if (i == 1) {
      return 12;
    } else if (i == 2) {
      Calendar calendar = Calendar.getInstance();
      // Day 1 is used so the date cannot roll into the next month before the maximum is read.
      calendar.set(current.year, current.month - 1, 1);
      return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
    return i == 3 ? 23 : 59;
  }

  private TextView text(String s) {
    TextView tv = new TextView(getContext());
    // 15 density-independent units converted to pixels.
    int padding = (int) (15 * getContext().getResources().getDisplayMetrics().density);
    tv.setPadding(padding, padding, padding, padding);
    tv.setGravity(Gravity.CENTER);
    tv.setTextSize(16);
    tv.setText(s);
    return tv;
  }

  private static DatePick pick(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    DatePick datePick = new DatePick();
    datePick.setData(calendar);
    return datePick;
  }

  private static int get(DatePick p, int i) {
    switch (i) {
      case 0: return p.year;
      case 1: return p.month;
      case 2: return p.day;
      case 3: return p.hour;
      default: return p.minute;
    }
  }

  private static void set(DatePick p, int i, int value) {
    switch (i) {
      case 0: p.year = value; break;
      case 1: p.month = value; break;
      case 2: p.day = value; break;
      case 3: p.hour = value; break;
      default: p.minute = value; break;
    }
  }

  public static class Builder {
    /**
     * Defaults to all five fields.
     */
    private int[] types = TYPES;
    private Date currentDate;
    private Date startDate;
    private Date endDate;
    private OnSureListener onSureListener;

    public Builder setTypes(int... types) {
      this.types = types;
      return this;
    }

    public Builder setCurrentDate(Date currentDate) {
      this.currentDate = currentDate;
      return this;
    }

    public Builder setStartDate(Date startDate) {
      this.startDate = startDate;
      return this;
    }

    public Builder setEndDate(Date endDate) {
      this.endDate = endDate;
      return this;
    }

    public Builder setOnSureListener(OnSureListener onSureListener) {
      this.onSureListener = onSureListener;
      return this;
    }

    /**
     * The constructor reads the dates at this point, so every setter must be called before show.
     */
    public DatePickDialog show(Context context) {
      DatePickDialog dialog = new DatePickDialog(context, this);
      dialog.show();
      return dialog;
    }
  }
}
