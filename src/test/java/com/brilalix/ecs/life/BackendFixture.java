package com.brilalix.ecs.life;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.brilalix.sail.appsupport.AppHelper;
import com.brilalix.sail.config.AppConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Test setup for the app part: the back-end stand-in on 127.0.0.1 and the app pointed at it. */
public final class BackendFixture {
    private BackendFixture() {
    }

    /** Starts the stand-in and points the app's API host setting at it (before the network stack loads). */
    public static BackendServer start() throws Exception {
        BackendServer server = BackendServer.start(0);
        AppConfig.apiHost = server.baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.INSTANCE.init(app, false, "test");
        // the device is online: its active network declares internet access
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        return server;
    }

    /** The device loses its internet access. */
    public static void offline() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
    }

    /** A plain form POST to the stand-in, as another client (e.g. the web page) would send it. */
    public static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The string value of a JSON member in a flat response text. */
    public static String member(String json, String name) {
        int at = json.indexOf("\"" + name + "\":\"");
        if (at < 0) return null;
        int from = at + name.length() + 4;
        return json.substring(from, json.indexOf('"', from));
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
