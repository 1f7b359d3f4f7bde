/*
 * Checks that FlavourConstants.placeSearchBounds has exactly these southwest and northeast
 * corners, with zero tolerance, so any change to either corner fails the test.
 */
package com.galsalin.passengerapp.utils;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlavourConstantsTest
{
    @Test
    public void placeSearchBoundsIsTheBoxOfItsTwoPoints()
    {
        LatLngBounds bounds = FlavourConstants.placeSearchBounds;
        assertEquals(49.8946343957, bounds.southwest.latitude, 0);
        assertEquals(-8.349609375, bounds.southwest.longitude, 0);
        assertEquals(58.722598828, bounds.northeast.latitude, 0);
        assertEquals(1.8896484375, bounds.northeast.longitude, 0);
    }
}
