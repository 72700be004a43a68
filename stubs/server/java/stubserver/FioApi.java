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
