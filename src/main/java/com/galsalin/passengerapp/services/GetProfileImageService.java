/*
 * Fetches the current passenger's own profile picture in the background. onHandleIntent reads the
 * caller's ResultReceiver from the Intent and builds a payload with the operator id, a message,
 * the client id and image type PassengerPic. It wraps the payload in an envelope naming the
 * passenger as both initiator and sender, and posts it to /passenger/getpicture. The response
 * string is returned unparsed under "result". It mirrors the driver picture request except that
 * the subject is the client id rather than a driver id.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

// Intent service for the post request that gets the user profile picture

public class GetProfileImageService extends IntentService
{
    private static final String TAG = "GetProfileImageIntentService";
    protected ResultReceiver mReceiver;

    public GetProfileImageService(String name)
    {
        super(name);
    }

    /**
     * Android starts the service through this no-argument constructor; the string names the worker
     * thread.
     */
    public GetProfileImageService()
    {
        super("GetProfileImageIntentService");
    }

    // call the api to get the profile picture of the current client
    @Override
    protected void onHandleIntent(Intent intent)
    {
        // The receiver must arrive under this exact key, matching the other services in this
        // package.
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        JSONObject payLoad = new JSONObject();

        try
        {
            payLoad.put("OperatorUserId", "demo_operator");
            payLoad.put("Message", "Sent from Android Passenger App");
            // A null client id drops this key, since Android's JSONObject.put removes mappings for
            // null values.
            payLoad.put("ClientId", Utils.getClientId());
            // The image type chooses the passenger picture, where the driver request sends
            // DriverPic.
            payLoad.put("ImageType", "PassengerPic");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        JSONObject body = new JSONObject();

        try
        {
            body.put("Initiator", "Passenger");
            body.put("SenderId", Utils.getClientId());
            body.put("PayloadType", "GetPicture");
            body.put("Message", "Android v10.9.20");
            body.put("Version", "Android v10.9.20");
            body.put("Payload", payLoad);
        }
        catch (JSONException e)
        {
            // Failures here are only printed, and the partly built body is still posted.
            e.printStackTrace();
        }

        String result = HttpRequests.HttpPostRequests("/passenger/getpicture", body);

        // deliver the result
        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result)
    {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // Result code 0 is sent for every outcome.
        mReceiver.send(0, bundle);
    }
}
