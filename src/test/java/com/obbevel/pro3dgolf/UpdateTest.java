/*
 * Runs the update check and the daily login report of BaseProjectActivity against a real local
 * HTTP PushServer, so the test must poll for answers that arrive while it waits. startAgainst
 * stores the server's base address under Server in the data preferences before setup, and waitFor
 * alternates sleeping with running the main looper until a condition holds. download fakes the
 * package manager so that the saved file parses as this package with a chosen signature, then taps
 * the dialog's update button. Each test builds its own server, and stop() shuts it after the test.
 */
package com.obbevel.pro3dgolf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest
{
	/**
	 * The bytes the server sends as the package; the tests compare the downloaded file with them.
	 */
	static final byte[] APK = "a newer game".getBytes();
	/**
	 * The signature given to the installed game; the tests expect a download to be opened only
	 * when its archive carries this same signature.
	 */
	static final Signature OURS = new Signature("0a0b0c");

	private PushServer server;

	/** Points the game at the push server stand-in and starts it. */
	static BaseProjectActivity startAgainst(PushServer server)
	{
		// The login answer is static and an earlier test may have set it, so it is cleared;
		// callers wait for it to become non-null again.
		BaseProjectActivity.isFirstInOneDay = null;
		// Written before setupActivity so the address is in place when the activity starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE)
				.edit().putString("Server", server.base()).commit();
		return Robolectric.setupActivity(BaseProjectActivity.class);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		// Polls at most 200 times with 50 ms sleeps, about 10 seconds in all; each round runs the
		// main looper so answers posted to it get handled.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One last idle handles anything posted after the final check; the assert then fails the
		// test if the time ran out.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	@After
	public void stop()
	{
		server.stop();
	}

	private AlertDialog updateDialog(String latestVersion) throws Exception
	{
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message must match the text PushServer puts after the second * of its answer, which
		// proves which version was offered.
		assertEquals("Version " + latestVersion + " is out. Update now?", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	/** Downloads the offered package, which parses to our package name with the given signature. */
	private File download(BaseProjectActivity activity, Signature signature) throws Exception
	{
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		// The installed game gets OURS while the archive at the download path parses with the
		// given signature, so the test picks which way the signature check goes.
		pm.getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[] {OURS};
		// The path the activity is expected to save to: its cache directory and the file name the
		// server offers.
		File apk = new File(activity.getCacheDir(), "pro3dgolf.apk");
		PackageInfo archive = new PackageInfo();
		archive.packageName = activity.getPackageName();
		archive.signatures = new Signature[] {signature};
		pm.setPackageArchiveInfo(apk.getAbsolutePath(), archive);

		// The activity is expected to finish once the download has been handled, so waitFor uses
		// that as the end of the download.
		updateDialog("1.1").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(activity::isFinishing);
		return apk;
	}

	@Test
	public void aNewerVersionIsDownloadedAndOpenedWhenItIsOurs() throws Exception
	{
		server = new PushServer("1.1", APK);
		BaseProjectActivity activity = startAgainst(server);

		File apk = download(activity, OURS);

		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		// The install is expected as an ACTION_VIEW of the file URI with the package archive MIME
		// type.
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void aDownloadSignedByOthersIsDeletedAndNotOpened() throws Exception
	{
		server = new PushServer("1.1", APK);
		BaseProjectActivity activity = startAgainst(server);

		File apk = download(activity, new Signature("0d0e0f"));

		// A signature other than OURS is expected to leave no file and start no activity.
		assertFalse(apk.exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void theSameVersionBringsNoDialog() throws Exception
	{
		server = new PushServer("1.0", APK);
		startAgainst(server);

		// The posted appVersion equals 1.0, so the server answers result0791; with no dialog to
		// wait for, the test waits for the login answer instead.
		waitFor(() -> BaseProjectActivity.isFirstInOneDay != null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aFailedDownloadToastsAndFinishes() throws Exception
	{
		server = new PushServer("1.1", APK);
		BaseProjectActivity activity = startAgainst(server);
		AlertDialog dialog = updateDialog("1.1");
		// With the server stopped after the dialog is up, the download fails; one toast and no
		// install are expected.
		server.stop();

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(activity::isFinishing);

		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aDownloadOfUnknownLengthToastsAndFinishes() throws Exception
	{
		server = new PushServer("1.1", APK);
		// chunked makes PushServer send no content length, which the activity is expected to treat
		// as a failed download.
		server.chunked = true;
		BaseProjectActivity activity = startAgainst(server);

		updateDialog("1.1").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(activity::isFinishing);

		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void theDailyLoginIsReportedAndItsAnswerKept() throws Exception
	{
		server = new PushServer("1.0", APK);
		BaseProjectActivity activity = startAgainst(server);

		waitFor(() -> BaseProjectActivity.isFirstInOneDay != null);

		Map<String, String> login = server.lastLogin;
		// The login report must post today's date as yyyy-MM-dd, a 15-character imsi_code and the
		// package name.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), login.get("time"));
		assertEquals(15, login.get("imsi_code").length());
		assertEquals(activity.getPackageName(), login.get("gameName"));
		// The first report for this day and imsi_code gets 1 from the server, which the activity
		// keeps as a string.
		assertEquals("1", BaseProjectActivity.isFirstInOneDay);
	}
}
