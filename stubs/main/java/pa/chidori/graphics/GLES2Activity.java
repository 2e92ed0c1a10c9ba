// Stand-in for the game's native GL engine activity, which is not rebuilt here:
// an Activity holding the SurfaceView that the engine draws on.
package pa.chidori.graphics;

import android.app.Activity;
import android.view.SurfaceView;

public class GLES2Activity extends Activity
{
	protected SurfaceView view3d;
}
