/*
 * OkHttp interceptor that refuses to send a request when NetworkUtils reports no network for the
 * application. In that case it throws NoNetWorkException with ERROR.NETWORD_ERROR instead of
 * calling proceed, so the request never goes out.
 */
package com.brilalix.sail.network2;

import com.brilalix.biz.common.base.error.ERROR;
import com.brilalix.biz.common.base.error.NoNetWorkException;
import com.brilalix.sail.appsupport.AppHelper;
import okhttp3.Interceptor;
import okhttp3.Response;
import com.brilalix.sail.jvm.Preconditions;
import com.brilalix.sail.util4.NetworkUtils;

import strings.StringDecoder;

public final class NetworkCheckInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) {
        try {
            Preconditions.checkNotNullParameter(chain, StringDecoder.decode(10481));
            if (!NetworkUtils.INSTANCE.isNetworkAvailable(AppHelper.instance.getApplication())) {
                throw new NoNetWorkException(ERROR.NETWORD_ERROR, null);
            } else {
                Response proceed = chain.proceed(chain.request());
                Preconditions.checkNotNullExpressionValue(proceed, StringDecoder.decode(10482));
                return proceed;
            }
        } catch (Throwable thrown) {
            // Every Throwable, including an IOException from proceed or the NoNetWorkException
            // above, leaves this method unchanged and unwrapped. The outer throw only satisfies
            // the compiler, since rethrow never returns.
            throw rethrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
