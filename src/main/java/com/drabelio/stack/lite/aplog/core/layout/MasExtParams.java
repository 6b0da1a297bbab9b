/*
 * Collects shared extras for log records: the default time zone ID, the device brand and, when
 * both location permissions are granted, the latest latitude and longitude. Everything is gathered
 * in the constructor into one map. getExtParams returns that same map, not a copy, so later
 * location updates arriving in onLocationChanged overwrite the coordinates seen by subsequent
 * layouts.
 */
package com.drabelio.stack.lite.aplog.core.layout;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.drabelio.stack.lite.aplog.core.utils.DeviceHWInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * mas layout extra param
 */
public class MasExtParams implements LayoutExtParams, LocationListener {
	
	private Map<String, String> mExtParams = new HashMap<String, String>();

    public MasExtParams(Context context) {
        initTimeZone();
        initBrand();
        initLocations(context);
    }
    
    private void initTimeZone() {
    	try {
    		mExtParams.put("TimeZone", TimeZone.getDefault().getID());
    	} catch (Throwable t) {
    	}
    }
    
    private void initBrand() {
    	String brand = DeviceHWInfo.getBrandName();
    	if (!TextUtils.isEmpty(brand)) {
    		mExtParams.put("brand", brand);
    	}
    }
    
	private void initLocations(final Context context) {
		try {
			// Both fine and coarse permission are required; hasPermission returns false at the
			// first one not granted. Any exception here is swallowed, so a failed location lookup
			// leaves only time zone and brand in the map.
			if (hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
				final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				Location last = null;
		        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
		            last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER );
		        }
		        // The network provider is tried only when GPS is disabled or had no cached fix.
		        if (last == null && locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
		            last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		        }
		        putLocation(last);
		        // Asks for network-provider updates at least 1000 ms apart with no minimum
		        // distance, delivered to this object.
		        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, this);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * A null location is ignored, so the previous coordinates stay in the map.
	 */
	private void putLocation(Location location) {
		if (location != null) {
			mExtParams.put("latitude", "" + location.getLatitude());
			mExtParams.put("longitude", "" + location.getLongitude());
		}
	}
	
	private boolean hasPermission(Context context, String... permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public Map<String, String> getExtParams() {
	    return this.mExtParams;
	}

	@Override
	public void onLocationChanged(Location location) {
		putLocation(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
