/*
 * Draws a vertical list of strings with the selected one centred, and changes the selection by
 * dragging or tapping. Drag distance builds up in offset, and each half row crossed moves
 * currentItem by one through setCurrentItem, which notifies every listener. On release the offset
 * snaps back to zero. A touch that never moved more than a quarter row counts as a tap on the row
 * under the finger.
 */
package com.android.hfdrivingcool.ui.pickdatetime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件
 */
public class WheelView extends View {

  /**
   * The view is five rows tall. Drawing also covers one row above and one below, so rows dragged
   * partly into view still show.
   */
  private static final int VISIBLE_ITEMS = 5;

  private String[] items = new String[0];
  private int currentItem;
  private int itemHeight;
  private float lastY;
  private float downY;
  /**
   * Pixel drag not yet turned into item steps; the move loops bring it back to about half a row
   * either way unless the list end is reached.
   */
  private int offset;
  private boolean scrolling;
  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private List<OnWheelChangedListener> changingListeners = new ArrayList<>();

  public WheelView(Context context) {
    this(context, null);
  }

  public WheelView(Context context, AttributeSet attrs) {
    super(context, attrs);
    float density = context.getResources().getDisplayMetrics().density;
    itemHeight = (int) (40 * density);
    paint.setTextSize(16 * density);
    paint.setTextAlign(Paint.Align.CENTER);
  }

  public void setItems(String[] items) {
    this.items = items;
    // Keeps the index in range when the list shrinks, without notifying listeners. An empty array
    // leaves it at -1, where no row is drawn.
    currentItem = Math.min(currentItem, items.length - 1);
    invalidate();
  }

  public void setCurrentItem(int index) {
    // Out-of-range indexes and the current index are ignored, so no event fires for them.
    if (index < 0 || index >= items.length || index == currentItem) {
      return;
    }
    int old = currentItem;
    currentItem = index;
    invalidate();
    for (OnWheelChangedListener l : changingListeners) {
      l.onChanged(this, old, currentItem);
    }
  }

  public void addChangingListener(OnWheelChangedListener listener) {
    changingListeners.add(listener);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Width follows the parent's measure spec, and height is fixed at five rows, so 40dp rows give
    // 200dp.
    setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * VISIBLE_ITEMS);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int center = getHeight() / 2;
    paint.setColor(Color.LTGRAY);
    canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, paint);
    canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, paint);
    for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
      int index = currentItem + i;
      if (index < 0 || index >= items.length) {
        continue;
      }
      paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
      // Adding offset moves rows with the finger. Subtracting half of descent plus ascent centres
      // the text on the row's middle.
      float y = center + i * itemHeight + offset - (paint.descent() + paint.ascent()) / 2;
      canvas.drawText(items[index], getWidth() / 2, y, paint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastY = downY = event.getY();
        // Stops parent views from taking over the vertical drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        break;
      case MotionEvent.ACTION_MOVE:
        if (!scrolling && Math.abs(event.getY() - downY) > itemHeight / 4) {
          scrolling = true;
        }
        offset += (int) (event.getY() - lastY);
        lastY = event.getY();
        // Dragging down past half a row selects the previous item. For example, with 100px rows a
        // 130px drag moves back one item and leaves offset at 30.
        while (offset > itemHeight / 2 && currentItem > 0) {
          offset -= itemHeight;
          setCurrentItem(currentItem - 1);
        }
        while (offset < -itemHeight / 2 && currentItem < items.length - 1) {
          offset += itemHeight;
          setCurrentItem(currentItem + 1);
        }
        invalidate();
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        offset = 0;
        invalidate();
        if (scrolling) {
          scrolling = false;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
          // A tap selects by its distance from the centre in rows, rounded. With 100px rows, a tap
          // 90px below the centre selects the next item, and setCurrentItem ignores results out of
          // range.
          setCurrentItem(currentItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight));
        }
        break;
    }
    return true;
  }
}
