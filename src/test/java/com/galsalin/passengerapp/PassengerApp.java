package com.galsalin.passengerapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bookinghub.BookingHub;

/**
 * The start: runs the app hosted by Robolectric against the booking hub stand-in, launched as
 * Android's launcher does, gives the device a location and prints what the screen then shows.
 * Not a test (it asserts nothing): mvn -q test -Dtest=PassengerApp -Dlatitude=52.48 -Dlongitude=-1.47
 */
@RunWith(RobolectricTestRunner.class)
public class PassengerApp
{
    @Test
    public void run() throws Exception
    {
        BookingHub hub = BookingHub.start(null);
        System.setProperty("url_address", hub.url());
        try
        {
            Application app = RuntimeEnvironment.getApplication();
            // the passenger allows the app to use the location
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Activity activity = launch();
            giveLocation(Double.parseDouble(System.getProperty("latitude")),
                    Double.parseDouble(System.getProperty("longitude")));
            runStartedServices();
            System.out.println(screen(activity));
        }
        finally
        {
            hub.stop();
            System.clearProperty("url_address");
        }
    }

    /** Starts the activity that the manifest names as the launcher's. */
    public static Activity launch() throws ClassNotFoundException
    {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(start, launch).setup().get();
    }

    /** The device's GPS reports this location. */
    public static void giveLocation(double latitude, double longitude)
    {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs, as Android would, each service that the app has started, then the replies they post. */
    public static void runStartedServices() throws ClassNotFoundException
    {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
        {
            Class<? extends IntentService> service =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
            Robolectric.buildIntentService(service, intent).create().handleIntent();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text that the activity shows. */
    public static String screen(Activity activity)
    {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return String.valueOf(((TextView) content.getChildAt(0)).getText());
    }
}
