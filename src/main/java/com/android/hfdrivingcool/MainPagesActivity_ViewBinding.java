/*
 * Binds MainPagesActivity's tab bar and address views to its fields, loads the four tab titles
 * from string resources, and clears the view fields on unbind.
 */
package com.android.hfdrivingcool;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jpeng.jptabbar.JPTabBar;

public class MainPagesActivity_ViewBinding implements Unbinder {
  private MainPagesActivity target;

  @UiThread
  public MainPagesActivity_ViewBinding(MainPagesActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainPagesActivity_ViewBinding(MainPagesActivity target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, when the view ID is missing from the layout
    // or the view has the wrong type.
    target.jpTabBar = Utils.findRequiredViewAsType(source, R.id.tabbar, "field 'jpTabBar'", JPTabBar.class);
    target.main_address = Utils.findRequiredViewAsType(source, R.id.main_address, "field 'main_address'", TextView.class);
    target.main_address_chongxin = Utils.findRequiredViewAsType(source, R.id.main_address_chongxin, "field 'main_address_chongxin'", ImageView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // The tab titles are read from the same context that holds the views.
    target.tab1 = res.getString(R.string.tab1);
    target.tab2 = res.getString(R.string.tab2);
    target.tab3 = res.getString(R.string.tab3);
    target.tab4 = res.getString(R.string.tab4);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainPagesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw. Only the view fields are nulled; the
    // strings stay.
    this.target = null;

    target.jpTabBar = null;
    target.main_address = null;
    target.main_address_chongxin = null;
  }
}
