package com.brilalix.sail.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brilalix.sail.home.HomeFragment;
import com.brilalix.sail.home.OnlineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's web tabs: an online page and the home page of an offline module. */
@RunWith(RobolectricTestRunner.class)
public class TabPagesTest {
    static FragmentActivity show(Fragment tab, Bundle args) {
        // The app's CoreInitTask sets up AppHelper before any tab is shown.
        com.brilalix.sail.appsupport.AppHelper.INSTANCE.init(WebSdk.start(), false, "test");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void theOnlineTabLoadsItsUrlInAWebViewOfItsLayout() {
        Bundle args = new Bundle();
        args.putString(OnlineFragment.argUrl, "http://127.0.0.1:1/tab/news.html");
        OnlineFragment tab = new OnlineFragment();
        show(tab, args);
        assertEquals("http://127.0.0.1:1/tab/news.html", shadowOf(tab.webView).getLastLoadedUrl());
        assertEquals(com.brilalix.ecs.baselibrary.R.id.homeWebviewLayout, ((android.view.View) tab.webView.getParent()).getId());
    }

    @Test
    public void theHomeTabOpensItsOfflineModule() throws Exception {
        WebSdk.start();
        OfflinePackageTest.closeAllPages();
        java.io.File work = java.nio.file.Files.createTempDirectory("tab").toFile();
        OfflinePackageTest.install("wealth", "home", 3, OfflinePackageTest.zip(work, "home.zip", "index.html", "<html>home</html>"));
        // The config screen's online URL left empty, so the tab uses its offline module.
        com.brilalix.sail.appsupport.AppHelper.INSTANCE.init(WebSdk.start(), false, "test");
        com.brilalix.sail.appsupport.StorageHolder.INSTANCE.getStorage().put(com.brilalix.sail.config.AppConfig.instance.getSigningKey(), "");
        Bundle args = new Bundle();
        args.putString(HomeFragment.argPageName, "wealth");
        args.putString(HomeFragment.argPageUrl, "home");
        args.putString(HomeFragment.argPageVersion, "3");
        HomeFragment tab = new HomeFragment();
        show(tab, args);
        shadowOf(Looper.getMainLooper()).idle();
        // The page comes from the installed files of the module the tab names.
        String installed = com.brilalix.sail.offline.VersionFileLocator.getInstance().getInstalledInfoFile("wealth", "home").getPath();
        String loaded = shadowOf(tab.webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains(installed));
    }
}
