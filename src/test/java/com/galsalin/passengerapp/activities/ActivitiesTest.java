/*
 * Drives MainActivity and OrderActivity through Robolectric against an in-process booking hub,
 * which each test starts afresh from its default data, and checks what each screen shows. Each
 * test follows the same order: set the permission or build an order intent, launch the activity,
 * give a location where one is needed, and run the services the activity started so that their
 * replies are posted. It then reads the single TextView through PassengerApp.screen. The hub's
 * address reaches HttpRequests through the url_address system property, which is cleared after
 * each test.
 */
package com.galsalin.passengerapp.activities;

import static com.galsalin.passengerapp.PassengerApp.giveLocation;
import static com.galsalin.passengerapp.PassengerApp.launch;
import static com.galsalin.passengerapp.PassengerApp.runStartedServices;
import static com.galsalin.passengerapp.PassengerApp.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bookinghub.BookingHub;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest
{
    private BookingHub hub;

    @Before
    public void startHub() throws Exception
    {
        hub = BookingHub.start(null);
        // This has to be set before any service runs, because HttpRequests reads the property on
        // every post.
        System.setProperty("url_address", hub.url());
    }

    @After
    public void stopHub()
    {
        hub.stop();
        System.clearProperty("url_address");
    }

    /** The DriverIds on the screen, in the order shown. */
    private static String driversShown(Activity activity) throws Exception
    {
        // The screen text must be a JSON object with a Drivers array; otherwise parsing throws and
        // the test fails.
        JSONArray drivers = new JSONObject(screen(activity)).getJSONArray("Drivers");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < drivers.length(); i++)
        {
            ids.append(drivers.getJSONObject(i).getString("DriverId")).append(' ');
        }
        // Ids are joined with single spaces and the trailing space is trimmed, so D203 then D201
        // gives "D203 D201".
        return ids.toString().trim();
    }

    @Test
    public void launcherShowsNearestDriversForEachLocation() throws Exception
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity activity = launch();
        assertTrue(activity instanceof MainActivity);

        giveLocation(52.5010, -1.4490);
        runStartedServices();
        assertEquals("D203 D201 D202 D204", driversShown(activity));

        giveLocation(52.4400, -1.4910);
        runStartedServices();
        // The same four drivers now come in a different order, which shows that the screen follows
        // each new fix and not only the first.
        assertEquals("D204 D202 D201 D203", driversShown(activity));
    }

    @Test
    public void locationIsUsedOnceThePassengerAllowsIt() throws Exception
    {
        // No permission is granted before launch, so onCreate has to ask for it instead of
        // starting updates.
        Activity activity = launch();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result is delivered by hand with the request code the activity itself used, so the
        // activity's check against LOCATION_PERMISSION_REQUEST passes.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        giveLocation(52.4655, -1.4795);
        runStartedServices();
        assertEquals("D202 D201 D204 D203", driversShown(activity));
    }

    private static Activity openOrder(String orderId) throws Exception
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
                .putExtra("orderId", orderId)
                .putExtra("pickupLocationLat", "52.4797")
                .putExtra("pickupLocationLon", "-1.4697");
        Activity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // Runs TrackDriverToPickupService, which onCreate started, so that its reply is on screen
        // before the activity is returned.
        runStartedServices();
        return activity;
    }

    @Test
    public void orderShowsItsDriverAndDistanceToPickup() throws Exception
    {
        JSONObject driver = new JSONObject(screen(openOrder("O5003")));
        assertEquals("D203", driver.getString("DriverId"));
        assertEquals(2.64, driver.getDouble("DistanceKm"), 0.01);
    }

    @Test
    public void unknownOrderShowsTheHubsMessage() throws Exception
    {
        // An unknown order gets the hub's 400 reply, and its Message appears on screen because
        // HttpRequests returns error bodies as well.
        assertEquals("Unknown OrderId: O9999", new JSONObject(screen(openOrder("O9999"))).getString("Message"));
    }
}
