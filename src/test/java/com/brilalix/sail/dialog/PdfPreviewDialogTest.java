package com.brilalix.sail.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brilalix.ecs.life.agreement.bean.OpenPdfBean;
import com.brilalix.sail.dialog2.PdfPreviewDialog;
import com.brilalix.sail.loading.LoadingManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PdfPreviewDialogTest {

    @Test
    public void loaderEndsWhenTheFileArrivesBeforeTheDialogShows() throws Exception {
        byte[] pdf = "%PDF-1.4\n1 0 obj << /Type /Pages /Count 1 >> endobj\n2 0 obj << /Type /Page /Parent 1 0 R >> endobj\n%%EOF\n"
                .getBytes(StandardCharsets.ISO_8859_1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            x.sendResponseHeaders(200, pdf.length);
            x.getResponseBody().write(pdf);
            x.close();
        });
        server.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The download is done and its result posted before the dialog is shown.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                File saved = new File(activity.getCacheDir(), "terms.pdf");
                long end = System.currentTimeMillis() + 10_000;
                while ((!saved.exists() || Thread.getAllStackTraces().values().stream()
                        .anyMatch(s -> Arrays.toString(s).contains("FileDownloader"))) && System.currentTimeMillis() < end) {
                    Thread.yield();
                }
            }
        }, false);
        PdfPreviewDialog dialog = new PdfPreviewDialog();
        Bundle args = new Bundle();
        args.putSerializable(StringDecoder.decode(12795), new OpenPdfBean("http://127.0.0.1:" + server.getAddress().getPort()
                + "/terms.pdf", "Terms", "", "1", "", "", "", "", "", "", "", ""));
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        server.stop(0);

        assertEquals(View.GONE, LoadingManager.instance.setupHelper(activity).getVisibility());
    }
}
