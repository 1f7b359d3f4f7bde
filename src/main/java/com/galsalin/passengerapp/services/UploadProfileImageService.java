/*
 * Uploads the passenger's profile picture to the server and returns the reply to the caller. The
 * image does not come in the Intent: it is read from the static Utils.profileImage, so it must be
 * stored there before the service starts. The Intent supplies only the ResultReceiver, under the
 * RECEIVER extra. The client id used in both the payload and the envelope also comes from Utils.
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

public class UploadProfileImageService extends IntentService {
    private static final String TAG = "UploadProfileImageIntentService";
    protected ResultReceiver mReceiver;

    public UploadProfileImageService(String name) {
        super(name);
    }

    public UploadProfileImageService() {
        super("UploadProfileImageIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        // The image is read once per request, so a value written to Utils.profileImage after this
        // line is not sent.
        String image = Utils.profileImage;
        /************* UploadImage ***********/
        JSONObject payload;
        payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "ExampleOperator");
            payload.put("Message", "Sent from Android Passenger App");
            payload.put("ClientId", Utils.getClientId());
            payload.put("ImageType", "PassengerPic");
            // The image is stored as given. If it is null, Android's JSONObject.put leaves
            // TheImage out of the payload.
            payload.put("TheImage", image);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject JORequest = new JSONObject();
        try {
            JORequest.put("Initiator", "Passenger");
            JORequest.put("SenderId", Utils.getClientId());
            JORequest.put("PayloadType", "UplaodPicture");
            JORequest.put("Message", "Android v10.9.20");
            JORequest.put("Version", "Android v10.9.20");
            JORequest.put("Payload", payload);

        }catch (JSONException e) {
            e.printStackTrace();
        }
        String results = HttpRequests.HttpPostRequests("/passenger/uploadpicture", JORequest);
        deliverResultToReceiver(results);
    }

    private void deliverResultToReceiver(String results) {
        Bundle bundle = new Bundle();
        bundle.putString("result",results);
        // The result code is always 0, so the outcome is only in the reply string.
        mReceiver.send(0, bundle);
    }

}
