/*
 * Requests a Braintree client token for the current client in the background. onHandleIntent reads
 * the caller's ResultReceiver from the Intent and builds one flat JSON body. It posts that body to
 * /payment/requestClientToken and passes the unparsed response string to deliverResultToReceiver,
 * which sends it back under the key "result".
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

public class GetBraintreeTokenService extends IntentService
{
    private static final String TAG = "GetBraintreeTokenIS";
    protected ResultReceiver mReceiver;


    public GetBraintreeTokenService(String name)
    {
        super(TAG);
    }

    /**
     * Android instantiates services with this no-argument constructor; the string only names the
     * worker thread.
     */
    public GetBraintreeTokenService()
    {
        super("GetBraintreeTokenService");
    }

    // call the api to request a Braintree client token
    @Override
    protected void onHandleIntent(Intent intent)
    {
        // Without a receiver under this key, no request is made at all.
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // Unlike the envelope-and-payload requests, this body is a single object, with operator,
        // client id, message and version all at the top level.
        JSONObject body = new JSONObject();

        try
        {
            body.put("OperatorUserId", "demo_operator");
            // A null client id makes JSONObject.put drop this key rather than throw.
            body.put("ClientId", Utils.getClientId());
            // put Message and Version here
            body.put("Message", "Android v10.9.20");
            body.put("Version", "Android v10.9.20");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // The response is not parsed here; extracting the token is left to whoever handles the
        // receiver's callback.
        String result = HttpRequests.HttpPostRequests("/payment/requestClientToken", body);

        // deliver the result
        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result)
    {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // Result code 0 is sent for every response, so callers must inspect the string itself.
        mReceiver.send(0, bundle);
    }
}
