/*
 * Sends a client id and password to the server to verify the account and returns the server's
 * reply text to the caller. The Intent must carry a ResultReceiver under the RECEIVER extra, along
 * with clientId and password. onHandleIntent builds the JSON payload and envelope on the
 * IntentService worker thread. It posts them through HttpRequests and passes the reply to
 * deliverResultToReceiver.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.utils.HttpRequests;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyAccountService extends IntentService {
    private static final String TAG = "VerifyAccountIS";
    protected ResultReceiver mReceiver;

    public VerifyAccountService(String name) {
        super(name);
    }

    public VerifyAccountService() {
        super("VerifyAccountIS");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String clientId = intent.getStringExtra("clientId");
        // Both extras go into the payload unchecked, and Android's JSONObject.put leaves out any
        // that is null.
        String password = intent.getStringExtra("password");
        /************* VerifyClientAccount ***********/
        JSONObject payload;
        payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "ExampleOperator");
            payload.put("ClientId",clientId);
            payload.put("Password",password);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject JORequest = new JSONObject();
        try {
            JORequest.put("Initiator", "Passenger");
            JORequest.put("SenderId", "null");
            JORequest.put("PayloadType", "VerifyClientAccount");
            JORequest.put("Message", "Android v10.9.20");
            JORequest.put("Version", "Android v10.9.20");
            JORequest.put("Payload", payload);

        }catch (JSONException e) {
            e.printStackTrace();
        }

        String results = HttpRequests.HttpPostRequests("/passenger/verifyAccount", JORequest);
        // The post blocks this worker thread until HttpRequests returns, and only then is the
        // reply passed on.
        deliverResultToReceiver(results);
    }


    private void deliverResultToReceiver(String results) {
        Bundle bundle = new Bundle();
        bundle.putString("result",results);
        // The result code is always 0, so the receiver tells success from failure by reading the
        // result string alone.
        mReceiver.send(0, bundle);
    }
}
