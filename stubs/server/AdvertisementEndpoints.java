/*
 * Stand-in endpoints of the advertisement inspection service (AdvertisementSvc), on every host the
 * app names for it: banner validation, citizen complaints and illegal-construction reports, each
 * with up to four photos, and banner GPS updates. Bodies are JSON objects; each report is stored in
 * memory with its photos (decoded from the Base64 "fileDate" of each "filelist" entry), and the
 * answer is {"status":"Success","message":...}, or "Failure" with the reason when the body lacks
 * what the call needs. Banners are those of stubs/data/advertisement_banners.tsv.
 */
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdvertisementEndpoints {

    /** A stored report: its fields and photos (file name to bytes). */
    static class Report {
        /**
         * Label of the endpoint that stored the report, such as "validation" or "citizen
         * complaint"; it is also printed in the log line.
         */
        final String kind;
        /**
         * The parsed request body as received, kept whole, filelist included.
         */
        final Map<String, Object> body;
        /**
         * Keys are "slot:fileName" with the 1-based place in filelist, so two photos with one name
         * stay apart; LinkedHashMap keeps upload order.
         */
        final Map<String, byte[]> photos = new LinkedHashMap<>();

        Report(String kind, Map<String, Object> body) {
            this.kind = kind;
            this.body = body;
        }
    }

    /**
     * Shared by every request; additions happen under its own lock in store, and a report's number
     * in its reply is the list size just after it was added.
     */
    static final List<Report> REPORTS = new ArrayList<>();
    /** Banner positions set by updatebannergps, by banner id: {latitude, longitude}. */
    static final Map<String, String[]> POSITIONS = new LinkedHashMap<>();

    /**
     * Each route parses the body, then checks its required fields; the first three store a report
     * through store, while updatebannergps only records a position in POSITIONS.
     */
    static void register() {
        StubServer.route("AdvertisementSvc/validatePermanentAdvertisementPicturesUpload", request -> {
            Map<String, Object> body = body(request);
            String missing = missing(body, "userid", "bannerid");
            String[] banner = banner(text(body, "bannerid"));
            // A missing-field reason takes precedence: the unknown-banner reason is used only when
            // every required field is there.
            if (missing == null && banner == null) {
                missing = "no banner " + text(body, "bannerid");
            }
            // banner is non-null whenever this message runs, because store calls it only when
            // missing is null.
            return store("validation", body, missing, report -> "Banner " + banner[0] + " (" + banner[1]
                    + ") validated with " + report.photos.size() + " photo(s): report no. " + REPORTS.size());
        });
        StubServer.route("AdvertisementSvc/citizenComplainPicturesUpload", request -> {
            Map<String, Object> body = body(request);
            // No banner look-up here, so any non-blank bannerid is accepted.
            String missing = missing(body, "userid", "complaint_no", "complaint_year", "bannerid");
            return store("citizen complaint", body, missing, report -> "Complaint " + text(body, "complaint_no") + "/"
                    + text(body, "complaint_year") + " on banner " + text(body, "bannerid") + " saved with "
                    + report.photos.size() + " photo(s): report no. " + REPORTS.size());
        });
        StubServer.route("AdvertisementSvc/illegalconstructionpictures", request -> {
            Map<String, Object> body = body(request);
            String missing = missing(body, "userid", "address", "wordno");
            return store("illegal construction", body, missing, report -> "Illegal construction at "
                    + text(body, "address") + ", ward " + text(body, "wordno") + " saved with "
                    + report.photos.size() + " photo(s): report no. " + REPORTS.size());
        });
        StubServer.route("AdvertisementSvc/updatebannergps", request -> {
            Map<String, Object> body = body(request);
            String missing = missing(body, "userid", "bannerid", "latitude", "longitude");
            String[] banner = banner(text(body, "bannerid"));
            // Missing fields are reported before an unknown banner, so the reply names the first
            // blank key.
            if (missing != null) {
                return failure(missing);
            }
            if (banner == null) {
                return failure("no banner " + text(body, "bannerid"));
            }
            double latitude, longitude;
            // JSON numbers come from Json as text, so both 22.5 and "22.5" parse here; text such
            // as "abc" fails.
            try {
                latitude = Double.parseDouble(text(body, "latitude"));
                longitude = Double.parseDouble(text(body, "longitude"));
            } catch (NumberFormatException e) {
                return failure("latitude and longitude must be numbers");
            }
            // 0,0 is taken as no position; beyond ±90 or ±180 is out of range. Example: "91","10"
            // fails, "22.5","88.3" passes.
            if (latitude == 0 && longitude == 0 || Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
                return failure("no position: latitude " + latitude + ", longitude " + longitude);
            }
            // Keyed by the id from the data file, not the one sent, so "b12" and "B12 " update the
            // same entry; values are normalised, so "22.50" is stored as "22.5".
            POSITIONS.put(banner[0], new String[]{String.valueOf(latitude), String.valueOf(longitude)});
            // Columns 2 and 3 hold the position before this update: the data file's, or the one a
            // previous update stored.
            System.out.println("banner " + banner[0] + " moved from " + banner[2] + ", " + banner[3]);
            return success("GPS of banner " + banner[0] + " (" + banner[1] + ") set to " + latitude + ", " + longitude);
        });
    }

    /**
     * Builds the success text after the report is added, so REPORTS.size() inside it already
     * counts that report.
     */
    interface Message {
        String of(Report report);
    }

    /** Stores the report with its photos and answers with its message, or fails with the reason. */
    static StubServer.Reply store(String kind, Map<String, Object> body, String missing, Message message) {
        if (missing != null) {
            return failure(missing);
        }
        Report report = new Report(kind, body);
        // A filelist that is absent or not an array gives a report with no photos.
        Object files = body.get("filelist");
        if (files instanceof List) {
            int slot = 0;
            for (Object file : (List<?>) files) {
                // Counted before the empty check, so slot numbers keep the entry's place: with an
                // empty first entry, a photo "a.jpg" in the second becomes "2:a.jpg".
                slot++;
                // Entries that are not objects count as empty.
                String data = file instanceof Map ? text((Map<String, Object>) file, "fileDate") : "";
                if (data.isEmpty()) {
                    continue; // an empty slot
                }
                try {
                    String name = text((Map<String, Object>) file, "fileName");
                    // The MIME decoder ignores line breaks and other characters outside the Base64
                    // alphabet, so wrapped Base64 decodes.
                    report.photos.put(slot + ":" + name, Base64.getMimeDecoder().decode(data));
                } catch (IllegalArgumentException e) {
                    // Returns before the report reaches REPORTS, so one bad photo stores nothing
                    // of the request.
                    return failure("photo " + slot + " is not Base64");
                }
            }
        }
        String reply;
        // Adding and building the message under one lock keeps the number in the reply equal to
        // this report's place even when requests overlap.
        synchronized (REPORTS) {
            REPORTS.add(report);
            reply = message.of(report);
        }
        System.out.println("stored " + kind + " " + REPORTS.size() + ": " + body.keySet() + ", photos " + sizes(report));
        return success(reply);
    }

    /**
     * One "key=length bytes " part per photo, e.g. "2:a.jpg=2048 bytes ", for the log line.
     */
    static String sizes(Report report) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, byte[]> photo : report.photos.entrySet()) {
            out.append(photo.getKey()).append('=').append(photo.getValue().length).append(" bytes ");
        }
        return out.toString();
    }

    /** The banner's data row with its latest position, or null. */
    static String[] banner(String id) throws Exception {
        // Ids match ignoring case and the blanks around the sent id; the first matching row wins.
        for (String[] row : StubServer.rows("advertisement_banners")) {
            if (row[0].equalsIgnoreCase(id.trim())) {
                String[] position = POSITIONS.get(row[0]);
                // A stored position replaces columns 2 and 3, and then the result has only the
                // first four columns.
                return position == null ? row : new String[]{row[0], row[1], position[0], position[1]};
            }
        }
        return null;
    }

    /** The reason when one of the keys is absent or blank, else null. */
    static String missing(Map<String, Object> body, String... keys) {
        // A null body, which body() gives for anything but a JSON object, fails before any key is
        // checked.
        if (body == null) {
            return "the body is not a JSON object";
        }
        for (String key : keys) {
            // Blank counts as absent: {"userid":"  "} gives "no userid given"; keys are checked in
            // the order given and the first blank one is named.
            if (text(body, key).trim().isEmpty()) {
                return "no " + key + " given";
            }
        }
        return null;
    }

    static String text(Map<String, Object> body, String key) {
        // Absent keys, JSON null and a null body all give ""; other values give their
        // String.valueOf text.
        Object value = body == null ? null : body.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    static StubServer.Reply success(String message) {
        return StubServer.Reply.json("{\"status\":\"Success\",\"message\":" + StubServer.quote(message) + "}");
    }

    static StubServer.Reply failure(String reason) {
        return StubServer.Reply.json("{\"status\":\"Failure\",\"message\":" + StubServer.quote(reason) + "}");
    }

    /** The request body as a JSON object, or null when it is not one. */
    static Map<String, Object> body(StubServer.Request request) {
        // Any parse failure, including running off the end of the text, is caught here and gives
        // null.
        try {
            Json json = new Json(request.body);
            Object value = json.value();
            json.space();
            // Accepts only one object followed by whitespace: "{} x" and "[1]" both give null.
            return value instanceof Map && json.at == json.text.length() ? (Map<String, Object>) value : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A small JSON reader: objects become maps, arrays lists, numbers and literals their text. */
    static class Json {
        final String text;
        /**
         * Index of the next unread character; every reader below advances it past what it
         * consumed.
         */
        int at;

        Json(String text) {
            this.text = text;
        }

        void space() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }

        void expect(char c) {
            space();
            // Consumes one character even when it does not match; at the end of the text charAt
            // throws, which body() turns into null.
            if (text.charAt(at++) != c) {
                throw new IllegalArgumentException("expected " + c + " at " + (at - 1));
            }
        }

        Object value() {
            space();
            // The first non-blank character picks the kind; an empty or all-blank text throws
            // here.
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> object = new LinkedHashMap<>();
                at++;
                space();
                if (text.charAt(at) == '}') {
                    at++;
                    return object;
                }
                do {
                    space();
                    String key = string();
                    expect(':');
                    // A repeated key keeps the later value.
                    object.put(key, value());
                    space();
                } while (text.charAt(at++) == ',');
                if (text.charAt(at - 1) != '}') {
                    throw new IllegalArgumentException("expected } at " + (at - 1));
                }
                return object;
            }
            if (c == '[') {
                List<Object> array = new ArrayList<>();
                at++;
                space();
                if (text.charAt(at) == ']') {
                    at++;
                    return array;
                }
                do {
                    array.add(value());
                    space();
                } while (text.charAt(at++) == ',');
                if (text.charAt(at - 1) != ']') {
                    throw new IllegalArgumentException("expected ] at " + (at - 1));
                }
                return array;
            }
            if (c == '"') {
                return string();
            }
            int start = at;
            // A bare word runs to the next delimiter or blank.
            while (at < text.length() && "{}[],: \t\r\n".indexOf(text.charAt(at)) < 0) {
                at++;
            }
            String word = text.substring(start, at);
            if (word.equals("null")) {
                return null;
            }
            // Only JSON numbers and true/false pass: "-3e2" and "12.5" are kept as text, while
            // "+1", ".5" or an empty word throw.
            if (!word.equals("true") && !word.equals("false") && !word.matches("-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?")) {
                throw new IllegalArgumentException("bad value " + word);
            }
            return word;
        }

        String string() {
            // The caller must have skipped blanks: the cursor has to be on the opening quote.
            if (text.charAt(at++) != '"') {
                throw new IllegalArgumentException("expected a string at " + (at - 1));
            }
            StringBuilder out = new StringBuilder();
            // A string with no closing quote runs off the end and throws.
            for (char c = text.charAt(at++); c != '"'; c = text.charAt(at++)) {
                if (c == '\\') {
                    c = text.charAt(at++);
                    switch (c) {
                        case 'n': out.append('\n'); break;
                        case 'r': out.append('\r'); break;
                        case 't': out.append('\t'); break;
                        case 'b': out.append('\b'); break;
                        case 'f': out.append('\f'); break;
                        case 'u': out.append((char) Integer.parseInt(text.substring(at, at + 4), 16)); at += 4; break;
                        // Any other escaped character stands for itself, which covers \", \\ and
                        // \/.
                        default: out.append(c); // " \ /
                    }
                } else {
                    out.append(c);
                }
            }
            return out.toString();
        }
    }
}
