/*
 * Connects this app's native features to the Sail hybrid layer through three registration methods
 * on one shared instance. The first maps each decoded bridge name to the handler class that serves
 * it. The second registers a network-config provider whose key and request calls all go to the
 * ApiClient singleton. The third registers the providers for opening native pages and for page
 * transitions. These methods act on global registries and hold no state of their own; when they
 * run and in what order is decided by their caller.
 */
package com.brilalix.ecs.life.sail;

import com.brilalix.ecs.life.sail.jsapi.BocLOpenNativePageProvider;
import com.brilalix.ecs.life.sail.jsapi.BocLSailTransitionProvider;
import com.brilalix.ecs.life.sail.jsapi.EcsCallAppLogoutApi;
import com.brilalix.ecs.life.sail.jsapi.EcsChangeFontSizeApi;
import com.brilalix.ecs.life.sail.jsapi.EcsChangeLanguageApi;
import com.brilalix.ecs.life.sail.jsapi.EcsCheckPermissionApi;
import com.brilalix.ecs.life.sail.jsapi.EcsGoToSettingPageApi;
import com.brilalix.ecs.life.sail.jsapi.EcsLanguageJsonTextApi;
import com.brilalix.ecs.life.sail.jsapi.EcsNotifyNativeClearDataApi;
import com.brilalix.ecs.life.sail.jsapi.EcsOpenPdfApi;
import com.brilalix.ecs.life.sail.jsapi.EcsSelectAndUploadFileApi;
import com.brilalix.ecs.life.sail.jsapi.EcsSetNativeDataJsApi;
import com.brilalix.ecs.life.sail.jsapi.EcsShowNativeAlertApi;
import com.brilalix.ecs.life.sail.jsapi.EcsStartMFAFlowApi;
import com.brilalix.ecs.life.sail.jsapi.RomAppInfoJsApi;
import com.brilalix.ecs.life.sail.jsapi.RomNotifyAppJsApi;
import com.brilalix.ecs.life.sail.jsapi.RomRequestJsApi;
import com.brilalix.sail.export.SailHybrid;
import com.brilalix.sail.export.provider.ConfigNetProxyProvider;
import com.brilalix.sail.export.provider.SailProviders;
import com.brilalix.sail.export.provider.entity.ResultCallback;
import com.brilalix.sail.network.ApiClient;

import strings.StringDecoder;

import java.security.PublicKey;

public final class RegisterJsApi {

    /**
     * Single shared instance; the class keeps no fields, so this instance is only an access point
     * for the registration calls.
     */
    public static final RegisterJsApi INSTANCE = new RegisterJsApi();

    /**
     * Registers fifteen bridge handlers, each under its own decoded name. SailHybrid receives
     * classes rather than instances. To add a handler, add one line pairing a new name with a
     * class that extends the bridge handler base.
     */
    public void registerJsApis() {
        SailHybrid.registerJsApi(StringDecoder.decode(7924), RomAppInfoJsApi.class);
        SailHybrid.registerJsApi(StringDecoder.decode(7925), RomRequestJsApi.class);
        SailHybrid.registerJsApi(StringDecoder.decode(7926), RomNotifyAppJsApi.class);
        SailHybrid.registerJsApi(StringDecoder.decode(7927), EcsCallAppLogoutApi.class);
        SailHybrid.registerJsApi(StringDecoder.decode(7928), EcsChangeFontSizeApi.class);
        SailHybrid.registerJsApi(StringDecoder.decode(7929), EcsChangeLanguageApi.class);
        SailHybrid.registerJsApi(StringDecoder.decode(7930), EcsLanguageJsonTextApi.class);
        SailHybrid.registerJsApi(StringDecoder.decode(7931), EcsSetNativeDataJsApi.class);
        SailHybrid.registerJsApi(StringDecoder.decode(7932), EcsOpenPdfApi.class);
        SailHybrid.registerJsApi(StringDecoder.decode(7933), EcsShowNativeAlertApi.class);
        SailHybrid.registerJsApi(StringDecoder.decode(7934), EcsSelectAndUploadFileApi.class);
        SailHybrid.registerJsApi(StringDecoder.decode(7935), EcsCheckPermissionApi.class);
        SailHybrid.registerJsApi(StringDecoder.decode(7936), EcsGoToSettingPageApi.class);
        SailHybrid.registerJsApi(StringDecoder.decode(7937), EcsStartMFAFlowApi.class);
        SailHybrid.registerJsApi(StringDecoder.decode(7938), EcsNotifyNativeClearDataApi.class);
    }

    public void registerMetaDataProvider() {
        // Anonymous provider that delegates every call to ApiClient, so key and request behavior
        // change only there.
        SailProviders.getInstance().registerProvider(new ConfigNetProxyProvider() {
            @Override
            public String publicKeyVersion() {
                // The key name reported here and the key returned by getPublicKey below both come
                // from the same ApiClient singleton.
                return ApiClient.INSTANCE.getDefaultKeyName();
            }

            @Override
            public PublicKey getPublicKey() {
                return ApiClient.INSTANCE.loadPublicKey();
            }

            @Override
            public void requestConfig(String requestId, ResultCallback callback) {
                // A null request id is dropped without calling the callback, so the caller gets no
                // answer in that case.
                if (requestId != null) {
                    ApiClient.INSTANCE.sendRequest(requestId, callback);
                }
            }
        });
    }
    
    /**
     * register native page to open
     */
    public void registerOpenPageProviders() {
        // One provider handles page-open requests from web pages; the other supplies the global
        // transition style.
        SailProviders.getInstance().registerProvider(new BocLOpenNativePageProvider());
        SailProviders.getInstance().registerProvider(new BocLSailTransitionProvider());
    }

}
