package com.brilalix.sail.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brilalix.sail.feature.offline.chain.ChainException;
import com.brilalix.sail.feature.offline.chain.ChainNode;
import com.brilalix.sail.feature.offline.chain.OfflinePackageUnzipNode;
import com.brilalix.sail.feature.offline.chain.net.MetaData;
import com.brilalix.sail.feature.offline.chain.net.ModuleMetaData;
import com.brilalix.sail.feature.offline.manager.UpdateOfflineManager;
import com.brilalix.sail.model.DownloadResult;
import com.brilalix.sail.offline.VersionFileLocator;
import com.brilalix.sail.offline.VersionRegistry;
import com.brilalix.sail.pkginfo.PlaceholderModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A downloaded offline package is unpacked over the installed files and installed as the new version. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePackageTest {
    static File zip(File dir, String name, String... entries) throws Exception {
        File file = new File(dir, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    /**
     * Pages that are open block an install. A new process counts none; earlier test classes (other
     * screens' pages too) leave theirs counted in the web view factory, so start a fresh one.
     */
    static void closeAllPages() throws Exception {
        WebSdk.closeAll();
        java.lang.reflect.Field factory = com.brilalix.sail.feature.container.SailWebViewFactory.class.getDeclaredField("instance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    static String[] install(String group, String module, int version, File archive) {
        DownloadResult result = new DownloadResult();
        result.appId = group;
        result.packageId = module;
        result.version = version;
        result.files = Collections.singletonList(archive);
        String[] outcome = new String[1];
        new OfflinePackageUnzipNode(new ChainNode.OnChainNodeCallBack() {
            @Override
            public void onSuccess(PlaceholderModel model) {
                outcome[0] = "ok";
            }

            @Override
            public void onError(ChainException exception) {
                outcome[0] = "error " + exception.message;
            }
        }).process(result);
        return outcome;
    }

    @Test
    public void packagesInstallAndLaterOnesMergeOverTheInstalledFiles() throws Exception {
        android.app.Application app = WebSdk.start();
        closeAllPages();
        File work = Files.createTempDirectory("pkg").toFile();

        assertEquals("ok", install("shop", "cart", 2, zip(work, "v2.zip", "index.html", "<html>v2</html>", "css/a.css", "a{}"))[0]);
        assertEquals(2, VersionRegistry.getInstance().getInstalledVersion("shop", "cart").version);
        File installed = VersionFileLocator.getInstance().getInstalledInfoFile("shop", "cart");
        assertEquals("<html>v2</html>", new String(Files.readAllBytes(new File(installed, "index.html").toPath()), StandardCharsets.UTF_8));

        assertEquals("ok", install("shop", "cart", 3, zip(work, "v3.zip", "index.html", "<html>v3</html>"))[0]);
        assertEquals(3, VersionRegistry.getInstance().getInstalledVersion("shop", "cart").version);
        assertEquals("<html>v3</html>", new String(Files.readAllBytes(new File(installed, "index.html").toPath()), StandardCharsets.UTF_8));
        assertTrue("files the new package lacks stay", new File(installed, "css/a.css").exists());
    }

    @Test
    public void aPackageDownloadedFromThePackageServerInstalls() throws Exception {
        WebSdk.start();
        closeAllPages();
        try (stubserver.BackendServer server = stubserver.BackendServer.start(0)) {
            stubserver.OfflinePackageApi packages = new stubserver.OfflinePackageApi(server);
            packages.put("bank", "card", "index.html", "<html>card</html>");
            java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
            String[] path = new String[1];
            com.brilalix.sail.feature.offline.manager.DownloadManager.getInstance().download(server.baseUrl() + "offline/bank/card.zip",
                    new com.brilalix.sail.feature.offline.manager.DownloadManager.DownloadCallback() {
                        @Override
                        public void onSuccess(String url, String file) {
                            path[0] = file;
                            done.countDown();
                        }

                        @Override
                        public void onFailure(String url, Exception e) {
                            path[0] = "failed " + e;
                            done.countDown();
                        }
                    });
            assertTrue(done.await(20, java.util.concurrent.TimeUnit.SECONDS));
            assertEquals("ok", install("bank", "card", 1, new File(path[0]))[0]);
            File installed = VersionFileLocator.getInstance().getInstalledInfoFile("bank", "card");
            assertEquals("<html>card</html>", new String(Files.readAllBytes(new File(installed, "index.html").toPath()), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aModuleUpdateWithNoUsableFileFailsEveryRequest() {
        WebSdk.start();
        ModuleMetaData module = new ModuleMetaData();
        module.moduleName = "card";
        module.moduleId = "home";
        MetaData file = new MetaData();
        file.fileName = "index.zip";
        file.version = 1;
        module.files = Collections.singletonList(file);
        List<String> failed = new ArrayList<>();
        UpdateOfflineManager.UpdateCallback callback = new UpdateOfflineManager.UpdateCallback() {
            @Override public void onSuccess(String moduleName, String moduleId) { }
            @Override public void onFailure(String moduleName, String moduleId, Exception e) { failed.add(moduleId); }
        };
        // The second request starts again: the first one's callbacks were found and cleared.
        UpdateOfflineManager.getInstance().downloadModule(module, null, callback);
        UpdateOfflineManager.getInstance().downloadModule(module, null, callback);
        assertEquals(Arrays.asList("home", "home"), failed);
    }

    @Test
    public void aDownloadedPackageFileIsReadBackWhole() throws Exception {
        File file = Files.createTempFile("pkg", ".bin").toFile();
        Files.write(file.toPath(), "<html>card</html>".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(Files.readAllBytes(file.toPath()), com.brilalix.sail.offline.FileUtils.readBytes(file));
    }

    @Test
    public void anArchiveThatIsNoPackageFailsAndInstallsNothing() throws Exception {
        WebSdk.start();
        File bad = Files.createTempFile("bad", ".zip").toFile();
        Files.write(bad.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        String outcome = install("shop", "broken", 1, bad)[0];
        assertTrue(outcome, outcome.startsWith("error"));
        assertNull(VersionRegistry.getInstance().getInstalledVersion("shop", "broken"));
    }
}
