/*
 * Lazily created singleton that reads NetAuthConfigureProvider once, both to decide whether auth
 * interception is on and to instantiate the configured IServerAuthAction class. It also holds an
 * optional interceptor and an optional login callback that callers register and remove.
 * handleNetworkData and login forward to these, and answer with a null response or a failure when
 * none is set.
 */
package com.brilalix.sail.feature.container.intercept.token;

import com.brilalix.sail.export.provider.NetAuthConfigureProvider;
import com.brilalix.sail.export.provider.SailProviders;
import com.brilalix.sail.feature.container.intercept.provider.INetDataCallback;
import com.brilalix.sail.feature.container.intercept.provider.NetRequest;
import com.brilalix.sail.feature.container.intercept.provider.NetResponse;
import com.brilalix.sail.feature.container.intercept.token.callback.INetInterceptor;
import com.brilalix.sail.feature.container.intercept.token.callback.INetLoginCallback;
import com.brilalix.sail.feature.container.intercept.token.callback.LoginResult;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.util.Logger2;

import strings.StringDecoder;

public class NetTokenManager {

    private static final String TAG = null;
    private static volatile NetTokenManager instance;
    private INetLoginCallback iNetLoginCallback;
    private IServerAuthAction iServerAuthAction;
    private INetInterceptor iNetInterceptor;
    private boolean intercept = false;

    /**
     * Field initializers run before the constructor body, so the constructor can already test this
     * provider.
     */
    private NetAuthConfigureProvider netAuthConfigureProvider = SailProviders.getInstance().getProvider(NetAuthConfigureProvider.class);

    // registers this class with the string decoder
    static {
        StringDecoder.loadStrings(NetTokenManager.class, 320);
    }

    private NetTokenManager() {
        // Interception is on only when a provider exists and its openAuth returns true; otherwise
        // it stays false.
        intercept = netAuthConfigureProvider != null && netAuthConfigureProvider.openAuth();
        if (intercept) {
            Logger.i(StringDecoder.decode(2888));
        }
        if (netAuthConfigureProvider != null) {
            try {
                // The value from authExecutor is instantiated with newInstance. Any exception, a
                // failed cast included, is only logged and leaves iServerAuthAction null, so
                // getAuthActionExecutor can return null.
                iServerAuthAction = (IServerAuthAction) netAuthConfigureProvider.authExecutor().newInstance();
            } catch (Exception e) {
                Logger2.logDebug(StringDecoder.decode(2889), StringDecoder.decode(2890));
            }
        }


    }

    public static NetTokenManager getInstance() {

        // Double-checked locking on the volatile field: the outer check skips the lock once the
        // instance exists, and the inner check stops two racing threads from both constructing it.
        if (instance == null) {
            synchronized (NetTokenManager.class) {
                if (instance == null) {
                    instance = new NetTokenManager();
                }
            }
        }
        return instance;
    }

    public IServerAuthAction getAuthActionExecutor() {
        return iServerAuthAction;
    }

    public NetAuthConfigureProvider getNetAuthConfigureProvider() {
        return netAuthConfigureProvider;
    }

    public void handleNetworkData(IServerAuthAction authAction, String refreshTokenUrl, NetRequest originalRequest, NetResponse originalResponse, INetDataCallback dataSenderCallback) {
        // With no interceptor registered the callback still fires, with a null response, so the
        // caller always gets an answer.
        if (iNetInterceptor == null) {
            dataSenderCallback.onNewResponse(null);
            return;
        }
        iNetInterceptor.handleNetworkData(authAction, refreshTokenUrl, originalRequest, originalResponse, dataSenderCallback);
    }

    public boolean isIntercept() {
        return intercept;
    }

    public void login(IServerAuthAction mAuthExecutor, NetResponse originalResponse, LoginResult loginResult) {
        // Without a registered login callback, the result fails at once with a decoded message.
        if (this.iNetLoginCallback == null) {
            loginResult.onFailed(StringDecoder.decode(2891));
            return;
        }
        this.iNetLoginCallback.login(mAuthExecutor, originalResponse, loginResult);
    }

    public void removeNetInterceptor() {
        iNetInterceptor = null;
    }

    public void removeNetLoginCallback() {
        iNetLoginCallback = null;
    }

    public void setNetInterceptor(INetInterceptor iNetInterceptor) {
        this.iNetInterceptor = iNetInterceptor;
    }

    public void setNetLoginCallback(INetLoginCallback iNetLoginCallback) {
        this.iNetLoginCallback = iNetLoginCallback;
    }
}
