/*
 * Stand-in endpoints for the map screens (Ecollection, WaterSpout): the stored e-collection
 * centres and water spouts near a position, and Google's Directions service
 * (maps.googleapis.com/maps/api/directions/json), which here computes a road-like route between
 * the two points it is given: north or south first, then east or west, with a few points along
 * each stretch, in the Directions JSON shape with encoded polylines.
 */
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MapEndpoints {

    /** How far from the position a stored place still counts as near. */
    static final double NEAR_KM = 3.0;
    /** Points between the ends of each stretch of a route. */
    static final int POINTS_BETWEEN = 3;
    /** Town speed for the route's duration, in metres a second (about 20 km/h). */
    static final double SPEED = 5.5;

    static void register() {
        StubServer.route("ShowECollectionCenterList/get", request -> near("ecollection_centres", request));
        StubServer.route("ShowWaterSpoutList/get", request -> near("water_spouts", request));
        StubServer.route("directions/json", MapEndpoints::directions);
    }

    /** Rows (latitude in column 3, longitude in 4) within NEAR_KM of the request's position, nearest first. */
    static StubServer.Reply near(String data, StubServer.Request request) throws Exception {
        double lat = Double.parseDouble(request.param("latitude"));
        double lng = Double.parseDouble(request.param("longitude"));
        List<String[]> near = new ArrayList<>();
        for (String[] row : StubServer.rows(data)) {
            if (metres(lat, lng, Double.parseDouble(row[3]), Double.parseDouble(row[4])) <= NEAR_KM * 1000) {
                near.add(row);
            }
        }
        near.sort(Comparator.comparingDouble(row -> metres(lat, lng, Double.parseDouble(row[3]), Double.parseDouble(row[4]))));
        return StubServer.rowsOrNoRecord(near);
    }

    static StubServer.Reply directions(StubServer.Request request) {
        double[] from = point(request.param("origin"));
        double[] to = point(request.param("destination"));
        if (from == null || to == null) {
            return StubServer.Reply.json("{\"routes\":[],\"status\":\"INVALID_REQUEST\"}");
        }
        // The stretches: along the origin's meridian to the destination's latitude, then along
        // that parallel to the destination; one that has no length is left out.
        double[] corner = {to[0], from[1]};
        boolean north = to[0] >= from[0];
        boolean east = to[1] >= from[1];
        List<double[][]> stretches = new ArrayList<>();
        List<String> instructions = new ArrayList<>();
        if (from[0] != to[0]) {
            stretches.add(new double[][]{from, corner});
            instructions.add("Head <b>" + (north ? "north" : "south") + "</b>");
        }
        if (from[1] != to[1] || stretches.isEmpty()) {
            stretches.add(new double[][]{corner, to});
            instructions.add(stretches.size() == 1 ? "Head <b>" + (east ? "east" : "west") + "</b>"
                    : "Turn <b>" + (north == east ? "right" : "left") + "</b>");
        }
        List<String> steps = new ArrayList<>();
        List<double[]> all = new ArrayList<>();
        double total = 0;
        for (int s = 0; s < stretches.size(); s++) {
            double[] a = stretches.get(s)[0];
            double[] b = stretches.get(s)[1];
            double length = metres(a[0], a[1], b[0], b[1]);
            List<double[]> points = new ArrayList<>();
            for (int i = 0; i <= POINTS_BETWEEN + 1; i++) {
                double f = i / (double) (POINTS_BETWEEN + 1);
                points.add(new double[]{a[0] + f * (b[0] - a[0]), a[1] + f * (b[1] - a[1])});
            }
            all.addAll(all.isEmpty() ? points : points.subList(1, points.size()));
            total += length;
            steps.add("{\"distance\":" + distance(length) + ",\"duration\":" + duration(length)
                    + ",\"start_location\":" + location(a) + ",\"end_location\":" + location(b)
                    + ",\"html_instructions\":" + StubServer.quote(instructions.get(s))
                    + ",\"polyline\":{\"points\":" + StubServer.quote(encode(points)) + "},\"travel_mode\":\"DRIVING\"}");
        }
        String leg = "{\"distance\":" + distance(total) + ",\"duration\":" + duration(total)
                + ",\"start_location\":" + location(from) + ",\"end_location\":" + location(to)
                + ",\"steps\":[" + String.join(",", steps) + "]}";
        return StubServer.Reply.json("{\"routes\":[{\"summary\":\"\",\"legs\":[" + leg + "],\"overview_polyline\":{\"points\":"
                + StubServer.quote(encode(all)) + "}}],\"status\":\"OK\"}");
    }

    /** "lat,lng" as two numbers, or null. */
    static double[] point(String text) {
        String[] parts = text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String location(double[] p) {
        return "{\"lat\":" + p[0] + ",\"lng\":" + p[1] + "}";
    }

    static String distance(double metres) {
        long m = Math.round(metres);
        String text = m < 1000 ? m + " m" : Math.round(m / 100.0) / 10.0 + " km";
        return "{\"text\":" + StubServer.quote(text) + ",\"value\":" + m + "}";
    }

    static String duration(double metres) {
        long s = Math.round(metres / SPEED);
        long mins = Math.max(1, Math.round(s / 60.0));
        return "{\"text\":\"" + mins + (mins == 1 ? " min" : " mins") + "\",\"value\":" + s + "}";
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The encoded polyline format: per point the change in latitude, then in longitude, from the
     * point before, in 1e-5 degrees; each number doubled (inverted when negative) and written in
     * 5-bit groups, low first, 0x20 marking that more follow, as characters offset by 63.
     */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            number(lat - lastLat, out);
            number(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    static void number(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
