/*
 * Lists the current client's recent orders in the background. onHandleIntent takes the caller's
 * ResultReceiver from the Intent and builds a payload with the operator id, a message, the client
 * id and a limit of 50. It wraps the payload in an envelope with initiator, sender, payload type
 * ListOrder, message and version. It then posts to /order/listorder and sends the raw response
 * string back through mReceiver for the receiver to parse.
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

public class GetRecentOrdersService extends IntentService
{
    private static final String TAG = "GetRecentOrdersService";
    protected ResultReceiver mReceiver;


    public GetRecentOrdersService(String name)
    {
        super(name);
    }

    /**
     * Android needs this no-argument constructor; the string names the worker thread.
     */
    public GetRecentOrdersService()
    {
        super("GetRecentOrdersService");
    }

    // call the api to list the recent orders of the current client
    @Override
    protected void onHandleIntent(Intent intent)
    {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // With no receiver the service logs and returns without contacting the server.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        JSONObject payLoad = new JSONObject();

        try
        {
            payLoad.put("OperatorUserId", "demo_operator");
            payLoad.put("Message", "a message");
            // If Utils.getClientId() is null, JSONObject.put omits ClientId from the payload.
            payLoad.put("ClientId", Utils.getClientId());
            // Sent as the JSON integer 50; changing how many orders are requested means changing
            // this literal.
            payLoad.put("Limit", 50);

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
            body.put("PayloadType", "ListOrder");

            body.put("Message", "Android v10.9.20");
            body.put("Version", "Android v10.9.20");

            body.put("Payload", payLoad);
        }
        catch (JSONException e)
        {
            // A JSONException is only printed, and the request is still made.
            e.printStackTrace();
        }

        String result = HttpRequests.HttpPostRequests("/order/listorder", body);

        // deliver the result
        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result)
    {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // Code 0 is fixed, so success or failure shows only in the "result" text.
        mReceiver.send(0, bundle);
    }
}
