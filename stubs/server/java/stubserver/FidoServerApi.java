/*
 * Stand-in FIDO UAF server (test scope; the real sign-in service can't be had). It hands out UAF
 * requests in the FIDO UAF 1.1 shapes (ReturnUAFRequest {statusCode, uafRequest, op}), each with a
 * fresh random challenge and the policy held here, keeps the registrations it accepts, and
 * checks that every response answers a challenge it issued (once) for that user and app.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FidoServerApi {
    public static final String REG_REQUEST = "fido/uaf/regRequest";
    public static final String REG_RESPONSE = "fido/uaf/regResponse";
    public static final String AUTH_REQUEST = "fido/uaf/authRequest";
    public static final String AUTH_RESPONSE = "fido/uaf/authResponse";
    public static final String DEREG_REQUEST = "fido/uaf/deregRequest";

    // UAF registry TLV tags
    static final int TAG_UAFV1_REG_ASSERTION = 0x3E01, TAG_UAFV1_AUTH_ASSERTION = 0x3E02, TAG_UAFV1_KRD = 0x3E03,
            TAG_UAFV1_SIGNED_DATA = 0x3E04, TAG_KEYID = 0x2E09, TAG_AAID = 0x2E0B;

    /** AAIDs the policy accepts for registration, one accepted set each. */
    public final List<String> acceptedAaids = new CopyOnWriteArrayList<>();
    /** Accepted registrations: user -> (aaid + "#" + keyID). */
    public final Map<String, List<String>> registrations = new ConcurrentHashMap<>();
    /** Issued, not yet answered challenges: challenge -> "op user appID". */
    private final Map<String, String> challenges = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    FidoServerApi(BackendServer server) {
        server.route(REG_REQUEST, this::regRequest);
        server.route(REG_RESPONSE, call -> response(call, "Reg"));
        server.route(AUTH_REQUEST, this::authRequest);
        server.route(AUTH_RESPONSE, call -> response(call, "Auth"));
        server.route(DEREG_REQUEST, this::deregRequest);
    }

    private JsonObject header(String op, String appId) {
        JsonObject upv = new JsonObject();
        upv.addProperty("major", 1);
        upv.addProperty("minor", 1);
        JsonObject header = new JsonObject();
        header.add("upv", upv);
        header.addProperty("op", op);
        header.addProperty("appID", appId);
        header.addProperty("serverData", b64(("server:" + System.nanoTime()).getBytes(StandardCharsets.UTF_8)));
        return header;
    }

    private String challenge(String op, String user, String appId) {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        String challenge = b64(bytes);
        challenges.put(challenge, op + " " + user + " " + appId);
        return challenge;
    }

    private void regRequest(BackendServer.Call call) throws IOException {
        String user = call.field("username");
        String appId = call.field("appID");
        JsonObject request = new JsonObject();
        request.add("header", header("Reg", appId));
        request.addProperty("challenge", challenge("Reg", user, appId));
        request.addProperty("username", user);
        JsonArray accepted = new JsonArray();
        for (String aaid : acceptedAaids) {
            accepted.add(criteriaSet(aaid, null));
        }
        JsonArray disallowed = new JsonArray();
        for (String registered : registrations.getOrDefault(user, List.of())) {
            disallowed.add(criteria(registered.split("#")[0], registered.split("#")[1]));
        }
        JsonObject policy = new JsonObject();
        policy.add("accepted", accepted);
        if (disallowed.size() > 0) policy.add("disallowed", disallowed);
        request.add("policy", policy);
        reply(call, "Reg", request);
    }

    private void authRequest(BackendServer.Call call) throws IOException {
        String user = call.field("username");
        String appId = call.field("appID");
        List<String> keys = registrations.getOrDefault(user, List.of());
        if (keys.isEmpty()) {
            status(call, 1481, "no registration for " + user);
            return;
        }
        JsonObject request = new JsonObject();
        request.add("header", header("Auth", appId));
        request.addProperty("challenge", challenge("Auth", user, appId));
        String text = call.field("transaction");
        if (!text.isEmpty()) {
            JsonObject transaction = new JsonObject();
            transaction.addProperty("contentType", "text/plain");
            transaction.addProperty("content", b64(text.getBytes(StandardCharsets.UTF_8)));
            JsonArray transactions = new JsonArray();
            transactions.add(transaction);
            request.add("transaction", transactions);
        }
        JsonArray accepted = new JsonArray();
        for (String key : keys) {
            accepted.add(criteriaSet(key.split("#")[0], key.split("#")[1]));
        }
        JsonObject policy = new JsonObject();
        policy.add("accepted", accepted);
        request.add("policy", policy);
        reply(call, "Auth", request);
    }

    private void deregRequest(BackendServer.Call call) throws IOException {
        String user = call.field("username");
        String appId = call.field("appID");
        List<String> keys = registrations.remove(user);
        JsonArray authenticators = new JsonArray();
        for (String key : keys == null ? List.<String>of() : keys) {
            JsonObject entry = new JsonObject();
            entry.addProperty("aaid", key.split("#")[0]);
            entry.addProperty("keyID", key.split("#")[1]);
            authenticators.add(entry);
        }
        JsonObject request = new JsonObject();
        request.add("header", header("Dereg", appId));
        request.add("authenticators", authenticators);
        reply(call, "Dereg", request);
    }

    // Checks the final challenge and the assertions of a Reg or Auth response
    private void response(BackendServer.Call call, String op) throws IOException {
        JsonArray messages = JsonParser.parseString(call.body).getAsJsonArray();
        JsonObject message = messages.get(0).getAsJsonObject();
        JsonObject fcParams = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(message.get("fcParams").getAsString()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String issued = challenges.remove(fcParams.get("challenge").getAsString());
        String appId = message.getAsJsonObject("header").get("appID").getAsString();
        if (issued == null || !issued.startsWith(op + " ") || !issued.endsWith(" " + appId)) {
            status(call, 1498, "challenge not issued by this server");
            return;
        }
        String user = issued.substring(op.length() + 1, issued.length() - appId.length() - 1);
        List<String> accepted = new ArrayList<>();
        for (JsonElement element : message.getAsJsonArray("assertions")) {
            Map<Integer, byte[]> tags = new LinkedHashMap<>();
            parse(Base64.getUrlDecoder().decode(element.getAsJsonObject().get("assertion").getAsString()), tags);
            String key = new String(tags.get(TAG_AAID), StandardCharsets.UTF_8) + "#" + b64(tags.get(TAG_KEYID));
            if (op.equals("Auth") && !registrations.getOrDefault(user, List.of()).contains(key)) {
                status(call, 1491, "key not registered");
                return;
            }
            accepted.add(key);
        }
        if (op.equals("Reg")) {
            registrations.computeIfAbsent(user, u -> new CopyOnWriteArrayList<>()).addAll(accepted);
        }
        status(call, 1200, String.join(",", accepted));
    }

    // Walks a UAF TLV structure (16-bit little-endian tag and length), descending into the containers
    static void parse(byte[] data, Map<Integer, byte[]> tags) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.remaining() >= 4) {
            int tag = buffer.getShort() & 0xffff;
            int length = buffer.getShort() & 0xffff;
            byte[] value = new byte[Math.min(length, buffer.remaining())];
            buffer.get(value);
            tags.put(tag, value);
            if (tag == TAG_UAFV1_REG_ASSERTION || tag == TAG_UAFV1_AUTH_ASSERTION || tag == TAG_UAFV1_KRD || tag == TAG_UAFV1_SIGNED_DATA) {
                parse(value, tags);
            }
        }
    }

    private JsonArray criteriaSet(String aaid, String keyId) {
        JsonArray set = new JsonArray();
        set.add(criteria(aaid, keyId));
        return set;
    }

    private JsonObject criteria(String aaid, String keyId) {
        JsonObject criteria = new JsonObject();
        JsonArray aaids = new JsonArray();
        aaids.add(aaid);
        criteria.add("aaid", aaids);
        if (keyId != null) {
            JsonArray keyIds = new JsonArray();
            keyIds.add(keyId);
            criteria.add("keyIDs", keyIds);
        }
        return criteria;
    }

    private void reply(BackendServer.Call call, String op, JsonObject request) throws IOException {
        JsonArray array = new JsonArray();
        array.add(request);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("statusCode", 1200);
        body.put("uafRequest", new Gson().toJson(array));
        body.put("op", op);
        call.reply(200, "application/json", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private void status(BackendServer.Call call, int code, String description) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("statusCode", code);
        body.put("description", description);
        call.reply(code == 1200 ? 200 : 400, "application/json", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    static String b64(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }
}
