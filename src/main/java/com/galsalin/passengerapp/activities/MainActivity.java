/*
 * Shows a single text view filled with the drivers nearest to each location the device's GPS
 * reports. Once fine location is granted, either already in onCreate or later through
 * onRequestPermissionsResult, the activity registers itself for GPS updates. Each update starts
 * GetNearestDriversService with the latitude and longitude. The service's reply reaches the static
 * receiver, which puts its "result" text on screen. onCreate sets that receiver before it
 * registers for updates, so it exists before any update starts the service, and onDestroy stops
 * the updates.
 */
package com.galsalin.passengerapp.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.TextView;

import com.galsalin.passengerapp.services.GetNearestDriversService;

// The app's start: shows the nearest drivers to the device's location

public class MainActivity extends Activity implements LocationListener
{
    /**
     * onRequestPermissionsResult compares against this code to tell this permission's reply from
     * other requests.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1;

    // GetNearestDriversService reads this field and sends its reply here
    public static ResultReceiver getNearestDriversResultReceiver;

    private TextView driversView;
    private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        driversView = new TextView(this);
        setContentView(driversView);

        // the reply is shown on the main thread
        getNearestDriversResultReceiver = new ResultReceiver(new Handler(Looper.getMainLooper()))
        {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData)
            {
                driversView.setText(resultData.getString("result"));
            }
        };

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            requestLocationUpdates();
        }
        else
        {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The grant result is read only when the array is not empty, because an interrupted
        // permission request can deliver empty arrays.
        if (requestCode == LOCATION_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            requestLocationUpdates();
        }
    }

    private void requestLocationUpdates()
    {
        // A minimum time and distance of zero ask for every fix the GPS provider produces, so each
        // fix starts another request to the service.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    }

    // ask for the nearest drivers to each location the device reports
    @Override
    public void onLocationChanged(Location location)
    {
        Intent intent = new Intent(this, GetNearestDriversService.class);
        intent.putExtra("latitude", location.getLatitude());
        intent.putExtra("longitude", location.getLongitude());
        startService(intent);
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters the activity so that the location manager no longer calls it after it is
        // destroyed.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
