/*
 * Sends a client's new mobile number to the server and returns the reply text to the caller. The
 * starting Intent must hold a ResultReceiver under the RECEIVER extra, plus clientId and mobile
 * strings. onHandleIntent runs on the IntentService worker thread. It builds the payload and
 * envelope, makes the blocking post through HttpRequests and then calls deliverResultToReceiver.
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

public class UpdateMobileNumberService extends IntentService {
    private static final String TAG = "UpdateMobileNumberIS";
    protected ResultReceiver mReceiver;

    public UpdateMobileNumberService(String name) {
        super(name);
    }

    public UpdateMobileNumberService() {
        super("UpdateMobileNumberIS");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String clientId = intent.getStringExtra("clientId");
        String mobile = intent.getStringExtra("mobile");
        /************* UpdateClientMobile ***********/
        JSONObject payload;
        payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "ExampleOperator");
            payload.put("ClientId", clientId);
            // Neither extra is checked, so a missing one is null and Android's JSONObject.put
            // leaves that key out of the payload.
            payload.put("Mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject JORequest = new JSONObject();
        try {
            JORequest.put("Initiator", "Passenger");
            JORequest.put("SenderId", "null");
            JORequest.put("PayloadType", "UpdateClientMobile");
            JORequest.put("Message", "Android v10.9.20");
            JORequest.put("Version", "Android v10.9.20");
            JORequest.put("Payload", payload);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String results = HttpRequests.HttpPostRequests("/passenger/updateMobile", JORequest);
        deliverResultToReceiver(results);
    }

    private void deliverResultToReceiver(String results) {
        Bundle bundle = new Bundle();
        bundle.putString("result", results);
        // Only the raw reply is returned, without the client id or the number. The result code is
        // always 0, so the receiver must parse the string to learn the outcome.
        mReceiver.send(0, bundle);
    }
}
