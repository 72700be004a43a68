/*
 * Stand-in back end (test scope): the pre-login home data, enquiry/mis01/{promobanner,impnews,
 * funcontrol}, kept as lists that a test or tester fills; answers are ordered by sort number
 * (numerically) and carry only what is live. Banner pictures are drawn here (img/banner).
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class PreLoginApi {
    private static final class Entry {
        final String id;
        final int sortNo;
        final String title;
        final String url;
        boolean live = true;

        Entry(String id, int sortNo, String title, String url) {
            this.id = id;
            this.sortNo = sortNo;
            this.title = title;
            this.url = url;
        }
    }

    private final List<Entry> banners = new CopyOnWriteArrayList<>();
    private final List<Entry> notices = new CopyOnWriteArrayList<>();
    private final Map<String, Boolean> functions = new LinkedHashMap<>();

    PreLoginApi(BackendServer server) {
        server.route("enquiry/mis01/promobanner", this::banners);
        server.route("enquiry/mis01/impnews", this::notices);
        server.route("enquiry/mis01/funcontrol", this::functions);
        server.route("img/banner", this::bannerImage);
    }

    public String addBanner(int sortNo, String title, String url) {
        String id = "b" + (banners.size() + 1);
        banners.add(new Entry(id, sortNo, title, url));
        return id;
    }

    public String addNotice(int sortNo, String title, String url) {
        String id = "n" + (notices.size() + 1);
        notices.add(new Entry(id, sortNo, title, url));
        return id;
    }

    public void withdraw(String id) {
        for (Entry e : banners) if (e.id.equals(id)) e.live = false;
        for (Entry e : notices) if (e.id.equals(id)) e.live = false;
    }

    public synchronized void setFunction(String functionId, boolean on) {
        functions.put(functionId, on);
    }

    private static List<Entry> live(List<Entry> list) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : list) if (e.live) out.add(e);
        out.sort(Comparator.comparingInt(e -> e.sortNo));
        return out;
    }

    private void banners(BackendServer.Call call) throws IOException {
        List<Object> record = new ArrayList<>();
        for (Entry e : live(banners)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", e.id);
            item.put("sortno", String.valueOf(e.sortNo));
            item.put("imageurl", call.baseUrl() + "img/banner?id=" + e.id);
            item.put("url", e.url);
            item.put("value1", e.title);
            item.put("value2", "");
            item.put("value3", "");
            record.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("record", record);
        call.ok(body);
    }

    private void notices(BackendServer.Call call) throws IOException {
        List<Object> record = new ArrayList<>();
        for (Entry e : live(notices)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("value1", e.title);
            item.put("id", e.id);
            item.put("url", e.url);
            record.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("record", record);
        call.ok(body);
    }

    private synchronized void functions(BackendServer.Call call) throws IOException {
        List<Object> record = new ArrayList<>();
        int sort = 0;
        for (Map.Entry<String, Boolean> e : functions.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", e.getKey());
            item.put("sortno", String.valueOf(++sort));
            item.put("value1", e.getKey());
            item.put("value2", e.getValue() ? "Y" : "N");
            record.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("record", record);
        call.ok(body);
    }

    /** A plain picture per banner: one solid colour taken from its id. */
    private void bannerImage(BackendServer.Call call) throws IOException {
        BufferedImage img = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(call.field("id").hashCode() & 0xffffff));
        g.fillRect(0, 0, 320, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        call.reply(200, "image/png", out.toByteArray());
    }
}
