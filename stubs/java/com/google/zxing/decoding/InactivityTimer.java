// Stand-in for the zxing Android client's inactivity timer (com.google.zxing.decoding.InactivityTimer),
// which no registry serves: it closes the scan activity after five idle minutes.
package com.google.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class InactivityTimer implements Runnable
{
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public InactivityTimer(Activity activity)
	{
		this.activity = activity;
		// Scheduled only here, and no call restarts it, unlike the zxing timer's onActivity().
		handler.postDelayed(this, INACTIVITY_DELAY_MS);
	}

	@Override
	public void run()
	{
		activity.finish();
	}

	public void shutdown()
	{
		handler.removeCallbacks(this);
	}
}
