/*
 * Stand-in back end (test scope): captcha issue (enquiry/captcha01), its image and voice, and
 * the one-time check used by login and registration.
 */
package stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class CaptchaApi {
    private static final long LIFETIME_MS = 5 * 60 * 1000;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Long> issued = new ConcurrentHashMap<>();

    CaptchaApi(BackendServer server) {
        server.route("enquiry/captcha01", this::issue);
        server.route("captcha/image", this::image);
        server.route("captcha/voice", this::voice);
    }

    private void issue(BackendServer.Call call) throws IOException {
        String capkey = UUID.randomUUID().toString();
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(capkey, code);
        issued.put(capkey, System.currentTimeMillis());
        String base = call.baseUrl() + "captcha/";
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("captchaImgUrl", base + "image?capkey=" + capkey);
        body.put("captchaVoiceEnUrl", base + "voice?lang=en&capkey=" + capkey);
        body.put("captchaVoiceTcUrl", base + "voice?lang=tc&capkey=" + capkey);
        body.put("captchaVoiceScUrl", base + "voice?lang=sc&capkey=" + capkey);
        body.put("capkey", capkey);
        call.ok(body);
    }

    /** The code behind a key, for a tester who reads the picture (or a test). */
    public String codeOf(String capkey) {
        return codes.get(capkey);
    }

    /** True once for a live key and its code; any check uses the key up. */
    public boolean check(String capkey, String value) {
        String code = capkey == null ? null : codes.remove(capkey);
        Long at = capkey == null ? null : issued.remove(capkey);
        return code != null && at != null && System.currentTimeMillis() - at < LIFETIME_MS
                && code.equalsIgnoreCase(value == null ? "" : value.trim());
    }

    private void image(BackendServer.Call call) throws IOException {
        String code = codes.get(call.field("capkey"));
        if (code == null) {
            call.reply(404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 44);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(0xffffff)));
            g.drawLine(random.nextInt(120), random.nextInt(44), random.nextInt(120), random.nextInt(44));
        }
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(0x808080)));
            g.drawString(String.valueOf(code.charAt(i)), 10 + i * 26, 32 + random.nextInt(6) - 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        call.reply(200, "image/png", out.toByteArray());
    }

    /** One tone per digit (pitch by digit value), 16-bit mono WAV. */
    private void voice(BackendServer.Call call) throws IOException {
        String code = codes.get(call.field("capkey"));
        if (code == null) {
            call.reply(404, "text/plain", new byte[0]);
            return;
        }
        int rate = 8000, perDigit = rate / 2;
        ByteBuffer pcm = ByteBuffer.allocate(code.length() * perDigit * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (char c : code.toCharArray()) {
            double freq = 400 + 80 * (c - '0');
            for (int i = 0; i < perDigit; i++) {
                double amp = i < perDigit * 3 / 4 ? 0.5 : 0;
                pcm.putShort((short) (Math.sin(2 * Math.PI * freq * i / rate) * amp * Short.MAX_VALUE));
            }
        }
        ByteBuffer wav = ByteBuffer.allocate(44 + pcm.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + pcm.capacity()).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(pcm.capacity()).put(pcm.array());
        call.reply(200, "audio/wav", wav.array());
    }
}
