/*
 * Confirms a Stripe payment intent in the background, using values the caller supplies.
 * onHandleIntent needs a ResultReceiver plus "ClientSecret" and "IntentId" extras in the Intent.
 * It copies them, with the operator id and client id, into a payload, and wraps that in the usual
 * envelope of initiator, sender, payload type, message and version. It posts to
 * /stripe/passengerConfirmPaymentIntentWithSecretKeyMessage and hands the unparsed response to
 * deliverResultToReceiver. The caller typically gets the secret and id from an earlier Stripe call
 * and must pass both through the Intent.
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

// GetStripeConfirmPaymentIntentService
// Intent service to confirm a Stripe payment intent in the background
public class GetStripeConfirmPaymentIntentService extends IntentService
{
    private static final String TAG = "GetStripeSetupintentService";
    protected ResultReceiver mReceiver;


    public GetStripeConfirmPaymentIntentService(String name)
    {
        super("GetStripeSetupintentService");
    }

    /**
     * Android creates the service through this no-argument constructor; the string names the
     * worker thread.
     */
    public GetStripeConfirmPaymentIntentService()
    {
        super("GetStripeSetupintentService");
    }

    // call the api with the client secret and intent id from the intent
    @Override
    protected void onHandleIntent(Intent intent)
    {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // The receiver is checked first so that no payment call is made when the result could not
        // be delivered.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // getExtras() is not null here, because the receiver extra was just found in it; missing
        // ClientSecret or IntentId values come back null.
        String clientSecret = intent.getExtras().getString("ClientSecret");
        String intentId = intent.getExtras().getString("IntentId");

        JSONObject payLoad = new JSONObject();

        try
        {
            payLoad.put("OperatorUserId", "demo_operator");
            payLoad.put("ClientId", Utils.getClientId());
            // A null secret or intent id is dropped from the payload by JSONObject.put, so the
            // server receives the request without that key.
            payLoad.put("ClientSecret", clientSecret);
            payLoad.put("IntentId", intentId);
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
            body.put("SenderId", Utils.getClientId());
            body.put("PayloadType", "ListStripeCardsPayload");
            body.put("Message", "Android v10.9.20");
            body.put("Version", "Android v10.9.20");
            body.put("Payload", payLoad);
        }
        catch (JSONException e)
        {
            // Errors building the body are only printed, and the post still happens.
            e.printStackTrace();
        }

        String result = HttpRequests.HttpPostRequests("/stripe/passengerConfirmPaymentIntentWithSecretKeyMessage", body);

        // deliver the result
        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result)
    {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // Result code is always 0; the receiver reads the outcome from the "result" string.
        mReceiver.send(0, bundle);
    }
}
