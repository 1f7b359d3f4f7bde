/*
 * Looks up the passenger record for the current client by posting to
 * /passenger/findPassengerByClientId in the background. onHandleIntent takes the caller's
 * ResultReceiver from the Intent and builds a payload with the fixed operator id, a message and
 * the client id. It wraps the payload in the usual envelope of initiator, sender, payload type,
 * message and version, posts it, and passes the raw response to deliverResultToReceiver. Any
 * balance or profile fields have to be parsed out of that string by the receiver.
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

public class GetProfileBalanceService extends IntentService
{
    private static final String TAG = "GetProfileBalanceService";
    protected ResultReceiver mReceiver;


    public GetProfileBalanceService(String name)
    {
        super(name);
    }

    /**
     * Android creates the service through this no-argument constructor; the string names the
     * worker thread.
     */
    public GetProfileBalanceService()
    {
        super("GetProfileBalanceService");
    }

    // call the api to find the passenger of the current client
    @Override
    protected void onHandleIntent(Intent intent)
    {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // Returns before any network call when the caller supplied no receiver.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        JSONObject payLoad = new JSONObject();

        try
        {
            payLoad.put("OperatorUserId", "demo_operator");
            payLoad.put("Message", "Sent from Android Passenger App");
            // JSONObject.put removes the key when given null, so an unknown client id means the
            // lookup is sent without ClientId.
            payLoad.put("ClientId", Utils.getClientId());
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
            // The exception is printed and the request still proceeds with the keys already added.
            e.printStackTrace();
        }

        String result = HttpRequests.HttpPostRequests("/passenger/findPassengerByClientId", body);

        // deliver the result
        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result)
    {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // The code is always 0; the receiver must examine the "result" string to detect errors.
        mReceiver.send(0, bundle);
    }

}
