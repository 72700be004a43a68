package com.brilalix.sail.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;

import com.brilalix.ecs.life.GlideInitTask;
import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.appsupport.AppHelper;
import com.brilalix.sail.base.ui.RecyclingImageView;
import com.brilalix.sail.cache.ConfigCache;
import com.brilalix.sail.common.imagecache.RequestInfo;
import com.brilalix.sail.common.language.SailLanguageEnum;
import com.brilalix.sail.common.imagecache.SailImageManager;
import com.brilalix.sail.export.SailHybridConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoadingTest {

    private static String pngBase64() {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The SDK context the image manager reads (as SailHybrid.preInit sets it). */
    private static Application sdk() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setApplication(app);
        AppContext.setConfig(new SailHybridConfig.Builder().setEnv(SailHybridConfig.EnvType.UAT)
                .setAppCode("imagetest").setAppVersion("1.0").setLanguage(SailLanguageEnum.EN_US).setFontScale("1").build());
        return app;
    }

    @Test
    public void titleBarImageIsCachedUnderItsName() throws Exception {
        Application app = sdk();
        RecyclingImageView first = new RecyclingImageView(app);
        SailImageManager.getInstance().load(new RequestInfo.Builder().setResName("infra_logo")
                .setBase64(pngBase64()).setTargetView(first).setLocalOnly(false).build());
        Bitmap shown = ((BitmapDrawable) first.getDrawable()).getBitmap();
        assertEquals(4, shown.getWidth());

        // the decoded image is kept in the SDK's image cache under the request's name, and the
        // view is let go of its finished request
        assertSame(shown, ConfigCache.getInstance().getBitmap("infra_logo"));
        assertEquals(null, first.getRequestInfo());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void undecodableImageFallsBackToTheDefault() {
        Application app = sdk();
        RecyclingImageView view = new RecyclingImageView(app);
        SailImageManager.getInstance().load(new RequestInfo.Builder().setResName("infra_broken")
                .setBase64(Base64.encodeToString("not an image".getBytes(), Base64.NO_WRAP))
                .setDefaultResId(android.R.drawable.ic_delete).setTargetView(view).build());
        assertEquals(android.R.drawable.ic_delete, shadowOf(view.getDrawable()).getCreatedFromResId());
        assertEquals(null, view.getRequestInfo());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImageFromTheServerIsShownAndOneItRefusesFallsBackToTheDefault() throws Exception {
        Application app = sdk();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gone.png", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        byte[] png = Base64.decode(pngBase64(), Base64.NO_WRAP);
        server.createContext("/logo.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            RecyclingImageView shown = new RecyclingImageView(app);
            SailImageManager.getInstance().load(new RequestInfo.Builder().setResName("infra_remote")
                    .setBase64("").setResUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png")
                    .setTargetView(shown).build());
            for (int i = 0; i < 200 && shown.getRequestInfo() != null; i++) {
                Thread.sleep(50);
            }
            assertEquals(4, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

            RecyclingImageView view = new RecyclingImageView(app);
            SailImageManager.getInstance().load(new RequestInfo.Builder().setResName("infra_gone")
                    .setBase64("").setResUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/gone.png")
                    .setDefaultResId(android.R.drawable.ic_delete).setTargetView(view).build());
            for (int i = 0; i < 200 && view.getRequestInfo() != null; i++) {
                Thread.sleep(50);
            }
            assertEquals(android.R.drawable.ic_delete, shadowOf(view.getDrawable()).getCreatedFromResId());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void glideFetchesUrlsThroughTheAppsHttpClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.INSTANCE.init(app, false, "test");
        new GlideInitTask(app).execute();

        byte[] image = Base64.decode(pngBase64(), Base64.NO_WRAP);
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/banner.png", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        });
        server.start();
        try {
            GlideUrl url = new GlideUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/banner.png");
            List<ModelLoader<GlideUrl, ?>> loaders = Glide.get(app).getRegistry().getModelLoaders(url);
            assertTrue(loaders.get(0) instanceof OkHttpUrlLoader);

            Callable<File> download = () -> Glide.with(app).downloadOnly().load(url).submit().get(20, TimeUnit.SECONDS);
            File file = Executors.newSingleThreadExecutor().submit(download).get(30, TimeUnit.SECONDS);
            assertNotNull(file);
            assertArrayEquals(image, Files.readAllBytes(file.toPath()));
            assertEquals(1, hits.get());
        } finally {
            server.stop(0);
        }
    }
}
