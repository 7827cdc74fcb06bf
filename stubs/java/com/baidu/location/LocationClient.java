// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient), which no registry
// serves: a request reads Android's last known location (gps, then network, then passive) and hands it
// to the listeners on the main thread as a BDLocation; with no fix the BDLocation says TypeNone.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient
{
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean started;

	public LocationClient(Context context)
	{
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener)
	{
		listeners.add(listener);
	}

	public void start()
	{
		// Only sets a flag: no fixes arrive until requestLocation, whereas the Baidu client starts
		// locating here and delivers fixes to its listeners unasked.
		started = true;
	}

	public void stop()
	{
		started = false;
	}

	/** Returns 0 when the request is made, 1 when the client is not started (nothing is delivered). */
	public int requestLocation()
	{
		if (!started)
			return 1;
		final BDLocation result = readLastKnown();
		final List<BDLocationListener> targets = new ArrayList<BDLocationListener>(listeners);
		mainHandler.post(new Runnable() {
			@Override
			public void run()
			{
				for (BDLocationListener listener : targets)
					listener.onReceiveLocation(result);
			}
		});
		return 0;
	}

	private BDLocation readLastKnown()
	{
		BDLocation result = new BDLocation();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		for (int i = 0; i < PROVIDERS.length && fix == null; i++)
		{
			try
			{
				fix = manager.getLastKnownLocation(PROVIDERS[i]);
			}
			catch (SecurityException e)
			{
				// no permission for this provider
			}
		}
		if (fix == null)
			return result;
		result.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		result.latitude = fix.getLatitude();
		result.longitude = fix.getLongitude();
		result.radius = fix.getAccuracy();
		result.altitude = fix.getAltitude();
		result.speed = fix.getSpeed();
		result.derect = fix.getBearing();
		result.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(fix.getTime()));
		// Android fixes are WGS84 and pass through unconverted; the Baidu SDK returns GCJ-02
		// coordinates unless another type is set.
		result.coorType = "wgs84";
		return result;
	}
}
