/*
 * Stand-in back end (test scope): the app-start checks (new version, minimum OS, OS blacklist,
 * maintenance) and the root-status report. Each answer is computed from the version or OS the
 * request sends against the settings held here; unset settings give empty answers.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import strings.StringDecoder;

public final class AppCheckApi {
    /** Newest app version; older apps are offered an optional update. */
    public volatile String latestVersion;
    /** Apps older than this must update. */
    public volatile String forcedBelow;
    /** Oldest supported OS release. */
    public volatile String minOs;
    public final Set<String> blacklistedOs = ConcurrentHashMap.newKeySet();
    /** Maintenance notice; null when the service is up. */
    public volatile String maintenance;
    public final List<String> rootReports = new CopyOnWriteArrayList<>();

    AppCheckApi(BackendServer server) {
        server.route("appcheck/newVersion", this::newVersion);
        server.route("appcheck/minOsVersion", this::minOsVersion);
        server.route("appcheck/osBlackList", this::osBlackList);
        server.route("appcheck/maintenance", this::maintenance);
        server.route("appcheck/rootReport", this::rootReport);
    }

    private void newVersion(BackendServer.Call call) throws IOException {
        String version = call.field(StringDecoder.decode(19263));
        Map<String, Object> answer = new LinkedHashMap<>();
        if (forcedBelow != null && compare(version, forcedBelow) < 0) {
            answer.put("type", StringDecoder.decode(11708));
            answer.put("name", latestVersion);
            answer.put("phone", forcedBelow);
            answer.put("extra", "");
        } else if (latestVersion != null && compare(version, latestVersion) < 0) {
            answer.put("type", StringDecoder.decode(11707));
            answer.put("number", latestVersion);
            answer.put("extra", "");
        }
        json(call, answer);
    }

    private void minOsVersion(BackendServer.Call call) throws IOException {
        String os = call.field(StringDecoder.decode(19386));
        Map<String, Object> answer = new LinkedHashMap<>();
        if (minOs != null && compare(os, minOs) < 0) {
            answer.put("title", StringDecoder.decode(11839));
            answer.put("currency", StringDecoder.decode(11839));
            answer.put("subtitle", "OS " + os + " is below " + minOs);
            answer.put("amount", minOs);
        }
        json(call, answer);
    }

    private void osBlackList(BackendServer.Call call) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (blacklistedOs.contains(call.field(StringDecoder.decode(19292)))) {
            answer.put("status", StringDecoder.decode(11657));
        }
        json(call, answer);
    }

    private void maintenance(BackendServer.Call call) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        String notice = maintenance;
        if (notice != null) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("label", notice);
            answer.put("primary", item);
        }
        json(call, answer);
    }

    private void rootReport(BackendServer.Call call) throws IOException {
        rootReports.add(call.field(StringDecoder.decode(19237)));
        json(call, new LinkedHashMap<>());
    }

    private static void json(BackendServer.Call call, Map<String, Object> answer) throws IOException {
        call.reply(200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** Dotted numeric versions: "9.10" is newer than "9.9"; missing parts count as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int number(String s) {
        String digits = s.replaceAll("[^0-9].*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
