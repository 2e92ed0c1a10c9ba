// Stand-in for the native engine's key input: writes each key it gets to the log and takes none.
package pa.chidori.io;

import android.util.Log;
import android.view.KeyEvent;

public class KeyInput
{
	public static boolean onKeyEvent(KeyEvent event)
	{
		Log.i("KeyInput", "onKeyEvent " + event);
		return false;
	}
}
