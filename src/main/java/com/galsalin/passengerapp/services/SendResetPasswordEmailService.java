/*
 * Asks the server to send a password reset email to an address and returns its reply to the caller
 * through a ResultReceiver. The Intent must carry the receiver under the RECEIVER extra and the
 * address under email. onHandleIntent builds the payload and the envelope and posts them with
 * HttpRequests on the IntentService worker thread. It then hands the reply to
 * deliverResultToReceiver through the shared mReceiver field.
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

public class SendResetPasswordEmailService extends IntentService {
    private static final String TAG = "SendResetPasswordEmailIS";
    protected ResultReceiver mReceiver;

    public SendResetPasswordEmailService(String name) {
        super(name);
    }

    public SendResetPasswordEmailService() {
        super("SendResetPasswordEmailIS");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String email = intent.getStringExtra("email");
        /************* SendResetPasswordEmail ***********/
        JSONObject payload;
        payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "ExampleOperator");
            // A missing email extra gives null here, and Android's JSONObject.put then leaves the
            // Email key out instead of failing.
            payload.put("Email",email);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject JORequest = new JSONObject();
        try {
            JORequest.put("Initiator", "Passenger");
            JORequest.put("SenderId", "null");
            JORequest.put("PayloadType", "SendResetPasswordEmail");
            JORequest.put("Message", "Android v10.9.20");
            JORequest.put("Version", "Android v10.9.20");
            JORequest.put("Payload", payload);

        }catch (JSONException e) {
            e.printStackTrace();
        }

        String results = HttpRequests.HttpPostRequests("/passenger/sendResetPasswordEmail", JORequest);
        // The email is sent back with the reply so the receiver knows which address the reply
        // belongs to.
        deliverResultToReceiver(results,email);
    }


    private void deliverResultToReceiver(String results, String email) {
        Bundle bundle = new Bundle();
        bundle.putString("result",results);
        bundle.putString("email",email);
        mReceiver.send(0, bundle);
    }

}
