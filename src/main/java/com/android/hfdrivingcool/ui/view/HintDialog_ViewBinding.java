/*
 * Connects HintDialog's views to its fields and methods. The constructor looks up touch_fix_tv_2,
 * tv_left and tv_right under the given root, stores the text view in mSpanTouchFixTextView2, and
 * routes the two clicks to leftclick and rightclick. unbind clears all of this. The one-argument
 * constructor reads the dialog's decor view, so it needs the dialog's content to be set already.
 */
package com.android.hfdrivingcool.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.hfdrivingcool.R;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

public class HintDialog_ViewBinding implements Unbinder {
  private HintDialog target;

  private View tvLeftView;
  private View tvRightView;

  @UiThread
  public HintDialog_ViewBinding(HintDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HintDialog_ViewBinding(final HintDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent, naming the field or method in the message.
    target.mSpanTouchFixTextView2 = Utils.findRequiredViewAsType(source, R.id.touch_fix_tv_2, "field 'mSpanTouchFixTextView2'", QMUISpanTouchFixTextView.class);
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'leftclick'");
    tvLeftView = view;
    // Repeated clicks are ignored until the current one has been handled, so a double tap calls
    // leftclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftclick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'rightclick'");
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightclick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HintDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpanTouchFixTextView2 = null;

    tvLeftView.setOnClickListener(null);
    tvLeftView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
  }
}
