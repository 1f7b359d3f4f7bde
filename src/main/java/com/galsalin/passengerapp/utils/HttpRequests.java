package com.galsalin.passengerapp.utils;

import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts the services' requests to the operator's booking hub.
 */
public class HttpRequests
{
    private static final String TAG = "HttpRequests";

    /**
     * Posts the body as JSON to the hub address plus path and returns the reply text whatever its
     * status (the hub's 400 replies carry its message), or null when no reply comes. The JVM
     * system property url_address, when set, takes the place of FlavourConstants.url_address.
     */
    public static String HttpPostRequests(String path, JSONObject body)
    {
        String address = System.getProperty("url_address", FlavourConstants.url_address);
        HttpURLConnection connection = null;

        try
        {
            connection = (HttpURLConnection) new URL(address + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");

            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();

            // Error replies come on the error stream, which is null when they have no body.
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            if (in == null)
            {
                return "";
            }

            StringBuilder reply = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            char[] buffer = new char[4096];
            for (int n; (n = reader.read(buffer)) != -1; )
            {
                reply.append(buffer, 0, n);
            }
            reader.close();
            return reply.toString();
        }
        catch (IOException e)
        {
            Log.e(TAG, "No reply to " + path, e);
            return null;
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }
}
