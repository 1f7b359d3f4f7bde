/*
 * Retrieves the saved Stripe cards of the current client in the background. onHandleIntent reads
 * the caller's ResultReceiver from the Intent and builds a payload with the operator id, a message
 * and the client id. It wraps the payload in an envelope of initiator, sender, payload type,
 * message and version, and posts it to /stripe/listCards. The raw response string is handed to
 * deliverResultToReceiver, which sends it under "result" with code 0. Parsing the card list is
 * left to the receiver.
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

// GetStripeCardsService
// Intent service to get the saved Stripe cards in the background
public class GetStripeCardsService extends IntentService
{
    private static final String TAG = "GetStripeCardsService";
    protected ResultReceiver mReceiver;


    public GetStripeCardsService(String name)
    {
        super("GetStripeCardsService");
    }

    /**
     * Android constructs the service through this no-argument constructor; the string names the
     * worker thread.
     */
    public GetStripeCardsService()
    {
        super("GetStripeCardsService");
    }

    // call the api to list the Stripe cards of the current client
    @Override
    protected void onHandleIntent(Intent intent)
    {
        // The caller's ResultReceiver must be stored under this key, or no request is sent.
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        JSONObject payLoad = new JSONObject();

        try
        {
            payLoad.put("OperatorUserId", "demo_operator");

            payLoad.put("Message", "Get a list of cards");
            // When the client id is null, JSONObject.put leaves ClientId out rather than throwing.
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
            // This payload type value is also sent by the setup-intent and confirm-payment
            // requests below, which are told apart by their endpoints.
            body.put("PayloadType", "ListStripeCardsPayload");
            body.put("Message", "Android v10.9.20");
            body.put("Version", "Android v10.9.20");
            body.put("Payload", payLoad);
        }
        catch (JSONException e)
        {
            // The exception is printed and execution continues to the post with whatever was
            // built.
            e.printStackTrace();
        }

        String result = HttpRequests.HttpPostRequests("/stripe/listCards", body);

        // deliver the result
        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result)
    {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // Every response, error or not, is delivered with result code 0.
        mReceiver.send(0, bundle);
    }
}
