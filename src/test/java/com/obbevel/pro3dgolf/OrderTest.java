/*
 * Checks BaseProjectActivity.StartOrder against billing.Billing, whose answer is chosen with
 * setAnswer and reset to FAILED after each test so it does not leak into the next. The outcome
 * shows as a toast and the static order flag once the main looper has run. The test orders first
 * with no paycode saved, then with one saved under Paycode in the data preferences.
 */
package com.obbevel.pro3dgolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import billing.Billing;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderTest
{
	@After
	public void unpaid()
	{
		Billing.setAnswer(Billing.FAILED);
	}

	@Test
	public void startOrderOrdersThePaycodeAndAnswersThroughMyHandler()
	{
		BaseProjectActivity activity = Robolectric.setupActivity(BaseProjectActivity.class);

		// With no Paycode saved, the order goes out with YOUR_PAYCODE, as the log at the end
		// shows, and fails.
		activity.StartOrder();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Order Fail!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, BaseProjectActivity.getIsOrderBack());

		activity.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("Paycode", "30000812").commit();
		// Billing.order calls the listener at once with the answer set here, so this order
		// succeeds.
		Billing.setAnswer(Billing.PAID);
		activity.StartOrder();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Order Success!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, BaseProjectActivity.getIsOrderBack());
		// The latest dialog the activity opened is expected to be closed once the answer is
		// handled.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The log shows that the saved Paycode took the place of YOUR_PAYCODE on the second order.
		assertEquals(Arrays.asList("order YOUR_PAYCODE", "order 30000812"), BaseProjectActivityTest.logs("Billing"));
	}
}
