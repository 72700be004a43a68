/*
 * Stand-in back end (test scope): the FIO (soft-token) service's plain endpoints: device
 * verification, accepted authenticator sets, the device whitelist, registration info and the
 * service check. Paths are the client's hidden path strings under the base URL the app is set to.
 * Answers are computed from the request and the settings held here.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import strings.StringDecoder;

public final class FioApi {
    /** Device models the service refuses (answered with code 553). */
    public final Set<String> refusedModels = ConcurrentHashMap.newKeySet();
    /** Accepted authenticator sets, each a list of AAIDs that must all be present. */
    public final List<List<String>> acceptedAaidSets = new CopyOnWriteArrayList<>();
    /** Whitelisted device models. */
    public final Set<String> whitelist = ConcurrentHashMap.newKeySet();
    /** Registration date by FIO id or device id. */
    public final Map<String, String> registrationDates = new ConcurrentHashMap<>();

    FioApi(BackendServer server) {
        server.route(StringDecoder.decode(1144), this::verifyDevice);
        server.route(StringDecoder.decode(1137), this::acceptedAuthenticators);
        server.route(StringDecoder.decode(1143), this::acceptedAuthenticators);
        server.route(StringDecoder.decode(1128), this::deviceList);
        server.route(StringDecoder.decode(1155), this::registrationInfo);
        server.route(StringDecoder.decode(1142), call -> json(call, 200, new LinkedHashMap<>()));
        server.route(TERMS, this::terms);
    }

    /** Path of the soft token's terms document (a one-page PDF naming the requested language). */
    public static final String TERMS = "fio/terms.pdf";

    private void terms(BackendServer.Call call) throws IOException {
        String text = "Soft token terms (" + (call.field("lang").isEmpty() ? "default" : call.field("lang")) + ")";
        String stream = "BT /F1 12 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        call.reply(200, "application/pdf", pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    private void verifyDevice(BackendServer.Call call) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        String model = call.field("model");
        boolean refused = refusedModels.contains(model);
        answer.put("result", !refused);
        answer.put("code", refused ? 553 : 0);
        answer.put("message", refused ? "Device model " + model + " is not supported" : "");
        json(call, 200, answer);
    }

    private void acceptedAuthenticators(BackendServer.Call call) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("aaids", new ArrayList<>(acceptedAaidSets));
        json(call, 200, answer);
    }

    private void deviceList(BackendServer.Call call) throws IOException {
        List<Object> models = new ArrayList<>();
        for (String model : whitelist) {
            models.add(Map.of("buildModel", model));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("aosWhitelistDaonList", models);
        json(call, 200, answer);
    }

    private void registrationInfo(BackendServer.Call call) throws IOException {
        String date = registrationDates.get(call.field("fioId"));
        if (date == null) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", 404);
            error.put("message", "No registration for " + call.field("fioId"));
            json(call, 404, error);
            return;
        }
        json(call, 200, new LinkedHashMap<>(Map.of("registrationDate", date)));
    }

    private static void json(BackendServer.Call call, int status, Map<String, Object> answer) throws IOException {
        call.reply(status, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
    }
}
