package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient). It reports a
 * fixed position, taken from the system property "baidu.location" ("latitude,longitude"), default
 * 39.915,116.404. start() reports once on the main thread, then again every scan span (1000 ms or
 * more) until stop(); requestLocation() reports once while started.
 */
public class LocationClient {

	public static final String POSITION_PROPERTY = "baidu.location";
	private static final double DEFAULT_LATITUDE = 39.915;
	private static final double DEFAULT_LONGITUDE = 116.404;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/**
	 * The context is ignored here, unlike in the Baidu SDK.
	 */
	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public void requestLocation() {
		if (started) {
			handler.removeCallbacks(report);
			handler.post(report);
		}
	}

	/**
	 * Unlike the SDK, which locates the device, the position comes from the property: "31.2" has
	 * no comma, so parts[1] throws and both coordinates revert to the defaults.
	 */
	private static BDLocation currentLocation() {
		double latitude = DEFAULT_LATITUDE;
		double longitude = DEFAULT_LONGITUDE;
		String value = System.getProperty(POSITION_PROPERTY);
		if (value != null) {
			String[] parts = value.split(",");
			try {
				latitude = Double.parseDouble(parts[0].trim());
				longitude = Double.parseDouble(parts[1].trim());
			} catch (RuntimeException e) {
				latitude = DEFAULT_LATITUDE;
				longitude = DEFAULT_LONGITUDE;
			}
		}
		return new BDLocation(latitude, longitude);
	}
}
