/*
 * Stand-in for the community-hall booking services (hallbooking/...): sign-in, sign-up and
 * password reset against the users in hall_users.tsv (new and changed users are kept in memory),
 * and, for a signed-in user carrying the token that sign-in issued, the hall list (halls.tsv),
 * the hall photos (hall_images.tsv and the PNG files beside it) and the floors free for the
 * asked dates (hall_floors.tsv less hall_bookings.tsv), with their rent.
 */
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class HallEndpoints {

    /** The columns of hall_users.tsv, also the sign-up parameters; sign-in answers them in upper case. */
    static final String[] USER_FIELDS = {"username", "password", "fullname", "dob", "gender", "address", "mobileno", "email", "pin"};
    /** The columns of hall_floors.tsv; rebate_amount (the rent) is worked out per search. */
    static final String[] FLOOR_FIELDS = {"community_hall_id", "community_floor_id", "floor_no", "floor_desc", "floor_area",
            "rate", "nightcharge", "ac_status", "ac_rate", "security_amount", "community_hall_rate", "gst_rate",
            "hall_twin_status", "floor_twin_status", "hall_combination_status", "floor_combination_status"};
    static final String IMAGE_URL = "https://www.civic-services.example/KMCMobileAppWebService/services/hallbooking/hall-image?file=";

    static Map<String, String[]> users;
    static final Map<String, String> tokens = new HashMap<>();

    static void register() {
        StubServer.route("hallbooking/login", HallEndpoints::login);
        StubServer.route("hallbooking/signup", HallEndpoints::signUp);
        StubServer.route("hallbooking/reset-password", HallEndpoints::resetPassword);
        StubServer.route("hallbooking/get-all-hall-list", HallEndpoints::hallList);
        StubServer.route("hallbooking/get-image-url-by-hall-id", HallEndpoints::imageUrls);
        StubServer.route("hallbooking/hall-image", HallEndpoints::image);
        StubServer.route("hallbooking/get-all-available-hall", HallEndpoints::availableFloors);
    }

    static synchronized Map<String, String[]> users() throws Exception {
        if (users == null) {
            users = new LinkedHashMap<>();
            for (String[] row : StubServer.rows("hall_users")) {
                users.put(row[0], row);
            }
        }
        return users;
    }

    static StubServer.Reply login(StubServer.Request request) throws Exception {
        synchronized (HallEndpoints.class) {
            String[] user = users().get(request.param("username"));
            if (user == null || !user[1].equals(request.param("password"))) {
                return StubServer.Reply.json("{\"DATA_COUNT\":\"0\"}");
            }
            String token = UUID.randomUUID().toString();
            tokens.put(user[0], token);
            StringBuilder json = new StringBuilder("{\"DATA_COUNT\":\"1\",\"JWTTOKEN\":").append(StubServer.quote(token));
            for (int i = 0; i < USER_FIELDS.length; i++) {
                if (i != 1) {
                    json.append(',').append(StubServer.quote(USER_FIELDS[i].toUpperCase(Locale.ROOT))).append(':').append(StubServer.quote(user[i]));
                }
            }
            return StubServer.Reply.json(json.append('}').toString());
        }
    }

    static StubServer.Reply message(boolean ok, String message) {
        return StubServer.Reply.json("{\"STATUS\":\"" + (ok ? "OK" : "FAILED") + "\",\"MESSAGE\":" + StubServer.quote(message) + "}");
    }

    static StubServer.Reply signUp(StubServer.Request request) throws Exception {
        synchronized (HallEndpoints.class) {
            String[] user = new String[USER_FIELDS.length];
            for (int i = 0; i < user.length; i++) {
                user[i] = request.param(USER_FIELDS[i]);
            }
            if (user[0].isEmpty() || user[1].isEmpty()) {
                return message(false, "User ID and password are required");
            }
            if (users().containsKey(user[0])) {
                return message(false, "User ID " + user[0] + " is already registered");
            }
            users().put(user[0], user);
            return message(true, "Registration successful. Please sign in.");
        }
    }

    static StubServer.Reply resetPassword(StubServer.Request request) throws Exception {
        synchronized (HallEndpoints.class) {
            String[] user = users().get(request.param("username"));
            if (user == null || !user[6].equals(request.param("mobileno"))) {
                return message(false, "User ID and mobile number do not match");
            }
            if (request.param("password").isEmpty()) {
                return message(false, "New password is required");
            }
            user[1] = request.param("password");
            tokens.remove(user[0]);
            return message(true, "Password changed. Please sign in.");
        }
    }

    /** Whether the request carries the token issued at the user's last sign-in. */
    static synchronized boolean tokenValid(StubServer.Request request) {
        String token = tokens.get(request.param("username"));
        return token != null && token.equals(request.param("jwttoken"));
    }

    static final String INVALID = "{\"STATUS\":\"OK\",\"JWT_STATUS\":\"INVALID\"}";

    static String envelope(List<String> objects, String listName) {
        return "{\"STATUS\":\"OK\",\"JWT_STATUS\":\"OK\",\"DATA_COUNT\":\"" + objects.size() + "\",\"" + listName + "\":["
                + String.join(",", objects) + "]}";
    }

    static StubServer.Reply hallList(StubServer.Request request) throws Exception {
        if (!tokenValid(request)) {
            return StubServer.Reply.json(INVALID);
        }
        List<String> halls = new ArrayList<>();
        for (String[] hall : StubServer.rows("halls")) {
            halls.add("{\"COMMUNITY_HALL_ID\":" + StubServer.quote(hall[0]) + ",\"COMMUNITY_HALL_NAME\":" + StubServer.quote(hall[1]) + "}");
        }
        return StubServer.Reply.json(envelope(halls, "AVAILABLE_HALL"));
    }

    static StubServer.Reply imageUrls(StubServer.Request request) throws Exception {
        if (!tokenValid(request)) {
            return StubServer.Reply.json(INVALID);
        }
        List<String> urls = new ArrayList<>();
        for (String[] image : StubServer.rows("hall_images")) {
            if (image[0].equals(request.param("hallid"))) {
                urls.add(StubServer.quote(IMAGE_URL + image[1]));
            }
        }
        return StubServer.Reply.json("{\"STATUS\":\"OK\",\"JWT_STATUS\":\"OK\",\"URLS\":[" + String.join(",", urls) + "]}");
    }

    /** Serves only the files that hall_images.tsv lists. */
    static StubServer.Reply image(StubServer.Request request) throws Exception {
        for (String[] image : StubServer.rows("hall_images")) {
            if (image[1].equals(request.param("file"))) {
                return StubServer.Reply.bytes("image/png", Files.readAllBytes(StubServer.dataDir.resolve(image[1])));
            }
        }
        return StubServer.Reply.error(404, "No such image");
    }

    static Date day(String text) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The hall's floors with no booking between check-in and check-out (both days included). The
     * rent (rebate_amount) is the day rate (plus the AC rate for an AC floor) for each day, the last
     * day not counted when check-out is at 06 (AM), plus the night charge for each night; less
     * remitPerc per cent; plus GST at the floor's gst_rate when gstFlag is Y (else gst_rate is 0).
     */
    static StubServer.Reply availableFloors(StubServer.Request request) throws Exception {
        if (!tokenValid(request)) {
            return StubServer.Reply.json(INVALID);
        }
        List<String> floors = new ArrayList<>();
        Date checkIn = day(request.param("checkInDate"));
        Date checkOut = day(request.param("checkOutDate"));
        if (checkIn != null && checkOut != null && !checkOut.before(checkIn)) {
            List<String[]> bookings = StubServer.rows("hall_bookings");
            boolean gst = request.param("gstFlag").equals("Y");
            long nights = TimeUnit.MILLISECONDS.toDays(checkOut.getTime() - checkIn.getTime());
            long days = Math.max(1, nights + (request.param("checkOutTime").equals("06") ? 0 : 1));
            for (String[] floor : StubServer.rows("hall_floors")) {
                if (!floor[0].equals(request.param("hallid")) || booked(bookings, floor[1], checkIn, checkOut)) {
                    continue;
                }
                double dayRate = number(floor[5]) + (floor[7].equals("AC") ? number(floor[8]) : 0);
                double rent = (dayRate * days + number(floor[6]) * nights) * (100 - number(request.param("remitPerc"))) / 100;
                String gstRate = gst ? floor[11] : "0";
                rent = rent * (100 + number(gstRate)) / 100;
                StringBuilder json = new StringBuilder("{\"rebate_amount\":").append(StubServer.quote(String.format(Locale.ROOT, "%.2f", rent)));
                for (int i = 0; i < FLOOR_FIELDS.length; i++) {
                    json.append(',').append(StubServer.quote(FLOOR_FIELDS[i])).append(':').append(StubServer.quote(i == 11 ? gstRate : floor[i]));
                }
                floors.add(json.append('}').toString());
            }
        }
        return StubServer.Reply.json(envelope(floors, "AVAILABLE_HALL"));
    }

    static boolean booked(List<String[]> bookings, String floorId, Date checkIn, Date checkOut) {
        for (String[] booking : bookings) {
            if (booking[0].equals(floorId) && !day(booking[1]).after(checkOut) && !day(booking[2]).before(checkIn)) {
                return true;
            }
        }
        return false;
    }
}
