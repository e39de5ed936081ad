/*
 * Stand-in endpoints (stubs/server) for the city's weather readings: rainfall, temperature, tide
 * and water logging. None takes a parameter: each answers the current readings, i.e. the rows of
 * the latest reading in its data file (older readings stay stored and are not sent).
 */
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WeatherEndpoints {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);

    static void register() {
        // rows: date, time, station, rainfall in mm
        StubServer.route("rainfalldisplaydata/get", request -> StubServer.rowsOrNoRecord(latestReading("rainfall")));
        // rows: date, time, station, temperature in degrees C
        StubServer.route("temparaturedisplaydata/get", request -> StubServer.rowsOrNoRecord(latestReading("temperature")));
        // rows: date, time, location, water level
        StubServer.route("waterloggindisplaydata/get", request -> StubServer.rowsOrNoRecord(latestReading("waterlogging")));
        // rows: date, time of the tide, High or Low, height in m
        StubServer.route("tidedisplaydata/get", request -> StubServer.rowsOrNoRecord(tideTable()));
    }

    /** The rows whose date and time are the latest in the file. */
    static List<String[]> latestReading(String name) throws Exception {
        List<String[]> rows = StubServer.rows(name);
        LocalDateTime latest = null;
        for (String[] row : rows) {
            LocalDateTime at = LocalDateTime.of(LocalDate.parse(row[0], DATE), LocalTime.parse(row[1], TIME));
            latest = latest == null || at.isAfter(latest) ? at : latest;
        }
        List<String[]> answer = new ArrayList<>();
        for (String[] row : rows) {
            if (LocalDateTime.of(LocalDate.parse(row[0], DATE), LocalTime.parse(row[1], TIME)).equals(latest)) {
                answer.add(row);
            }
        }
        return answer;
    }

    /**
     * The tides of the latest day, high and low taking turns, each kind in time order: the screen
     * labels a row by its place alone (even places high, odd places low).
     */
    static List<String[]> tideTable() throws Exception {
        List<String[]> rows = StubServer.rows("tide");
        LocalDate latest = null;
        for (String[] row : rows) {
            LocalDate day = LocalDate.parse(row[0], DATE);
            latest = latest == null || day.isAfter(latest) ? day : latest;
        }
        List<String[]> high = new ArrayList<>();
        List<String[]> low = new ArrayList<>();
        for (String[] row : rows) {
            if (LocalDate.parse(row[0], DATE).equals(latest)) {
                (row[2].equals("High") ? high : low).add(row);
            }
        }
        high.sort((a, b) -> LocalTime.parse(a[1], TIME).compareTo(LocalTime.parse(b[1], TIME)));
        low.sort((a, b) -> LocalTime.parse(a[1], TIME).compareTo(LocalTime.parse(b[1], TIME)));
        List<String[]> answer = new ArrayList<>();
        for (int i = 0; i < Math.max(high.size(), low.size()); i++) {
            if (i < high.size()) {
                answer.add(high.get(i));
            }
            if (i < low.size()) {
                answer.add(low.get(i));
            }
        }
        return answer;
    }
}
