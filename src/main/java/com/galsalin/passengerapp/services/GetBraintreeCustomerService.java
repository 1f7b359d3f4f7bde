/*
 * Asks the server for the current client's Braintree customer record in the background.
 * onHandleIntent takes the caller's ResultReceiver from the starting Intent and builds a payload
 * holding the fixed operator id and the client id. It wraps that payload in an envelope carrying
 * the sender, payload type and version, and posts it to /payment/getBraintreeCustomer. The raw
 * response string then goes to deliverResultToReceiver. The receiver is stored in mReceiver
 * between those two steps. IntentService handles one intent at a time on a worker thread, so each
 * result reaches the receiver of the intent that asked for it.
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

public class GetBraintreeCustomerService extends IntentService
{
    private static final String TAG = "GetBraintreeTokenIS";
    /**
     * Set afresh from each intent and read by deliverResultToReceiver, so it must be assigned
     * before any delivery.
     */
    protected ResultReceiver mReceiver;


    public GetBraintreeCustomerService(String name)
    {
        super(TAG);
    }

    /**
     * Android creates the service through this no-argument constructor; the string names the
     * IntentService worker thread.
     */
    public GetBraintreeCustomerService()
    {
        super("GetBraintreeCustomerService");
    }

    // call the api to get the Braintree customer of the current client
    @Override
    protected void onHandleIntent(Intent intent)
    {
        // Callers must put their ResultReceiver under exactly this key, or the intent is dropped
        // with only a log entry.
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        JSONObject payLoad = new JSONObject();

        try
        {
            payLoad.put("OperatorUserId", "demo_operator");
            // If Utils.getClientId() returns null, Android's JSONObject.put removes the key
            // instead of failing, so the payload goes out without ClientId.
            payLoad.put("ClientId", Utils.getClientId());
        }
        catch (JSONException e)
        {
            // The exception is only printed, and the request is still sent with whatever keys were
            // added before it.
            e.printStackTrace();
        }

        JSONObject body = new JSONObject();

        try
        {
            body.put("Initiator", "Passenger");
            body.put("SenderId", Utils.getClientId());
            body.put("PayloadType", "GetBraintreeCustomer");
            body.put("Message", "Android v10.9.20");
            body.put("Version", "Android v10.9.20");
            body.put("Payload", payLoad);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        String result = HttpRequests.HttpPostRequests("/payment/getBraintreeCustomer", body);

        // deliver the result
        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result)
    {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // The result code is always 0, so receivers can tell outcomes apart only by reading the
        // "result" string.
        mReceiver.send(0, bundle);
    }
}
