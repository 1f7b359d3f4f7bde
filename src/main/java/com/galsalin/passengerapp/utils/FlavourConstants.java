/*
 * Holds the fixed settings for one build flavour of the passenger app: which vehicle categories
 * are offered, booking and screen switches, the payment choice, the place-search area and the API
 * base address. There is no behaviour here; other code reads these static final fields directly.
 * The primitive and String fields are compile-time constants, so the compiler copies their values
 * into the code that reads them, and changing one means rebuilding those readers.
 */
package com.galsalin.passengerapp.utils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class FlavourConstants {


    public static final String fileProvider = "com.galsalin.passengerapp.a2bbedworthtaxis.fileprovider";

    // Operator Information
    public static final String taxiOperatorId = "Operator01";

    // Service Constants
    public static final boolean isCARserved                = true;
    /**
     * Each served flag switches one vehicle category on or off for this flavour; five are true
     * (CAR, BLACKCAB, LUX, MPV and MINIBUS) and every other category is false.
     */
    public static final boolean isBLACKCABserved           = true;
    public static final boolean isLUXserved                = true;
    public static final boolean isMPVserved                = true;
    public static final boolean isMPV7served               = false;
    public static final boolean isMINIBUSserved            = true;
    public static final boolean isMOTORCYCLEserved         = false;
    public static final boolean isCOACHserved              = false;
    public static final boolean isTUKTUKserved             = false;
    public static final boolean isNANOCARserved            = false;
    public static final boolean isMINICARserved            = false;
    public static final boolean isCLASSICCARserved         = false;
    public static final boolean isESTATEserved             = false;
    public static final boolean isPRESTIGECARserved        = false;
    public static final boolean isEXECserved               = false;
    public static final boolean isGOserved                 = false;
    public static final boolean isGOPLUSserved             = false;
    public static final boolean isGOMINIserved             = false;
    public static final boolean isWHEELCHAIR2served        = false;
    public static final boolean isWHEELCHAIR3served        = false;
    public static final boolean isWHEELCHAIR4served        = false;
    public static final boolean isWHEELCHAIR5served        = false;
    public static final boolean isSMALLVANserved           = false;
    public static final boolean isMEDIUMVANserved          = false;
    public static final boolean isLARGEVANserved           = false;
    public static final boolean isEXECMINIBUSserved        = false;
    public static final boolean isGIANTVANserved           = false;
    public static final boolean isBUSINESSserved           = false;
    public static final boolean isEXECMPVserved            = false;

    /**
     * These switches are independent booleans and numbers with no checks between them, so a
     * combination such as requiring a dropoff while hiding the dropoff postcode is not prevented
     * here.
     */
    public static final boolean fixedPriceOnly             = false ;
    public static final boolean isTimelyBookingEnabled     = false;
    public static final boolean sideMenuImage              = false; // show the image in the side menu
    public static final boolean isAdvancedBookingEnabled   = true;
    public static final boolean showBalance                = false;
    public static final boolean haveToLogin                = false;
    public static final int phoneNumberLength              = 12;
    public static final String paymentMethod               = "Stripe";
    public static final int selectedPaymentStrategy        = 1;
    public static final boolean isCountryCodeClickable     = true;
    public static final boolean isDropoffPostCodeVisible   = true;
    public static final boolean isDropoffRequired          = true;
    public static final boolean doPhoneVerification        = true;
    public static final int defaultCarType                 = 1;
    public static final boolean isComparisonApp            = false;
    public static final boolean showLogoAboveSplashBackgroundImage = true;
    public static final boolean oneOrderAtATime                    = false;
    /**
     * Unlike the other fields, this is built once at class initialization rather than being a
     * compile-time constant. The Builder's build() returns the smallest box containing every
     * included point, so these two corners give a box from latitude 49.89 to 58.72 and longitude
     * -8.35 to 1.89.
     */
    public static final LatLngBounds placeSearchBounds = new LatLngBounds.Builder()
            .include(new LatLng(49.8946343957, -8.349609375))
            .include(new LatLng(58.722598828, 1.8896484375))
            .build();

        /**
         * The value ends without a trailing slash, so any path joined onto it must supply its own
         * leading slash.
         */
        public static final String url_address         = "https://booking-hub.example/api";
}
