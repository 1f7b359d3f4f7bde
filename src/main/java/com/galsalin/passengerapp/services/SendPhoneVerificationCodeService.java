/*
 * Asks the server to send a phone verification code for one client and returns the reply to the
 * caller. The caller starts the service with an Intent that holds a ResultReceiver under the
 * RECEIVER extra and a clientId. IntentService runs onHandleIntent on a worker thread, one Intent
 * at a time. It wraps a small payload in a JSON envelope, posts it through HttpRequests and passes
 * the reply text to deliverResultToReceiver, which needs mReceiver to have been set first.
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

public class SendPhoneVerificationCodeService extends IntentService {
    private static final String TAG = "SendPhoneVerificationCodeIS";
    protected ResultReceiver mReceiver;

    public SendPhoneVerificationCodeService(String name) {
        super(name);
    }

    public SendPhoneVerificationCodeService() {
        super("SendPhoneVerificationCodeIS");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("SendPhoneVerificati", "onHandleIntent");
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // Without a receiver there is nowhere to deliver the reply, so no request is sent.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String clientId = intent.getStringExtra("clientId");
        /************* SendPhoneVerificationCode ***********/
        JSONObject payload;
        payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "ExampleOperator");
            payload.put("ClientId",clientId);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject JORequest = new JSONObject();
        try {
            JORequest.put("Initiator", "Passenger");
            JORequest.put("SenderId", "null");
            JORequest.put("PayloadType", "SendPhoneVerificationCode");
            JORequest.put("Message", "Android v10.9.20");
            JORequest.put("Version", "Android v10.9.20");
            JORequest.put("Payload", payload);

        }catch (JSONException e) {
            e.printStackTrace();
        }

        String results = HttpRequests.HttpPostRequests("/passenger/toSendPhoneNumberVerificationCodeUseThisApi", JORequest);
        // The clientId goes back with the reply so the receiver can match the reply to its
        // request.
        deliverResultToReceiver(results,clientId);
    }


    private void deliverResultToReceiver(String results, String clientId) {
        Log.d("SendPhoneVerificati", "deliverResultToReceiver");
        Bundle bundle = new Bundle();
        bundle.putString("result",results);
        bundle.putString("clientId",clientId);
        // The result code is always 0, so success or failure can only be read from the result
        // string.
        mReceiver.send(0, bundle);
    }

}
