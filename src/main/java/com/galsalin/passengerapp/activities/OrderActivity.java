package com.galsalin.passengerapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.TextView;

import com.galsalin.passengerapp.services.TrackDriverToPickupService;

// Shows where the driver of an order is; opened with orderId, pickupLocationLat and pickupLocationLon

public class OrderActivity extends Activity
{
    // TrackDriverToPickupService reads this field and sends its reply here
    public static ResultReceiver trackDriverToPickupResultReceiver;

    private TextView driverView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        driverView = new TextView(this);
        setContentView(driverView);

        // the reply is shown on the main thread
        trackDriverToPickupResultReceiver = new ResultReceiver(new Handler(Looper.getMainLooper()))
        {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData)
            {
                driverView.setText(resultData.getString("result"));
            }
        };

        Intent intent = new Intent(this, TrackDriverToPickupService.class);
        intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
        intent.putExtra("pickupLocationLat", getIntent().getStringExtra("pickupLocationLat"));
        intent.putExtra("pickupLocationLon", getIntent().getStringExtra("pickupLocationLon"));
        startService(intent);
    }
}
