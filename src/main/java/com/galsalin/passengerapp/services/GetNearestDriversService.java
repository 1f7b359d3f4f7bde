package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.activities.MainActivity;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

// Intent service for the post request that gets the nearest drivers

public class GetNearestDriversService extends IntentService
{
    private static final String TAG = "GetNearestDriversService";
    protected ResultReceiver mReceiver;

    public GetNearestDriversService(String name)
    {
        super(name);
    }

    public GetNearestDriversService()
    {
        // The empty name only affects the worker thread's label.
        super("");
    }

    // call the api at this point with the given Latitude and Longitude
    @Override
    protected void onHandleIntent(Intent intent)
    {
        // The receiver is a static field on MainActivity, not an intent extra, so it must be set
        // before this service starts or no request is sent.
        mReceiver = MainActivity.getNearestDriversResultReceiver;

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // Getting the latitude and the longitude
        double latitude = intent.getDoubleExtra("latitude", 0);
        // Missing extras default to 0, so an intent without coordinates asks about the point 0, 0.
        double longitude = intent.getDoubleExtra("longitude", 0);

        // Creating a JSON object for the payload
        JSONObject payLoad = new JSONObject();

        try
        {
            payLoad.put("OperatorUserId", "demo_operator");
            // Doubles joined as text, e.g. 51.5 and -0.12 give "51.5, -0.12".
            payLoad.put("PassengerLocation", latitude + ", " + longitude);

            if(Utils.getClientId() != null)
            {
                payLoad.put("ClientId", Utils.getClientId());
            }
            else
            {
                // "blank" keeps the ClientId key present when there is no client id; a null put
                // would drop it.
                payLoad.put("ClientId", "blank");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Creating a JSON object for the main request
        JSONObject body = new JSONObject();

        try
        {
            body.put("Initiator", "Passenger");

            if(Utils.getClientId() != null)
            {
                body.put("SenderId", Utils.getClientId());
            }
            else
            {
                body.put("SenderId", "blank");
            }

            body.put("PayloadType", "NearestDriver");
            body.put("Payload", payLoad);
            body.put("Message", "Android v10.9.20");
            body.put("Version", "Android v10.9.20");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Calling the method for making a post request to the server
        String result = HttpRequests.HttpPostRequests("/driver/nearest", body);

        // deliver the result
        deliverResultToReceiver(result, latitude, longitude);
    }


    private void deliverResultToReceiver(String result, double latitude, double longitude)
    {
        Bundle bundle = new Bundle();

        bundle.putString("result", result);
        bundle.putDouble("latitude", latitude);
        // The coordinates go back with the result so the receiver can match it to the position
        // requested.
        bundle.putDouble("longitude", longitude);

        mReceiver.send(0, bundle);
    }

}
