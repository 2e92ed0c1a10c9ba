/*
 * Drives BaseProjectActivity under Robolectric and checks what it does through the log lines of
 * the engine, ad and statistics classes it calls, read back with logs(tag). Each test starts a
 * fresh activity with setupActivity, which runs it through create, start and resume. The
 * back-press flag is static, so the key test clears it before counting. Ad calls are expected to
 * be posted to the main looper rather than run at once, so that test idles the looper before
 * reading the log. The exit test drives the lifecycle on to destroy and checks that the process
 * was marked as killed.
 */
package com.obbevel.pro3dgolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.WindowManager;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import pa.chidori.graphics.GLES2Activity;

@RunWith(RobolectricTestRunner.class)
public class BaseProjectActivityTest
{
	/**
	 * Keeps only the message texts logged under tag, in the order they were logged, so a test can
	 * compare them with a plain list; a tag with nothing logged gives an empty list.
	 */
	static List<String> logs(String tag)
	{
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	@Test
	public void startShowsTheEngineViewKeepsTheScreenOnAndPostsTheStatistics() throws Exception
	{
		BaseProjectActivity activity = Robolectric.setupActivity(BaseProjectActivity.class);

		// view3d is protected in GLES2Activity, so the test reads it by reflection to check that
		// the activity filled it with the SurfaceView of its layout.
		Field view3d = GLES2Activity.class.getDeclaredField("view3d");
		view3d.setAccessible(true);
		assertTrue(view3d.get(activity) instanceof SurfaceView);
		assertSame(activity.findViewById(R.id.SurfaceView01), view3d.get(activity));
		// Masks out the keep-screen-on bit alone, since the window flags hold other bits too.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Exactly one statistics post, naming the game's package, is expected for one start.
		assertEquals(Arrays.asList("postStatisLog com.obbevel.pro3dgolf"), logs("Util_PostLog"));
	}

	@Test
	public void touchesAndKeysReachTheEngineAndBackGoesOnToAndroid()
	{
		BaseProjectActivity activity = Robolectric.setupActivity(BaseProjectActivity.class);
		// The back-press flag is static and can keep a value from an earlier test, so it is
		// cleared before the back key is sent.
		BaseProjectActivity.setinitIsPressBack();

		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		// One touch gives one Gesture log line, showing the activity hands the event to the
		// engine.
		assertEquals(1, logs("Gesture").size());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Both the down and the up of the back key reach KeyInput, whose onKeyEvent returns false,
		// so the key is left to Android's own handling.
		assertEquals(2, logs("KeyInput").size());
		// The back press sets the flag to 1; setinitIsPressBack clears it and returns 0 here, as
		// the next two asserts show.
		assertEquals(1, BaseProjectActivity.getIsPressBack());
		assertEquals(0, BaseProjectActivity.setinitIsPressBack());
		assertEquals(0, BaseProjectActivity.getIsPressBack());
	}

	@Test
	public void adCallsReachAdunionOnTheMainLooper()
	{
		BaseProjectActivity activity = Robolectric.setupActivity(BaseProjectActivity.class);

		activity.ShowAD();
		activity.NotShowAD();
		activity.CloseADBanner();
		activity.ShowADStart();
		activity.ShowADEnd();
		activity.ShowADEx();
		activity.ShowMoreGames();
		activity.ShowFeedGames();
		// Nothing is logged yet, which shows each call only posts its Adunion call to the main
		// looper.
		assertEquals(0, logs("Adunion").size());
		// Running the queue performs the posted calls in the order they were made, which the
		// expected list follows: NotShowAD and CloseADBanner both close the banner.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("showBannerAd 7", "closeBannerAd", "closeBannerAd",
				"showInterstitialAd gamestart", "showInterstitialAd gamepause", "showInterstitialAd gameexit",
				"linkTo moregame", "linkTo gamescore"), logs("Adunion"));
	}

	@Test
	public void exitTellsAdunionAndEndsTheProcess()
	{
		// Keeping the controller lets the test drive the later lifecycle steps itself.
		ActivityController<BaseProjectActivity> controller = Robolectric.buildActivity(BaseProjectActivity.class).setup();
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// Destroying is expected to call Adunion.destory and to kill the process, which
		// ShadowProcess records instead of ending the test JVM.
		controller.pause().stop().destroy();

		assertEquals(Arrays.asList("destory"), logs("Adunion"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
