/*
 * Posts a registration token to the server in the background and returns the server's reply.
 * onHandleIntent needs a ResultReceiver and a "token" extra from the Intent. It puts the token
 * into the query string of /registerController/newRegistrationId and sends a body holding only the
 * operator field. The response string is handed back through mReceiver. Unlike most of these
 * requests, no client id is sent.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.annotation.Nullable;

import com.galsalin.passengerapp.utils.HttpRequests;

import org.json.JSONException;
import org.json.JSONObject;

// Intent service to get a new registration ID in the background
public class GetNewRegistrationIDService extends IntentService
{
    private static final String TAG = "GetNewRegistrationIDIS";

    protected ResultReceiver mReceiver;


    /**
     * This no-argument constructor is the one Android uses, and it names the worker thread after
     * TAG.
     */
    public GetNewRegistrationIDService()
    {
        super(TAG);
    }

    public GetNewRegistrationIDService(String name) {
        super(name);
    }

  // call the api at this point with the given registration token
    @Override
    protected void onHandleIntent(@Nullable Intent intent)
    {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // If the extra is absent, string concatenation below puts the literal text null into the
        // URL.
        String token = intent.getStringExtra("token");
        JSONObject body = new JSONObject();

        try
        {
            body.put("Operator", "demo_operator");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // The token goes as the handle query parameter, not in the JSON body.
        String result = HttpRequests.HttpPostRequests("/registerController/newRegistrationId?handle=" + token, body);

            // deliver the result
        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result)
    {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // Result code 0 is used every time, and callers read the "result" string.
        mReceiver.send(0, bundle);
    }
}
