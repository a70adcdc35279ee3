/*
 * Holds at most one static wake lock, which turns the screen on bright. acquire replaces any lock
 * already held; release drops it.
 */
package dravoto.schoolerp.vbgissurat;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker {
	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		if (wakeLock != null) {
			wakeLock.release();
		}
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);

		wakeLock = pm
				.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE
						| android.os.PowerManager.FULL_WAKE_LOCK),
						"WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		// Cleared after release, so a later release or acquire does not release the same lock
		// twice.
		wakeLock = null;
	}

}
