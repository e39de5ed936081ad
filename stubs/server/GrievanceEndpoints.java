/*
 * Stand-in for the municipality's grievance services (stubs/server): the complaint-type lists,
 * the three ways of registering a complaint (GET grievanceinsert, GET grievancePollutioninsert,
 * the XML POST with pictures) and the paged search. All hosts and path prefixes share one
 * complaint store, seeded from stubs/data/grievances.tsv, so a complaint registered on one host
 * is found by the search on another.
 */
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class GrievanceEndpoints {

    static final int PAGE = 20;

    /** One complaint: the fields the search shows. */
    static class Complaint {
        String no, date, name, type, details, status, remark;
    }

    static List<Complaint> store;
    static long lastNo;

    static void register() {
        StubServer.route("grievancetype/get", request -> StubServer.rowsOrNoRecord(StubServer.rows("grievance_types")));
        StubServer.route("grievancetypePollution/get",
                request -> StubServer.rowsOrNoRecord(StubServer.rows("grievance_types_pollution")));
        StubServer.route("grievanceinsert/get", request -> insert("grievance_types", request.param("name"),
                request.param("complaintType"), request.param("complaintDetails"), ""));
        StubServer.route("grievancePollutioninsert/get", request -> insert("grievance_types_pollution",
                request.param("name"), request.param("complaintType"), request.param("complaintDetails"), ""));
        StubServer.route("grievanceinsert/insertGrievanceWithImageXml", GrievanceEndpoints::insertXml);
        StubServer.route("grievancepagination/get", GrievanceEndpoints::search);
    }

    static synchronized List<Complaint> store() throws IOException {
        if (store == null) {
            store = new ArrayList<>();
            for (String[] row : StubServer.rows("grievances")) {
                Complaint c = new Complaint();
                c.no = row[0];
                c.date = row[1];
                c.name = row[2];
                c.type = row[3];
                c.details = row[4];
                c.status = row[5];
                c.remark = row[6];
                store.add(c);
                lastNo = Math.max(lastNo, Long.parseLong(c.no));
            }
        }
        return store;
    }

    static String typeName(String list, String code) throws IOException {
        for (String[] row : StubServer.rows(list)) {
            if (row[0].equals(code)) {
                return row[1];
            }
        }
        return null;
    }

    /** Stores a complaint of a type on the given list; answers [number, date] or "No Record found". */
    static StubServer.Reply insert(String list, String name, String type, String details, String photos) throws IOException {
        // the forms double each ' for the database, which stores it once
        name = name.replace("''", "'").trim();
        details = details.replace("''", "'").trim();
        if (name.isEmpty() || details.isEmpty() || typeName(list, type) == null) {
            return StubServer.Reply.text("No Record found");
        }
        Complaint c = new Complaint();
        c.date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        c.name = name;
        c.type = type;
        c.details = details;
        c.status = "P";
        c.remark = "";
        synchronized (GrievanceEndpoints.class) {
            store();
            c.no = String.valueOf(++lastNo);
            store.add(c);
        }
        System.out.println("registered complaint " + c.no + " type " + type + " by " + name + photos);
        return StubServer.Reply.json("[" + StubServer.quote(c.no) + "," + StubServer.quote(c.date) + "]");
    }

    /** The unauthorized-construction form: a <User> document, its text values URL-encoded. */
    static StubServer.Reply insertXml(StubServer.Request request) throws Exception {
        Document xml;
        try {
            xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(request.rawBody));
        } catch (Exception e) {
            return StubServer.Reply.text("No Record found");
        }
        StringBuilder photos = new StringBuilder();
        for (String slot : new String[]{"One", "Two", "Three", "Four"}) {
            String file = text(xml, "fn" + slot);
            String data = text(xml, "fd" + slot);
            if (!file.isEmpty()) {
                byte[] bytes;
                try {
                    bytes = Base64.getMimeDecoder().decode(data);
                } catch (IllegalArgumentException e) {
                    return StubServer.Reply.text("No Record found");
                }
                photos.append(photos.length() == 0 ? ", photos " : ", ").append(file).append(" (")
                        .append(bytes.length).append(" bytes)");
            }
        }
        return insert("grievance_types", decode(text(xml, "name")), text(xml, "complaintType"),
                decode(text(xml, "complaintDetails")), photos.toString());
    }

    static String text(Document xml, String tag) {
        NodeList nodes = xml.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** By number, name (part of it) and submission dates; 20 a page from startIndex (1-based). */
    static StubServer.Reply search(StubServer.Request request) throws Exception {
        String no = request.param("complaintNo").trim();
        String name = request.param("complaintName").trim().toUpperCase();
        Date from = date(request.param("fromDate"));
        Date to = date(request.param("toDate"));
        int start = request.param("startIndex").isEmpty() ? 1 : Integer.parseInt(request.param("startIndex"));
        List<Complaint> hits = new ArrayList<>();
        synchronized (GrievanceEndpoints.class) {
            for (Complaint c : store()) {
                Date on = date(c.date);
                if ((no.isEmpty() || c.no.equalsIgnoreCase(no))
                        && (name.isEmpty() || c.name.toUpperCase().contains(name))
                        && (from == null || !on.before(from)) && (to == null || !on.after(to))) {
                    hits.add(c);
                }
            }
        }
        hits.sort(Comparator.comparing((Complaint c) -> date(c.date)).thenComparing(c -> c.no).reversed());
        List<String[]> rows = new ArrayList<>();
        for (int i = start - 1; i >= 0 && i < hits.size() && rows.size() < PAGE; i++) {
            Complaint c = hits.get(i);
            String type = typeName("grievance_types", c.type);
            if (type == null) {
                type = typeName("grievance_types_pollution", c.type);
            }
            rows.add(new String[]{c.no, c.date, encode(c.name), encode(type == null ? "" : type), encode(c.details),
                    c.status, encode(c.remark), String.valueOf(hits.size())});
        }
        return StubServer.rowsOrNoRecord(rows);
    }

    static Date date(String s) {
        try {
            return s.isEmpty() ? null : new SimpleDateFormat("dd/MM/yyyy").parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad date " + s);
        }
    }

    static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
