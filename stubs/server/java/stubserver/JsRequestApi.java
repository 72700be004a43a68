/*
 * Stand-in back end (test scope): the generic POST that pages send through the app's JS request
 * API (JsApiService.postRequest to any URL). Each path keeps a record: posted fields are merged
 * into it and the answer carries the whole record and how many posts it has seen.
 */
package stubserver;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class JsRequestApi {
    private final Map<String, Map<String, Object>> records = new ConcurrentHashMap<>();

    JsRequestApi(BackendServer server) {
    }

    void handle(BackendServer.Call call) throws IOException {
        if (!call.method.equals("POST")) {
            call.systemError("404", "no such resource: " + call.path);
            return;
        }
        Map<String, Object> record = records.computeIfAbsent(call.path, p -> new LinkedHashMap<>());
        Map<String, Object> body = new LinkedHashMap<>();
        synchronized (record) {
            record.putAll(call.fields);
            record.merge("_posts", 1, (a, b) -> (Integer) a + (Integer) b);
            body.put("path", call.path);
            body.put("data", new LinkedHashMap<>(record));
        }
        call.ok(body);
    }
}
