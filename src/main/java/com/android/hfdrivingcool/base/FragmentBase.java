/*
 * Fragment base that binds the subclass's ButterKnife-annotated fields against the root view it is
 * given.
 */
package com.android.hfdrivingcool.base;

import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

public class FragmentBase extends Fragment {

	protected void bindButterKnife(View view) {
		ButterKnife.bind(this, view);
	}
}
