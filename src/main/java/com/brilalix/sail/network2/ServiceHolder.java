/*
 * Holds lazily built API service proxies, one for each combination of interface and client setup,
 * all made by ServiceFactory. Each Lazy runs its create method on the first getValue and returns
 * the same proxy afterwards. Every getter therefore shares one instance and its one client.
 */
package com.brilalix.sail.network2;

import com.brilalix.sail.api.BankApi;
import com.brilalix.sail.api3.JsApiService;
import kotlin.Lazy;

import kotlin.LazyKt;

public final class ServiceHolder {
    public static final ServiceHolder INSTANCE = new ServiceHolder();
    /**
     * LazyKt.lazy with no mode is synchronized, so concurrent first calls still build only one
     * proxy.
     */
    public static final Lazy api = LazyKt.lazy(() -> createApi());
    public static final Lazy apiCached = LazyKt.lazy(() -> createApiCached());
    public static final Lazy apiRefresh = LazyKt.lazy(() -> createApiRefresh());
    public static final Lazy service = LazyKt.lazy(() -> createService());
    public static final Lazy serviceCached120 = LazyKt.lazy(() -> createServiceCached120());
    public static final Lazy serviceCached60 = LazyKt.lazy(() -> createServiceCached60());
    public static final Lazy serviceRefresh = LazyKt.lazy(() -> createServiceRefresh());

    public static final BankApi createApiCached() {
        // Uses the shared Retrofit's settings with a client of its own whose timeout value is 60.
        return (BankApi) ServiceFactory.INSTANCE.createWithTimeout(BankApi.class, 60L);
    }

    public static final BankApi createApiRefresh() {
        // Gets a client with the default timeout of 12 and verification skipped.
        return (BankApi) ServiceFactory.INSTANCE.createWithoutCache(BankApi.class);
    }

    public static final BankApi createApi() {
        // Uses the shared Retrofit and its default client directly.
        return (BankApi) ServiceFactory.INSTANCE.create(BankApi.class);
    }

    public static final JsApiService createServiceCached120() {
        // Same as the 60 case, but with a timeout value of 120.
        return (JsApiService) ServiceFactory.INSTANCE.createWithTimeout(JsApiService.class, 120L);
    }

    public static final JsApiService createServiceCached60() {
        return (JsApiService) ServiceFactory.INSTANCE.createWithTimeout(JsApiService.class, 60L);
    }

    public static final JsApiService createServiceRefresh() {
        return (JsApiService) ServiceFactory.INSTANCE.createWithoutCache(JsApiService.class);
    }

    public static final JsApiService createService() {
        return (JsApiService) ServiceFactory.INSTANCE.create(JsApiService.class);
    }

    public static BankApi getApi() {
        return (BankApi) api.getValue();
    }

    public static BankApi getApiCached() {
        return (BankApi) apiCached.getValue();
    }

    public static JsApiService getService() {
        return (JsApiService) service.getValue();
    }

    public static JsApiService getServiceCached120() {
        return (JsApiService) serviceCached120.getValue();
    }

    public static JsApiService getServiceCached60() {
        return (JsApiService) serviceCached60.getValue();
    }
}
