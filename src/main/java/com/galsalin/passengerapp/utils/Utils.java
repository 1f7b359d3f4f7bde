package com.galsalin.passengerapp.utils;

/**
 * Values of the current passenger that the services read when they build a request.
 */
public class Utils
{
    // The current passenger's id; the app sets it once the passenger is known.
    public static String clientId;

    // The passenger's picture as Base64 text, sent by UploadProfileImageService.
    public static String profileImage;

    public static String getClientId()
    {
        return clientId;
    }
}
