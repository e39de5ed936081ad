/*
 * Stand-in endpoints for the waiver scheme and the e-payment portals (stubs/server).
 * - waiverSearch/get1 and waiverSearch/post: the Waiver Scheme 2020 cases of stubs/data/waiver-cases.tsv;
 *   applications are kept in memory and show up in later searches.
 * - The three payment portal pages: a plain stand-in for the billing service. It takes no payment and
 *   answers every transaction of stubs/data/payment-transactions.tsv as unpaid.
 * - EpaymentPrintCommonAction.do: a small PDF receipt of a paid transaction. Only tests record a
 *   transaction as paid, by adding its id to paid-transactions.tsv in the server's state folder.
 */
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PaymentEndpoints {

    /** In the server's state folder; nothing in the server writes this file. */
    static Path paidFile() {
        return StubServer.stateDir.resolve("paid-transactions.tsv");
    }

    /** Waiver applications by assessee no: {WAN_NO, application date}. */
    static final Map<String, String[]> APPLICATIONS = new LinkedHashMap<>();

    static void register() {
        StubServer.route("waiverSearch/get1", request -> {
            String[] found = waiverCase(request.param("assNo"), request.param("mobNo"));
            return found == null ? StubServer.Reply.text("No Record found") : StubServer.Reply.json(details(found));
        });
        StubServer.route("waiverSearch/post", request -> {
            String[] found = waiverCase(request.param("assesseeNo"), request.param("MOB_NO"));
            if (found == null) {
                return StubServer.Reply.error(404, "No waiver case for assessee " + request.param("assesseeNo"));
            }
            String msg = "Application already submitted";
            synchronized (APPLICATIONS) {
                if (!APPLICATIONS.containsKey(found[0])) {
                    String number = String.format("WV/2020/%06d", APPLICATIONS.size() + 1);
                    APPLICATIONS.put(found[0], new String[]{number, LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))});
                    msg = "Application submitted successfully";
                }
                return StubServer.Reply.json("{\"MSG\":" + StubServer.quote(msg) + ",\"WAN_NO\":" + StubServer.quote(APPLICATIONS.get(found[0])[0]) + "}");
            }
        });
        for (String page : new String[]{"AssesmentLoiWaiverPaymentMobile.jsp", "KMCPortalDrainagePaymentMobile.jsp", "LicenseDemandPaymentMobile.jsp"}) {
            StubServer.route(page, PaymentEndpoints::portalPage);
        }
        StubServer.route("EpaymentPrintCommonAction.do", request -> {
            String[] txn = transaction(request);
            if (!request.param("passedParam").equals("printReceipt") || txn == null || !paid(txn[0])) {
                return StubServer.Reply.error(404, "No paid transaction " + request.param("txnId"));
            }
            return StubServer.Reply.bytes("application/pdf", receipt(txn));
        });
    }

    static String[] waiverCase(String assNo, String mobNo) throws Exception {
        for (String[] row : StubServer.rows("waiver-cases")) {
            if (row[0].equals(assNo) && row[1].equals(mobNo)) {
                return row;
            }
        }
        return null;
    }

    static String details(String[] c) {
        String[] applied;
        synchronized (APPLICATIONS) {
            applied = APPLICATIONS.getOrDefault(c[0], new String[]{"", ""});
        }
        return "{\"WavierDetails\":{\"ASMT_ASSNO\":" + StubServer.quote(c[0]) + ",\"ASMT_APPLN_NO\":" + StubServer.quote(applied[0])
                + ",\"APPLICATIONDATE\":" + StubServer.quote(applied[1]) + ",\"OWNER\":" + StubServer.quote(c[2])
                + ",\"ward\":" + StubServer.quote(c[3]) + ",\"ADDRESS\":" + StubServer.quote(c[4]) + ",\"PREMISES\":" + StubServer.quote(c[5])
                + ",\"WAIVERDUEDATE\":" + StubServer.quote(c[6]) + ",\"APPROVEDATE\":\"\",\"PAYMENT_DETAILS\":{\"totalAmt\":" + StubServer.quote(c[7])
                + ",\"totalInterest\":" + StubServer.quote(c[8]) + ",\"totalPenalty\":" + StubServer.quote(c[9])
                + ",\"totalSuspense\":" + StubServer.quote(c[10]) + ",\"totalPayable\":" + StubServer.quote(c[11])
                + ",\"mobileNo\":" + StubServer.quote(c[1]) + ",\"totalAmtWithPenaltyWaived\":" + StubServer.quote(c[12]) + "}}}";
    }

    /** The transaction named by txnId on the portal (host and first path segment) the request went to. */
    static String[] transaction(StubServer.Request request) throws Exception {
        String portal = request.host + "/" + request.path.split("/")[1];
        for (String[] row : StubServer.rows("payment-transactions")) {
            if (row[0].equals(request.param("txnId")) && row[1].equalsIgnoreCase(portal)) {
                return row;
            }
        }
        return null;
    }

    static boolean paid(String txnId) throws Exception {
        Path paid = paidFile();
        return Files.exists(paid) && Files.readAllLines(paid, StandardCharsets.UTF_8).stream().anyMatch(line -> line.trim().equals(txnId));
    }

    /** The portal's page: a form asking for a transaction id, and the (always unpaid) state of the one asked for. */
    static StubServer.Reply portalPage(StubServer.Request request) throws Exception {
        StringBuilder html = new StringBuilder("<html><body><h3>Payment portal (stand-in)</h3>"
                + "<p>This stand-in for the payment gateway takes no payment.</p>"
                + "<form method=\"get\">Transaction id <input name=\"txnId\"/> <input type=\"submit\" value=\"Check\"/></form>");
        if (!request.param("txnId").isEmpty()) {
            String[] txn = transaction(request);
            html.append("<p>").append(txn == null ? "No such transaction on this portal."
                    : escape(txn[0] + ": " + txn[3] + ", Rs. " + txn[4] + " by " + txn[2] + ": UNPAID")).append("</p>");
        }
        return StubServer.Reply.bytes("text/html; charset=UTF-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A one-page PDF listing the transaction. */
    static byte[] receipt(String[] txn) {
        String[] lines = {"KMC e-Payment Receipt", "Transaction id: " + txn[0], "Paid by: " + txn[2], "For: " + txn[3],
                "Amount: Rs. " + txn[4], "Date: " + txn[5], "Status: PAID"};
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 30 260 Td 16 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        }
        text.append(" ET");
        String[] objects = {
                "<</Type/Catalog/Pages 2 0 R>>",
                "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 420 300]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
