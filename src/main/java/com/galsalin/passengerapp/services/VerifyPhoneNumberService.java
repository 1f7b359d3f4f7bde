/*
 * Posts a client id and a verification code to the server's phone number check and returns the
 * reply text to the caller. The Intent must bring a ResultReceiver under the RECEIVER extra, with
 * clientId and verificationCode strings. IntentService runs onHandleIntent on its worker thread.
 * It builds the payload inside the same envelope the other requests use, posts it through
 * HttpRequests and hands the reply to deliverResultToReceiver.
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

public class VerifyPhoneNumberService extends IntentService {
    private static final String TAG = "VerifyPhoneNumberIS";
    protected ResultReceiver mReceiver;

    public VerifyPhoneNumberService(String name) {
        super(name);
    }

    public VerifyPhoneNumberService() {
        super("VerifyPhoneNumberIS");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String clientId = intent.getStringExtra("clientId");
        String verificationCode = intent.getStringExtra("verificationCode");
        /************* VerifyClientPhoneNumber ***********/
        JSONObject payload;
        payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "ExampleOperator");
            payload.put("ClientId",clientId);
            // The code is passed on as the string it arrived as, so leading zeros survive. A
            // missing extra is null, and JSONObject.put leaves its key out.
            payload.put("VerificationCode",verificationCode);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject JORequest = new JSONObject();
        try {
            JORequest.put("Initiator", "Passenger");
            JORequest.put("SenderId", "null");
            JORequest.put("PayloadType", "VerifyClientPhoneNumber");
            JORequest.put("Message", "Android v10.9.20");
            JORequest.put("Version", "Android v10.9.20");
            JORequest.put("Payload", payload);

        }catch (JSONException e) {
            e.printStackTrace();
        }

        String results = HttpRequests.HttpPostRequests("/passenger/verifyClientPhoneNumber", JORequest);
        deliverResultToReceiver(results);
    }


    private void deliverResultToReceiver(String results) {
        Bundle bundle = new Bundle();
        bundle.putString("result",results);
        // Only the reply is sent back, under result, with result code 0 in every case.
        mReceiver.send(0, bundle);
    }
}
