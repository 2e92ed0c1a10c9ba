// Stand-in for the native engine's touch input: writes each touch it gets to the log.
package pa.chidori.io;

import android.util.Log;
import android.view.MotionEvent;

public class Gesture
{
	public static void onTouchEvent(MotionEvent event)
	{
		Log.i("Gesture", "onTouchEvent " + event);
	}
}
