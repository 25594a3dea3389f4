/*
 * Shared locator that reports the device position once for each startLocation call. Without
 * fine-location permission it records failure code "12". Otherwise it uses a cached fix from GPS
 * or else the network; with no cached fix it requests one new fix from the network if that is
 * enabled, else from GPS. A fix is stored as latitude, longitude and status "0", then an address
 * is looked up on a worker thread and posted back to the main thread to be saved and shown.
 * Callers get results only through ShareUtil, the getters and the passed TextView.
 */
package com.solnetro.littlecar.control;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.example.yzc.lytlibrary.logger.Logger;
import com.solnetro.littlecar.utils.ShareUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位：系统 LocationManager 取最近位置或单次定位，Geocoder 解析地址。结果存入 ShareUtil
 * （IS_SUCCESS_LOACATION："0" 成功，"12" 无定位权限，"-1" 失败）并显示在传入的 TextView。
 */
public class LocationControl {
    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static LocationControl sInstance;
    private LocationManager mLocationManager;
    private LocationListener mListener;
    private double mLongitude;
    private double mLantitude;
    private String mAddress = "";

    public static synchronized LocationControl getInstance() {
        if (sInstance == null) {
            sInstance = new LocationControl();
        }
        return sInstance;
    }

    /**
     * @param textView 显示地址，可为 null
     */
    public void startLocation(Context context, final TextView textView) {
        // The application context is used for the manager, the preferences and the Geocoder, so a
        // pending request holds no activity.
        final Context appContext = context.getApplicationContext();
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            fail(appContext, textView, "12");
            return;
        }
        // Cancels any single update still pending from an earlier call, so at most one listener is
        // registered at a time.
        destroy();
        mLocationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        // GPS is checked before the network, and a cached fix from either ends the search at once;
        // if GPS is on without a cached fix but the network has one, the network fix is used. With
        // no cached fix, provider keeps the last enabled one found, so the network is asked when
        // both are on.
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (mLocationManager.isProviderEnabled(p)) {
                Location last = mLocationManager.getLastKnownLocation(p);
                if (last != null) {
                    onLocated(appContext, textView, last);
                    return;
                }
                provider = p;
            }
        }
        // Neither provider is enabled.
        if (provider == null) {
            fail(appContext, textView, "-1");
            return;
        }
        mListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Clears the listener before handling the fix, so a later destroy has nothing to
                // remove.
                destroy();
                onLocated(appContext, textView, location);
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
        };
        mLocationManager.requestSingleUpdate(provider, mListener, Looper.getMainLooper());
    }

    /**
     * A failure leaves the coordinates and address saved by any earlier fix in place.
     */
    private void fail(Context context, TextView textView, String code) {
        ShareUtil.saveData(context, "IS_SUCCESS_LOACATION", code);
        if (textView != null) {
            textView.setText("定位失败");
        }
    }

    /** 存下经纬度，再在后台线程解析地址，回到主线程存地址并显示 */
    private void onLocated(final Context context, final TextView textView, final Location location) {
        mLantitude = location.getLatitude();
        mLongitude = location.getLongitude();
        ShareUtil.saveData(context, "Latitude", String.valueOf(mLantitude));
        ShareUtil.saveData(context, "Longitude", String.valueOf(mLongitude));
        ShareUtil.saveData(context, "IS_SUCCESS_LOACATION", "0");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String address = "";
                try {
                    // Asks for at most one result in the Chinese locale and uses only its first
                    // address line.
                    List<Address> list = new Geocoder(context, Locale.CHINA)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
                        address = list.get(0).getAddressLine(0);
                    }
                } catch (IOException e) {
                    Logger.v("System-----------地址解析失败------------>" + e.getMessage());
                }
                final String result = address;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mAddress = result;
                        ShareUtil.saveData(context, "address", result);
                        // An empty address is still saved and replaces the older one, but the
                        // TextView keeps its current text.
                        if (textView != null && !result.isEmpty()) {
                            textView.setText(result);
                        }
                    }
                });
            }
        }).start();
    }

    public double getmLongitude() {
        return mLongitude;
    }

    public double getmLantitude() {
        return mLantitude;
    }

    public String getAddress() {
        return mAddress;
    }

    /** 取消尚未返回的定位 */
    public void destroy() {
        // A non-null mListener means mLocationManager was already set in startLocation.
        if (mListener != null) {
            mLocationManager.removeUpdates(mListener);
            mListener = null;
        }
    }
}
