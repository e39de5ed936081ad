/*
 * Stand-in for the municipality's building plan, R.T.I. and civic register services (streets of a
 * ward, building plan applications, S.P.I.O. and appellate authority lists, tanks and heritage
 * buildings of a ward, burning ghat status, birth and death records). Every answer is filtered
 * from the data files in stubs/data by the parameters the app sends.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public class CivicEndpoints {

    static void register() {
        StubServer.route("streetcodelist/get", request -> select("streets", 1,
                row -> sameNumber(row[0], request.param("wardNo"))));
        StubServer.route("buildingplanappstatus/get", request -> {
            String assNo = request.param("assNo").trim();
            String premNo = request.param("premNo").trim();
            return select("building_plans", 2, row -> assNo.isEmpty()
                    ? sameNumber(row[0], request.param("wardNo")) && sameNumber(row[1], request.param("stCode"))
                            && (premNo.isEmpty() || row[4].equalsIgnoreCase(premNo))
                    : row[3].equalsIgnoreCase(assNo));
        });
        StubServer.route("SpioDepartment/get", request -> StubServer.rowsOrNoRecord(StubServer.rows("departments")));
        StubServer.route("AppellateAuthoDepartment/get", request -> StubServer.rowsOrNoRecord(StubServer.rows("departments")));
        StubServer.route("rtispio/get", request -> select("spio_officers", 1,
                row -> sameNumber(row[0], request.param("deptCode"))));
        StubServer.route("rtiappellateautho/get", request -> select("appellate_authorities", 1,
                row -> sameNumber(row[0], request.param("deptCode"))));
        StubServer.route("tanklist/get", request -> select("tanks", 1,
                row -> sameNumber(row[0], request.param("wardNo"))));
        StubServer.route("heritagebuildinglist/get", request -> select("heritage_buildings", 1,
                row -> sameNumber(row[0], request.param("wardNo"))));
        StubServer.route("burningghatstatus/get", request -> select("burning_ghats", 0,
                row -> row[2].equals(request.param("deathCrematoriamCd"))));
        StubServer.route("BirthDetails/get", request -> select("births", 0,
                row -> row[2].equals(request.param("birthDate")) && contains(row[3], request.param("fatherName"))
                        && contains(row[4], request.param("motherName"))));
        StubServer.route("deathDetails/get", request -> select("deaths", 0,
                row -> contains(row[0], request.param("deceasedName")) && row[8].equals(request.param("deathDate"))));
    }

    /** The rows of a data file that match, without their first `keys` columns (the look-up keys). */
    static StubServer.Reply select(String file, int keys, Predicate<String[]> match) throws Exception {
        List<String[]> found = new ArrayList<>();
        for (String[] row : StubServer.rows(file)) {
            if (match.test(row)) {
                found.add(Arrays.copyOfRange(row, keys, row.length));
            }
        }
        return StubServer.rowsOrNoRecord(found);
    }

    /** Ward numbers and codes are sent zero-padded ("007"): compare them by value. */
    static boolean sameNumber(String stored, String sent) {
        try {
            return Integer.parseInt(stored.trim()) == Integer.parseInt(sent.trim());
        } catch (NumberFormatException e) {
            return stored.trim().equalsIgnoreCase(sent.trim());
        }
    }

    /** Names are searched as a part of the stored name, ignoring case. */
    static boolean contains(String stored, String sent) {
        return !sent.trim().isEmpty() && stored.toLowerCase().contains(sent.trim().toLowerCase());
    }
}
