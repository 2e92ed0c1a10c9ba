// Stand-in for the billing service, which is not rebuilt here: it takes an order for a paycode
// and answers through a listener. It answers FAILED (not paid) unless a test has set another answer.
package billing;

import android.content.Context;
import android.util.Log;

public class Billing
{
	public static final int PAID = 0;
	public static final int FAILED = 1;
	public static final int RESTORED = 2;
	public static final int CANCELLED = 3;

	public interface Listener
	{
		void onResult(int result);
	}

	private static int answer = FAILED;

	/** For tests only. */
	public static void setAnswer(int result)
	{
		answer = result;
	}

	public static void order(Context context, String paycode, Listener listener)
	{
		Log.i("Billing", "order " + paycode);
		listener.onResult(answer);
	}
}
