package com.android.hfdrivingcool;

import android.app.Dialog;

import com.android.hfdrivingcool.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start: the host's part. Starts the stand-in web service, launches WelcomeActivity and prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StandInServer server = TestSupport.startServer();
		// setup() runs create, start and resume, so the texts are read from the laid-out screen.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		System.out.println("== " + welcome.getClass().getSimpleName() + "\n" + TestSupport.text(welcome));
		// Null when no dialog was shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog\n" + TestSupport.text(dialog));
		}
		server.stop();
	}
}
