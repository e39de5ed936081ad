/*
 * Stand-in (stubs/) for the municipality's assessment and property-tax look-up services: outstanding
 * property tax, outstanding licence fees, assessment hearings, the last dates of rebate (PD and F/S
 * tax), and the building hearings u/s 400(1). Every answer is computed
 * from the data files in stubs/data and the request's parameters; a look-up that matches nothing
 * answers the plain text "No Record found", as the screens expect.
 */
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class TaxEndpoints {

    static void register() {
        StubServer.route("propertytaxdueamount/get", TaxEndpoints::propertyTaxDue);
        StubServer.route("licensefeesdue/get", TaxEndpoints::licenceFeesDue);
        StubServer.route("hearingdateav/get", request ->
                StubServer.rowsOrNoRecord(matching("assessment_hearings", 0, request.param("assNo"), 0)));
        StubServer.route("rebatedatepd/get", request -> rebateDates("PD", request));
        StubServer.route("rebatedatefs/get", request -> rebateDates("FS", request));
        StubServer.route("hearingdatebuilding/get", TaxEndpoints::buildingHearings);
    }

    /** The rows of a data file whose column `key` equals value (trimmed), from column `from` on. */
    static List<String[]> matching(String file, int key, String value, int from) throws Exception {
        List<String[]> out = new ArrayList<>();
        for (String[] row : StubServer.rows(file)) {
            if (row[key].equals(value.trim())) {
                out.add(Arrays.copyOfRange(row, from, row.length));
            }
        }
        return out;
    }

    /** [payable, interest, penalty, suspense, total]: the total is what is still owed. */
    static StubServer.Reply propertyTaxDue(StubServer.Request request) throws Exception {
        List<String[]> out = new ArrayList<>();
        for (String[] due : matching("property_tax_dues", 0, request.param("assNo"), 1)) {
            BigDecimal total = new BigDecimal(due[0]).add(new BigDecimal(due[1])).add(new BigDecimal(due[2]))
                    .subtract(new BigDecimal(due[3]));
            out.add(new String[]{due[0], due[1], due[2], due[3], total.setScale(2).toPlainString()});
        }
        return StubServer.rowsOrNoRecord(out);
    }

    /**
     * One row per section of the licence's demand: [demand date, financial year, demand type, last date
     * without late fine, section, section amount, total outstanding, trade name, address, owner]; the
     * total is the sum of the licence's section amounts.
     */
    static StubServer.Reply licenceFeesDue(StubServer.Request request) throws Exception {
        List<String[]> sections = matching("licence_fee_sections", 0, request.param("licNo"), 1);
        BigDecimal total = BigDecimal.ZERO;
        for (String[] section : sections) {
            total = total.add(new BigDecimal(section[5]));
        }
        List<String[]> out = new ArrayList<>();
        for (String[] s : sections) {
            out.add(new String[]{s[0], s[1], s[2], s[3], s[4], s[5], total.setScale(2).toPlainString(), s[6], s[7], s[8]});
        }
        return StubServer.rowsOrNoRecord(out);
    }

    /**
     * [bill type, share type, quarter, net amount, yyyy-MM-dd]: the assessee's bills of the quarter billed
     * in that financial year (year = its first year), with the quarter's last date of rebate.
     */
    static StubServer.Reply rebateDates(String tax, StubServer.Request request) throws Exception {
        String qtr = request.param("qtr").trim();
        int year;
        try {
            year = Integer.parseInt(request.param("year").trim());
        } catch (NumberFormatException e) {
            return StubServer.Reply.text("No Record found");
        }
        String lastDay = null;
        for (String[] day : StubServer.rows("rebate_last_days")) {
            if (day[0].equals(tax) && day[1].equals(qtr)) {
                lastDay = (year + Integer.parseInt(day[2])) + "-" + day[3];
            }
        }
        List<String[]> out = new ArrayList<>();
        for (String[] bill : StubServer.rows("rebate_bills")) {
            if (lastDay != null && bill[0].equals(tax) && bill[1].equals(request.param("assNo").trim())
                    && bill[2].equals(qtr) && year >= Integer.parseInt(bill[6])) {
                out.add(new String[]{bill[3], bill[4], qtr, bill[5], lastDay});
            }
        }
        return StubServer.rowsOrNoRecord(out);
    }

    /** The hearings whose date (column 8, dd/MM/yyyy) lies from fromDate to toDate, both included. */
    static StubServer.Reply buildingHearings(StubServer.Request request) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        format.setLenient(false);
        Date from, to;
        try {
            from = format.parse(request.param("fromDate").trim());
            to = format.parse(request.param("toDate").trim());
        } catch (ParseException e) {
            return StubServer.Reply.text("No Record found");
        }
        List<String[]> out = new ArrayList<>();
        for (String[] hearing : StubServer.rows("building_hearings")) {
            Date day = format.parse(hearing[7]);
            if (!day.before(from) && !day.after(to)) {
                out.add(hearing);
            }
        }
        return StubServer.rowsOrNoRecord(out);
    }
}
