/*
 * Stand-in back end (test scope): the offline-package file server. Each module's files are kept
 * here; GET offline/<group>/<module>.zip packs the module's current files into a zip archive on
 * every request.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class OfflinePackageApi {
    private final Map<String, Map<String, String>> modules = new ConcurrentHashMap<>();

    public OfflinePackageApi(BackendServer server) {
        server.route("offline/*", this::handle);
    }

    /** Adds or replaces one file of a module. */
    public void put(String group, String module, String path, String content) {
        modules.computeIfAbsent(group + "/" + module, k -> new LinkedHashMap<>()).put(path, content);
    }

    private void handle(BackendServer.Call call) throws IOException {
        String name = call.path.substring("offline/".length());
        Map<String, String> files = name.endsWith(".zip") ? modules.get(name.substring(0, name.length() - 4)) : null;
        if (files == null) {
            call.systemError("404", "no such package: " + name);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            synchronized (files) {
                for (Map.Entry<String, String> file : files.entrySet()) {
                    zip.putNextEntry(new ZipEntry(file.getKey()));
                    zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
        }
        byte[] body = bytes.toByteArray();
        call.exchange.getResponseHeaders().set("Content-Type", "application/zip");
        call.exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = call.exchange.getResponseBody()) {
            out.write(body);
        }
        call.replied = true;
    }
}
