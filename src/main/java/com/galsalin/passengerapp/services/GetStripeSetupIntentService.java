/*
 * Asks the server to create a Stripe setup intent for the current client in the background.
 * onHandleIntent reads the caller's ResultReceiver from the Intent and builds a payload holding
 * the operator id, client id and a message. It wraps the payload in an envelope with initiator,
 * sender, payload type, message and version, and posts it to /stripe/passengerSetupIntent. The raw
 * response string goes back through mReceiver. Reading any client secret or intent id from the
 * response is the receiver's job.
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

// GetStripeSetupIntentService
// Intent service to create a Stripe setup intent in the background
public class GetStripeSetupIntentService extends IntentService
{
    private static final String TAG = "GetStripeSetupintentService";
    protected ResultReceiver mReceiver;


    public GetStripeSetupIntentService(String name)
    {
        super("GetStripeSetupintentService");
    }

    /**
     * Android uses this no-argument constructor to create the service; the string names the worker
     * thread.
     */
    public GetStripeSetupIntentService()
    {
        super("GetStripeSetupintentService");
    }

    // call the api to create a setup intent for the current client
    @Override
    protected void onHandleIntent(Intent intent)
    {
        // The receiver must be supplied under this key; otherwise the method logs and returns
        // before the request.
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        JSONObject payLoad = new JSONObject();

        try
        {
            payLoad.put("OperatorUserId", "demo_operator");
            // If Utils.getClientId() returns null, this key is omitted from the payload.
            payLoad.put("ClientId", Utils.getClientId());
            payLoad.put("Message", "Create a setup intent");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        JSONObject body = new JSONObject();

        try
        {
            body.put("Initiator", "Passenger");
            // The sender field repeats the client id, so both places hold the same value.
            body.put("SenderId", Utils.getClientId());
            body.put("PayloadType", "ListStripeCardsPayload");
            body.put("Message", "Android v10.9.20");
            body.put("Version", "Android v10.9.20");
            body.put("Payload", payLoad);
        }
        catch (JSONException e)
        {
            // A JSONException is printed only, and the partly built body is still posted.
            e.printStackTrace();
        }

        String result = HttpRequests.HttpPostRequests("/stripe/passengerSetupIntent", body);

        // deliver the result
        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result)
    {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // Code 0 accompanies every result, so errors must be recognised from the string.
        mReceiver.send(0, bundle);
    }
}
