/*
 * Asks the server for the driver on an order, optionally with the passenger's pickup point, and
 * hands the reply to the order screen. Unlike the other services here, it takes its ResultReceiver
 * from the static OrderActivity.trackDriverToPickupResultReceiver and not from the Intent. That
 * field must therefore be set before the service starts. The Intent supplies the orderId and,
 * optionally, the pickup latitude and longitude as strings.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.activities.OrderActivity;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackDriverToPickupService extends IntentService {
    private static final String TAG = "TrackDriverToPickupIS";
    protected ResultReceiver mReceiver;

    public TrackDriverToPickupService(String name) {
        super("TrackDriverToPickupIS");
    }

    public TrackDriverToPickupService() {
        super("TrackDriverToPickupService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
         // The static field is read on the worker thread, so whichever receiver it holds at that
         // moment gets the reply.
         mReceiver =  OrderActivity.trackDriverToPickupResultReceiver;

        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String pickupLocationLat = intent.getStringExtra("pickupLocationLat");
        String pickupLocationLon = intent.getStringExtra("pickupLocationLon");
        String orderId = intent.getStringExtra("orderId");
        /************* MyDriver ***********/
        JSONObject payload;
        payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "ExampleOperator");
            // The location is sent only when both coordinates are present, joined as text: lat
            // 32.08 and lon 34.78 give "32.08,34.78".
            if(pickupLocationLat != null && pickupLocationLon != null){
                payload.put("PassengerLocation", pickupLocationLat + "," + pickupLocationLon);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject JORequest = new JSONObject();
        try {
            JORequest.put("Initiator", "Passenger");
            JORequest.put("OrderId", orderId);
            // The sender id comes from Utils, not from the Intent, and the order id goes on the
            // envelope rather than in the payload.
            JORequest.put("SenderId", Utils.getClientId());
            JORequest.put("PayloadType", "NearestDriver");
            JORequest.put("Message", "Android v10.9.20");
            JORequest.put("Version", "Android v10.9.20");
            JORequest.put("Payload", payload);

        }catch (JSONException e) {
            e.printStackTrace();
        }
        String results = HttpRequests.HttpPostRequests("/driver/myDriver", JORequest);
        deliverResultToReceiver(results, orderId);
    }

    private void deliverResultToReceiver(String results, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("result",results);
        bundle.putString("orderId",orderId);
        mReceiver.send(0, bundle);
    }

}
