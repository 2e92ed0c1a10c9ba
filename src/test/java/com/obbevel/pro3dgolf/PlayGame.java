/*
 * Asserts nothing itself: it starts the game against a local PushServer offering version 1.1,
 * waits until both the daily login answer and the update dialog are in, and logs them for a person
 * to read. The finally block stops the server even when the wait fails.
 */
package com.obbevel.pro3dgolf;

import static org.robolectric.Shadows.shadowOf;

import android.util.Log;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import pushserver.PushServer;

/** Starts the game under Robolectric, against the push server stand-in holding a newer version (README). */
@RunWith(RobolectricTestRunner.class)
public class PlayGame
{
	@Test
	public void play() throws Exception
	{
		PushServer server = new PushServer("1.1", UpdateTest.APK);
		try
		{
			UpdateTest.startAgainst(server);
			UpdateTest.waitFor(() -> BaseProjectActivity.isFirstInOneDay != null
					&& ShadowAlertDialog.getLatestAlertDialog() != null);
			Log.i("PlayGame", "daily login report answered: " + BaseProjectActivity.isFirstInOneDay);
			Log.i("PlayGame", "update dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		finally
		{
			server.stop();
		}
	}
}
