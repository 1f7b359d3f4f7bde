/*
 * Runs each request service on its own through Robolectric against an in-process booking hub. Each
 * test checks the reply the service sends to a ResultReceiver put in the intent under
 * com.galsalin.passengerapp.RECEIVER. Every test gets a fresh hub from the default data and has
 * Utils.clientId set to C1001, so services that read the current passenger act for that passenger
 * unless the test changes it. Teardown clears both Utils fields and the url_address property.
 * Texts and e-mails are read back from the hub's outbox, which is how a phone verification code
 * passes from one service call to the next.
 */
package com.galsalin.passengerapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import bookinghub.BookingHub;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest
{
    private BookingHub hub;

    @Before
    public void startHub() throws Exception
    {
        hub = BookingHub.start(null);
        System.setProperty("url_address", hub.url());
        Utils.clientId = "C1001";
    }

    @After
    public void stopHub()
    {
        hub.stop();
        System.clearProperty("url_address");
        Utils.clientId = null;
        Utils.profileImage = null;
    }

    /** Runs the service as Android does, with these String extras and a receiver; gives its "result". */
    private static String run(Class<? extends IntentService> service, String... extras)
    {
        // A one-element array lets the anonymous receiver hand back the bundle; it stays null if
        // the service never replies, and then the getString call below throws.
        Bundle[] reply = new Bundle[1];
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), service);
        // A receiver built with a null handler gets onReceiveResult on the sending thread, so the
        // reply is stored before handleIntent returns.
        intent.putExtra("com.galsalin.passengerapp.RECEIVER", new ResultReceiver(null)
        {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData)
            {
                // Every reply is expected with result code 0, even when the hub answered 400, as
                // the bad-request test relies on.
                assertEquals(0, resultCode);
                reply[0] = resultData;
            }
        });
        // Extras come in name, value pairs; an odd count would make extras[i + 1] go out of
        // bounds.
        for (int i = 0; i < extras.length; i += 2)
        {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Robolectric.buildIntentService(service, intent).create().handleIntent();
        return reply[0].getString("result");
    }

    private static JSONObject json(Class<? extends IntentService> service, String... extras) throws Exception
    {
        return new JSONObject(run(service, extras));
    }

    /** The verification code in the newest text sent to that number. */
    private String codeTextedTo(String mobile)
    {
        List<String> outbox = hub.outbox();
        String text = outbox.get(outbox.size() - 1);
        assertTrue(text, text.startsWith("Text to " + mobile));
        // Takes the code as the last six characters of the newest outbox entry, after checking
        // that the entry was addressed to this mobile.
        return text.substring(text.length() - 6);
    }

    @Test
    public void driverPictureIsThatDriversImage() throws Exception
    {
        JSONObject reply = json(GetDriverProfileImageService.class, "driverId", "D203");
        assertEquals("ZHJpdmVyIEQyMDM=", reply.getString("Image"));
    }

    @Test
    public void profileIsTheCurrentPassengersWithoutPassword() throws Exception
    {
        JSONObject reply = json(GetProfileBalanceService.class);
        assertEquals("Alice Turner", reply.getString("Name"));
        assertEquals(12.5, reply.getDouble("Balance"), 0);
        assertFalse(reply.has("Password"));
    }

    @Test
    public void uploadedPictureComesBack() throws Exception
    {
        Utils.profileImage = "cGFzc2VuZ2VyIHBpY3R1cmU=";
        json(UploadProfileImageService.class);
        // The field is cleared before the read, so a match shows that the picture came back from
        // the hub.
        Utils.profileImage = null;
        assertEquals("cGFzc2VuZ2VyIHBpY3R1cmU=", json(GetProfileImageService.class).getString("TheImage"));
    }

    @Test
    public void recentOrdersAreThePassengersOwnNewestFirst() throws Exception
    {
        JSONArray orders = json(GetRecentOrdersService.class).getJSONArray("Orders");
        // These are C1001's three orders, and the assertions fix their order as newest first:
        // O5002, O5001, O5004.
        assertEquals(3, orders.length());
        assertEquals("O5002", orders.getJSONObject(0).getString("OrderId"));
        assertEquals("O5001", orders.getJSONObject(1).getString("OrderId"));
        assertEquals("O5004", orders.getJSONObject(2).getString("OrderId"));
    }

    @Test
    public void textedCodeVerifiesThePhone() throws Exception
    {
        json(SendPhoneVerificationCodeService.class, "clientId", "C1002");
        String code = codeTextedTo("+447700900202");
        JSONObject reply = json(VerifyPhoneNumberService.class, "clientId", "C1002", "verificationCode", code);
        assertTrue(reply.getBoolean("Verified"));
    }

    @Test
    public void updatedMobileIsInThePassengerRecord() throws Exception
    {
        json(UpdateMobileNumberService.class, "clientId", "C1003", "mobile", "+447700900999");
        // The update goes to C1003 through the service's clientId extra; switching the current
        // passenger afterwards makes the profile read fetch that record.
        Utils.clientId = "C1003";
        assertEquals("+447700900999", json(GetProfileBalanceService.class).getString("Mobile"));
    }

    @Test
    public void resetEmailGoesToThatAddress() throws Exception
    {
        json(SendResetPasswordEmailService.class, "email", "bilal.khan@example.com");
        // get(0) is the first entry because each test starts with a new hub whose outbox is empty.
        assertTrue(hub.outbox().get(0).startsWith("E-mail to bilal.khan@example.com: Bilal Khan"));
    }

    @Test
    public void rightPasswordVerifiesTheAccount() throws Exception
    {
        JSONObject reply = json(VerifyAccountService.class, "clientId", "C1001", "password", "river-walk-7");
        assertTrue(reply.getBoolean("Verified"));
    }

    @Test
    public void registrationIsForTheToken() throws Exception
    {
        JSONObject reply = json(GetNewRegistrationIDService.class, "token", "device-token-42");
        assertEquals("device-token-42", reply.getString("Handle"));
        assertFalse(reply.getString("RegistrationId").isEmpty());
    }

    @Test
    public void braintreeTokenIsForTheCurrentPassenger() throws Exception
    {
        JSONObject reply = json(GetBraintreeTokenService.class);
        assertEquals("C1001", reply.getString("ClientId"));
        assertTrue(reply.getString("ClientToken").startsWith("token_"));
    }

    @Test
    public void braintreeCustomerHasNoPaymentMethod() throws Exception
    {
        JSONObject reply = json(GetBraintreeCustomerService.class);
        assertEquals("customer_C1001", reply.getString("CustomerId"));
        assertEquals(0, reply.getJSONArray("PaymentMethods").length());
    }

    @Test
    public void stripeCardsAreNone() throws Exception
    {
        JSONObject reply = json(GetStripeCardsService.class);
        assertEquals("C1001", reply.getString("ClientId"));
        assertEquals(0, reply.getJSONArray("Cards").length());
    }

    @Test
    public void setupIntentHasItsSecret() throws Exception
    {
        JSONObject reply = json(GetStripeSetupIntentService.class);
        assertTrue(reply.getString("ClientSecret").startsWith(reply.getString("IntentId") + "_secret_"));
    }

    @Test
    public void confirmedPaymentIntentIsNotPaid() throws Exception
    {
        JSONObject reply = json(GetStripeConfirmPaymentIntentService.class,
                "ClientSecret", "pi_77_secret_1", "IntentId", "pi_77");
        assertEquals("pi_77", reply.getString("IntentId"));
        assertFalse(reply.getBoolean("Paid"));
    }

    @Test
    public void serviceWithoutReceiverPostsNothing()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendPhoneVerificationCodeService.class)
                .putExtra("clientId", "C1002");
        Robolectric.buildIntentService(SendPhoneVerificationCodeService.class, intent).create().handleIntent();
        // With no receiver extra the service must post nothing, so no text may reach the outbox.
        assertTrue(hub.outbox().isEmpty());
    }

    @Test
    public void hubThatDoesNotAnswerGivesNullResult()
    {
        // With the hub stopped the post fails, and the service is still expected to reply, with a
        // null result.
        hub.stop();
        assertNull(run(GetProfileBalanceService.class));
    }

    @Test
    public void badRequestsGiveTheHubsMessage() throws Exception
    {
        json(SendPhoneVerificationCodeService.class, "clientId", "C1002");
        // Picks a code that differs from the one texted: 000000, or 111111 when 000000 was the
        // code sent.
        String wrong = codeTextedTo("+447700900202").equals("000000") ? "111111" : "000000";
        assertEquals("Wrong verification code", json(VerifyPhoneNumberService.class,
                "clientId", "C1002", "verificationCode", wrong).getString("Message"));
        assertEquals("Unknown Email: nobody@example.com",
                json(SendResetPasswordEmailService.class, "email", "nobody@example.com").getString("Message"));
        assertEquals("Wrong password", json(VerifyAccountService.class,
                "clientId", "C1001", "password", "canal-boat-3").getString("Message"));
    }
}
