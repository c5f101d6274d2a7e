/*
 * Generated view binding for Fragment1. The constructor looks up the banner, the grid and the two
 * shortcut layouts in the inflated view, stores them in the fragment's fields, and routes clicks
 * on both layouts to onClickhome. unbind reverses this by clearing the fields and listeners, and
 * it may run only once.
 */
package com.android.hfdrivingcool;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.hfdrivingcool.ui.view.AntGridView;
import com.android.hfdrivingcool.ui.view.ImageSlideshow;

public class Fragment1_ViewBinding implements Unbinder {
  private Fragment1 target;

  /**
   * Kept so that unbind can detach the click listener it set on this view.
   */
  private View mainReceivablesView;

  private View mainSaoyisaoView;

  @UiThread
  public Fragment1_ViewBinding(final Fragment1 target, View source) {
    this.target = target;

    View view;
    // The findRequired calls fail with a message naming the field when the id is missing or the
    // view has the wrong type.
    target.imageSlideshow = Utils.findRequiredViewAsType(source, R.id.banner, "field 'imageSlideshow'", ImageSlideshow.class);
    target.main_gridiew = Utils.findRequiredViewAsType(source, R.id.main_gridiew, "field 'main_gridiew'", AntGridView.class);
    view = Utils.findRequiredView(source, R.id.main_receivables, "field 'main_receivables' and method 'onClickhome'");
    target.main_receivables = Utils.castView(view, R.id.main_receivables, "field 'main_receivables'", LinearLayout.class);
    mainReceivablesView = view;
    // The debouncing listener filters out rapid repeated clicks before forwarding a click to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickhome(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_saoyisao, "field 'main_saoyisao' and method 'onClickhome'");
    target.main_saoyisao = Utils.castView(view, R.id.main_saoyisao, "field 'main_saoyisao'", LinearLayout.class);
    mainSaoyisaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickhome(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Fragment1 target = this.target;
    // target is nulled on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageSlideshow = null;
    target.main_gridiew = null;
    target.main_receivables = null;
    target.main_saoyisao = null;

    mainReceivablesView.setOnClickListener(null);
    mainReceivablesView = null;
    mainSaoyisaoView.setOnClickListener(null);
    mainSaoyisaoView = null;
  }
}
