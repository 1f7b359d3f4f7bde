/*
 * Fetches a driver's profile picture in the background for the driver id supplied by the caller.
 * onHandleIntent first requires a ResultReceiver in the Intent, then reads the "driverId" extra.
 * It builds an inner payload naming that driver and the DriverPic image type, and wraps it in an
 * envelope identifying the passenger client as sender. Finally it posts to
 * /driverprofile/getpicture. The unparsed response string is sent back through mReceiver by
 * deliverResultToReceiver, so decoding the image is the receiver's concern.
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

// Intent service for getting the driver profile image in the background

public class GetDriverProfileImageService extends IntentService
{
    private static final String TAG = "GetDriverProfileImageIS";
    protected ResultReceiver mReceiver;

    /**
     * Android needs this no-argument constructor to create the service; the string names its
     * worker thread.
     */
    public GetDriverProfileImageService()
    {
        super("GetDriverProfileImageService");
    }

    public GetDriverProfileImageService(String name) {super(name);}

    // call the api with the driver id from the intent
    @Override
    protected void onHandleIntent(Intent intent)
    {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // Checked before anything else so that no network call is made when there is nowhere to
        // deliver the answer.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // A missing extra gives null, and JSONObject.put then leaves DriverId out of the payload
        // instead of failing.
        String driverId = intent.getStringExtra("driverId");

        JSONObject payLoad = new JSONObject();

        try
        {
            payLoad.put("Message", "Android Passenger App Requesting Profile Image");
            payLoad.put("OperatorUserId", "demo_operator");
            payLoad.put("DriverId", driverId);
            payLoad.put("ImageType", "DriverPic");
            // Sent as a JSON boolean, not a string.
            payLoad.put("returnThumb", false);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        JSONObject body = new JSONObject();


        try
        {
            // The sender is the passenger's client id, while the driver being looked up travels
            // only inside the payload.
            body.put("SenderId", Utils.getClientId());
            body.put("PayloadType", "UploadPicture");
            body.put("Initiator", "Passenger");
            body.put("Message", "Android v10.9.20");
            body.put("Version", "Android v10.9.20");
            body.put("Payload", payLoad);
        }
        catch (JSONException e)
        {
            // A JSONException is only printed, so a partly built body would still be posted.
            e.printStackTrace();
        }

        String rawResult = HttpRequests.HttpPostRequests("/driverprofile/getpicture", body);

        // deliver the result
        deliverResultToReceiver(rawResult);
    }

    private void deliverResultToReceiver(String result)
    {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // The result code is fixed at 0, and the raw string is the only result data.
        mReceiver.send(0, bundle);
    }
}
