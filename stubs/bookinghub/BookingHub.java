/*
 * Stand-in for the operator's booking hub, the server that the app's services post to, which can't
 * be had here. A small working replacement on the JDK's com.sun.net.httpserver and org.json, started
 * in-process on a free loopback port. It keeps Passengers, Drivers and Orders from a JSON file and
 * computes each reply from the request and that data: 200 and a JSON object for a good request,
 * 400 and {"Message": why} for a bad one. Sign-in (verifyAccount), notification registration and
 * billing (Braintree, Stripe) are plain stand-ins; billing never takes a payment and answers unpaid.
 * Texts and e-mails are not sent: they are kept in outbox().
 */
package bookinghub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BookingHub
{
    public static final String DEFAULT_DATA = "stubs/bookinghub/booking-hub.json";

    private final HttpServer server;
    private final JSONArray passengers;
    private final JSONArray drivers;
    private final JSONArray orders;
    private final Map<String, String> pictures = new HashMap<>();
    private final Map<String, String> verificationCodes = new HashMap<>();
    private final List<String> outbox = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();

    /** A refused request: answered with 400 and {"Message": why}. */
    private static class BadRequest extends Exception
    {
        BadRequest(String why)
        {
            super(why);
        }
    }

    private BookingHub(JSONObject data) throws IOException, JSONException
    {
        passengers = data.getJSONArray("Passengers");
        drivers = data.getJSONArray("Drivers");
        orders = data.getJSONArray("Orders");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** Starts the hub with the data in dataFile, or in DEFAULT_DATA when it is null. */
    public static BookingHub start(String dataFile) throws IOException, JSONException
    {
        String text = new String(Files.readAllBytes(Paths.get(dataFile == null ? DEFAULT_DATA : dataFile)),
                StandardCharsets.UTF_8);
        return new BookingHub(new JSONObject(text));
    }

    /** The address to put in the system property url_address. */
    public String url()
    {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/api";
    }

    /** The texts and e-mails sent so far, oldest first. */
    public List<String> outbox()
    {
        return outbox;
    }

    public void stop()
    {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        int status = 200;
        JSONObject reply;
        try
        {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = new JSONObject(text);
            // Most services wrap their fields in Payload; the Braintree token request sends them bare.
            JSONObject payload = request.has("Payload") ? request.getJSONObject("Payload") : request;
            String path = exchange.getRequestURI().getPath().substring("/api".length());
            reply = answer(path, exchange.getRequestURI().getRawQuery(), request, payload);
        }
        catch (BadRequest | JSONException e)
        {
            status = 400;
            reply = new JSONObject();
            try
            {
                reply.put("Message", e.getMessage());
            }
            catch (JSONException never)
            {
                throw new IllegalStateException(never);
            }
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String path, String query, JSONObject request, JSONObject payload)
            throws BadRequest, JSONException
    {
        JSONObject reply = new JSONObject();
        switch (path)
        {
            case "/driver/nearest":
            {
                double[] from = location(required(payload, "PassengerLocation"));
                List<JSONObject> nearest = new ArrayList<>();
                for (int i = 0; i < drivers.length(); i++)
                {
                    JSONObject driver = publicDriver(drivers.getJSONObject(i));
                    driver.put("DistanceKm", distanceKm(from, location(driver.getString("Location"))));
                    nearest.add(driver);
                }
                nearest.sort((a, b) -> Double.compare(a.optDouble("DistanceKm"), b.optDouble("DistanceKm")));
                return reply.put("Drivers", new JSONArray(nearest));
            }
            case "/driver/myDriver":
            {
                JSONObject order = find(orders, "OrderId", required(request, "OrderId"));
                reply = publicDriver(find(drivers, "DriverId", order.getString("DriverId")));
                reply.put("OrderId", order.getString("OrderId"));
                if (payload.has("PassengerLocation"))
                {
                    reply.put("DistanceKm", distanceKm(location(payload.getString("PassengerLocation")),
                            location(reply.getString("Location"))));
                }
                return reply;
            }
            case "/driverprofile/getpicture":
            {
                JSONObject driver = find(drivers, "DriverId", required(payload, "DriverId"));
                return reply.put("DriverId", driver.getString("DriverId")).put("Image", driver.getString("Image"));
            }
            case "/passenger/findPassengerByClientId":
            {
                reply = new JSONObject(passenger(payload).toString());
                reply.remove("Password");
                return reply;
            }
            case "/passenger/uploadpicture":
            {
                String clientId = passenger(payload).getString("ClientId");
                pictures.put(clientId, required(payload, "TheImage"));
                return reply.put("ClientId", clientId).put("Message", "Picture stored");
            }
            case "/passenger/getpicture":
            {
                String clientId = passenger(payload).getString("ClientId");
                if (!pictures.containsKey(clientId))
                {
                    throw new BadRequest("No picture for client " + clientId);
                }
                return reply.put("ClientId", clientId).put("TheImage", pictures.get(clientId));
            }
            case "/order/listorder":
            {
                String clientId = passenger(payload).getString("ClientId");
                required(payload, "Limit");
                int limit = payload.getInt("Limit");
                List<JSONObject> mine = new ArrayList<>();
                for (int i = 0; i < orders.length(); i++)
                {
                    if (orders.getJSONObject(i).getString("ClientId").equals(clientId))
                    {
                        mine.add(orders.getJSONObject(i));
                    }
                }
                // Dates are ISO texts, so their order as text is their order in time.
                mine.sort((a, b) -> b.optString("Date").compareTo(a.optString("Date")));
                return reply.put("Orders", new JSONArray(mine.subList(0, Math.min(Math.max(limit, 0), mine.size()))));
            }
            case "/passenger/toSendPhoneNumberVerificationCodeUseThisApi":
            {
                JSONObject passenger = passenger(payload);
                String code = String.format("%06d", random.nextInt(1000000));
                verificationCodes.put(passenger.getString("ClientId"), code);
                outbox.add("Text to " + passenger.getString("Mobile") + ": your verification code is " + code);
                return reply.put("ClientId", passenger.getString("ClientId")).put("Message", "Verification code sent");
            }
            case "/passenger/verifyClientPhoneNumber":
            {
                String clientId = passenger(payload).getString("ClientId");
                if (!required(payload, "VerificationCode").equals(verificationCodes.get(clientId)))
                {
                    throw new BadRequest("Wrong verification code");
                }
                return reply.put("ClientId", clientId).put("Verified", true);
            }
            case "/passenger/updateMobile":
            {
                JSONObject passenger = passenger(payload);
                passenger.put("Mobile", required(payload, "Mobile"));
                return reply.put("ClientId", passenger.getString("ClientId")).put("Mobile", passenger.getString("Mobile"));
            }
            case "/passenger/sendResetPasswordEmail":
            {
                String email = required(payload, "Email");
                JSONObject passenger = find(passengers, "Email", email);
                outbox.add("E-mail to " + email + ": " + passenger.getString("Name")
                        + ", follow the link in this message to choose a new password");
                return reply.put("Email", email).put("Message", "Reset e-mail sent");
            }
            case "/passenger/verifyAccount":
            {
                JSONObject passenger = passenger(payload);
                if (!required(payload, "Password").equals(passenger.getString("Password")))
                {
                    throw new BadRequest("Wrong password");
                }
                return reply.put("ClientId", passenger.getString("ClientId")).put("Verified", true);
            }
            case "/registerController/newRegistrationId":
            {
                String handle = query == null || !query.startsWith("handle=") ? ""
                        : URLDecoder.decode(query.substring("handle=".length()), StandardCharsets.UTF_8);
                if (handle.isEmpty())
                {
                    throw new BadRequest("Missing handle");
                }
                return reply.put("Handle", handle).put("RegistrationId", UUID.randomUUID().toString());
            }
            case "/payment/requestClientToken":
                return reply.put("ClientId", passenger(payload).getString("ClientId"))
                        .put("ClientToken", "token_" + UUID.randomUUID());
            case "/payment/getBraintreeCustomer":
            {
                String clientId = passenger(payload).getString("ClientId");
                return reply.put("CustomerId", "customer_" + clientId).put("PaymentMethods", new JSONArray());
            }
            case "/stripe/listCards":
                return reply.put("ClientId", passenger(payload).getString("ClientId")).put("Cards", new JSONArray());
            case "/stripe/passengerSetupIntent":
            {
                passenger(payload);
                String intentId = "seti_" + UUID.randomUUID().toString().replace("-", "");
                return reply.put("IntentId", intentId).put("ClientSecret", intentId + "_secret_" + random.nextInt(1000000));
            }
            case "/stripe/passengerConfirmPaymentIntentWithSecretKeyMessage":
            {
                passenger(payload);
                required(payload, "ClientSecret");
                return reply.put("IntentId", required(payload, "IntentId"))
                        .put("Status", "requires_payment_method").put("Paid", false);
            }
            default:
                throw new BadRequest("No such path: " + path);
        }
    }

    private static String required(JSONObject object, String field) throws BadRequest
    {
        if (!object.has(field) || object.isNull(field))
        {
            throw new BadRequest("Missing " + field);
        }
        return object.optString(field);
    }

    private static JSONObject find(JSONArray records, String field, String value) throws BadRequest, JSONException
    {
        for (int i = 0; i < records.length(); i++)
        {
            if (records.getJSONObject(i).optString(field).equalsIgnoreCase(value))
            {
                return records.getJSONObject(i);
            }
        }
        throw new BadRequest("Unknown " + field + ": " + value);
    }

    private JSONObject passenger(JSONObject payload) throws BadRequest, JSONException
    {
        return find(passengers, "ClientId", required(payload, "ClientId"));
    }

    private static JSONObject publicDriver(JSONObject driver) throws JSONException
    {
        return new JSONObject().put("DriverId", driver.getString("DriverId"))
                .put("Name", driver.getString("Name")).put("Location", driver.getString("Location"));
    }

    /** "lat,lon" or "lat, lon" as two numbers. */
    private static double[] location(String text) throws BadRequest
    {
        String[] parts = text.split(",");
        try
        {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        }
        catch (RuntimeException e)
        {
            throw new BadRequest("Not a location: " + text);
        }
    }

    /** Great-circle distance in kilometres, to 10 m. */
    private static double distanceKm(double[] a, double[] b)
    {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return Math.round(2 * 6371.0 * Math.asin(Math.sqrt(h)) * 100) / 100.0;
    }
}
