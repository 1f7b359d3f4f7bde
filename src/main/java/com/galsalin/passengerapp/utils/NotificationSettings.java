package com.galsalin.passengerapp.utils;

/**
 * Class that stores the settings for the Notification Hub Connection.
 */
public class NotificationSettings
{
    /**
     * These fields are not final, unlike FlavourConstants, so any class may reassign them at
     * runtime.
     */
    public static String HubListenConnectionString = "Endpoint=sb://notification-hub.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY";
    public static String HubName =  "YOUR_HUB_NAME";

    public static String SenderId = "YOUR_SENDER_ID";
}
