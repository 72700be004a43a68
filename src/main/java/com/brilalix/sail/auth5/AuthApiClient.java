/*
 * Sends JSON requests to a server whose base address is read from default shared preferences, and
 * turns the replies into model objects or typed exceptions. Each service method names a fixed
 * endpoint path and goes through postJson or getObject. Those call post or getRequest, which open
 * a connection via openConnection; it prefixes the path with getBaseUrl and, for the matching
 * protocol, installs the socket factory from SslContextHolder. Transport failures become
 * CommunicationsException with codes 900 to 902, while non-success replies and unparsable bodies
 * become ServerError, the latter with code 903. The context given to the constructor is shared by
 * the preference lookups and the connectivity check in isEnabledFor.
 */
package com.brilalix.sail.auth5;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.google.gson.JsonSyntaxException;
import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.DeviceModelList;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.model.FioAuthenticationResponse;
import com.telletro.boc.authapp.model.FioAuthenticationResponseResponse;
import com.telletro.boc.authapp.model.FioCancelResponse;
import com.telletro.boc.authapp.model.FioCheckAuthenticatorAvailableResponse;
import com.telletro.boc.authapp.model.FioTransactionRequestResponse;
import com.telletro.boc.authapp.model.FioTransactionResponse;
import com.telletro.boc.authapp.model.FioTransactionResponseResponse;
import com.telletro.boc.authapp.model.fidoid;
import com.telletro.boc.authapp.utils.JsonStringUtils;
import com.telletro.boc.sotp.model.SoftTokenAuthenticationResponse;
import com.telletro.boc.sotp.model.SoftTokenAuthenticationResponseResponse;
import com.telletro.boc.sotp.model.SoftTokenDeviceVerifyRequest;
import com.telletro.boc.sotp.model.SoftTokenDeviceVerifyResponse;
import com.telletro.boc.sotp.model.SoftTokenLockFioIdRequestResponse;
import com.telletro.boc.sotp.model.SoftTokenLockFioIdResponse;
import com.telletro.boc.sotp.model.SoftTokenLockFioIdResponseResponse;
import com.telletro.boc.sotp.model.SoftTokenPreRegRequestResponse;
import com.telletro.boc.sotp.model.SoftTokenRegistrationInfoResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

import strings.StringDecoder;

/**
 * Implements FidoService by mapping each interface call onto one endpoint path; every call blocks
 * on network I/O on the caller's thread, so callers must not run it where blocking is disallowed.
 */
public class AuthApiClient implements FidoService {
    /**
     * Serializes request bodies and parses both success and Error bodies; it is public, so
     * replacing it changes parsing for every endpoint at once.
     */
    public JsonStringUtils jsonHelper = new JsonStringUtils();

    /**
     * Reads a stored delay as a long, falling back to 500 when nothing is stored under the key;
     * this method fixes no unit.
     */
    public static long getRetryDelay(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(StringDecoder.decode(1118), 500);
    }

    /**
     * Returns the stored server path or a built-in default; getBaseUrl does its own preference
     * lookup rather than calling this.
     */
    public static String getSavedServerPath(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(StringDecoder.decode(1119), StringDecoder.decode(1120));
    }

    /**
     * Returns the stored float scale, or 1.0 when none is stored.
     */
    public static float getSavedScale(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(StringDecoder.decode(1121), 1.0f);
    }

    /**
     * Used for preference reads and for the connectivity service, so it must be set before any
     * request or availability check.
     */
    public Context context;

    public AuthApiClient(Context context) {
        this.context = context;
    }

    /**
     * Pairs a status code with the full body text; the constructor takes the body first, so
     * callers must keep that argument order. Being a non-static inner class, each instance keeps a
     * reference to its AuthApiClient.
     */
    public class HttpResult {
        public final int statusCode;
        public final String body;

        public HttpResult(String body, int statusCode) {
            this.statusCode = statusCode;
            this.body = body;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getBody() {
            return body;
        }
    }

    public HttpResult post(String url, String data) {
        HttpURLConnection connection = null;

        try {
            // Trims the path so stray whitespace does not end up inside the URL built from the
            // base address.
            connection = openConnection(url.trim(), StringDecoder.decode(1122), true);
            OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
            out.write(data);
            // Closing the writer flushes the body before the response code is requested; without
            // it the server could receive an incomplete body.
            out.close();

            int statusCode = connection.getResponseCode();
            // Only 200 and 201 count as success. Any other code returns the error stream's text
            // instead of throwing, and that text is empty when no error stream is given.
            if (statusCode != HttpURLConnection.HTTP_CREATED && statusCode != HttpURLConnection.HTTP_OK) {
                return new HttpResult(readStream(connection.getErrorStream()), statusCode);
            }
            String responseString = readStream(connection.getInputStream());
            return new HttpResult(responseString, statusCode);

        } catch (MalformedURLException e) {
            Error error = new Error();
            error.setCode(900);
            error.setMessage(StringDecoder.decode(1125));
            throw new CommunicationsException(error);
        } catch (IOException e) {
            Error error = new Error();
            error.setCode(901);
            error.setMessage(StringDecoder.decode(1124));
            throw new CommunicationsException(error);
        } catch (GeneralSecurityException e) {
            Error error = new Error();
            error.setCode(902);
            error.setMessage(StringDecoder.decode(1123));
            throw new CommunicationsException(error);
        }finally
        {
            // Disconnect runs on every path; it is harmless after a result is built because the
            // body was already read into a string.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public Object postJson(String url, Object jsonData, Class<?> type) {
        HttpResult response;
        // Serializes the payload and posts it; transport failures propagate from post as
        // CommunicationsException and are not caught here.
        response = post(url, jsonHelper.toJson(jsonData));
        try {
            if (response.getStatusCode() == HttpURLConnection.HTTP_CREATED || response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                return jsonHelper.fromJson(response.getBody(), type);
            }
            // A non-success body is parsed as an Error and thrown as ServerError, so a 400 reply
            // carrying an Error body surfaces that error's own code rather than 903.
            Error error = jsonHelper.fromJson(response.getBody(), Error.class);
            throw new ServerError(error);
        } catch (JsonSyntaxException e) {
            Error error = new Error(903, StringDecoder.decode(1126));
            throw new ServerError(error);
        }
    }

    /**
     * Returns the whole stream as text in the charset named by the decoded constant; a null stream
     * yields an empty string.
     */
    public String readStream(InputStream inputStream) throws IOException {
        StringBuilder result = new StringBuilder();
        if (inputStream == null) {
            return result.toString();
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StringDecoder.decode(1127)));
        String line;
        // readLine strips line terminators, so lines are concatenated without separators; for
        // example "a\nb" becomes "ab". That does not change JSON meaning but alters any text that
        // depends on newlines.
        while ((line = reader.readLine()) != null) {
            result.append(line);
        }
        // Closing the reader also closes the underlying stream.
        reader.close();
        return result.toString();
    }

    /**
     * Fetches the device list with a GET and casts the parsed result; a non-success reply throws
     * ServerError rather than returning null.
     */
    public DeviceModelList getDeviceList() {
        DeviceModelList deviceModelList;
        deviceModelList = (DeviceModelList) getObject(StringDecoder.decode(1128), DeviceModelList.class);
        return deviceModelList;
    }

    @Override
    public FioTransactionRequestResponse requestFioTransaction(fidoid fidoid) {
        // Each POST endpoint follows this pattern: a fixed path, the request serialized as JSON,
        // and the reply parsed into the class passed, which must match the cast.
        return (FioTransactionRequestResponse) postJson(StringDecoder.decode(1129), fidoid, FioTransactionRequestResponse.class);
    }

    @Override
    public SoftTokenPreRegRequestResponse requestSoftTokenPreReg(fidoid fidoid) {
        return (SoftTokenPreRegRequestResponse) postJson(StringDecoder.decode(1130), fidoid, SoftTokenPreRegRequestResponse.class);
    }

    @Override
    public FioTransactionResponseResponse handleFioCancel(FioCancelResponse request) {
        return (FioTransactionResponseResponse) postJson(StringDecoder.decode(1131), request, FioTransactionResponseResponse.class);
    }

    @Override
    public SoftTokenLockFioIdResponseResponse handleSoftTokenLockFioId(SoftTokenLockFioIdResponse request) {
        return (SoftTokenLockFioIdResponseResponse) postJson(StringDecoder.decode(1132), request, SoftTokenLockFioIdResponseResponse.class);
    }

    @Override
    public String transformString(String request) {
        // The request string is serialized as a JSON string literal, and the reply must itself be
        // a JSON string to parse as String.
        return (String) postJson(StringDecoder.decode(1133), request, String.class);
    }

    @Override
    public SoftTokenAuthenticationResponseResponse handleSoftTokenAuthentication(SoftTokenAuthenticationResponse request) {
        return (SoftTokenAuthenticationResponseResponse) postJson(StringDecoder.decode(1134), request, SoftTokenAuthenticationResponseResponse.class);
    }

    @Override
    public FioTransactionResponseResponse handleFioTransaction(FioTransactionResponse request) {
        return (FioTransactionResponseResponse) postJson(StringDecoder.decode(1135), request, FioTransactionResponseResponse.class);
    }

    @Override
    public FioAuthenticationResponseResponse handleFioAuthentication(FioAuthenticationResponse request) {
        return (FioAuthenticationResponseResponse) postJson(StringDecoder.decode(1136), request, FioAuthenticationResponseResponse.class);
    }

    @Override
    public FioCheckAuthenticatorAvailableResponse checkFioAuthenticatorAvailable() {
        // Uses a GET and has the same success and error mapping as getDeviceList.
        return (FioCheckAuthenticatorAvailableResponse) getObject(StringDecoder.decode(1137), FioCheckAuthenticatorAvailableResponse.class);
    }

    @Override
    public FioTransactionRequestResponse requestFioTransactionAlt(fidoid fidoid) {
        return (FioTransactionRequestResponse) postJson(StringDecoder.decode(1138), fidoid, FioTransactionRequestResponse.class);
    }

    @Override
    public FioTransactionResponseResponse handleFioTransactionAlt(FioTransactionResponse request) {
        return (FioTransactionResponseResponse) postJson(StringDecoder.decode(1139), request, FioTransactionResponseResponse.class);
    }

    @Override
    public SoftTokenLockFioIdRequestResponse requestSoftTokenLockFioId(fidoid request) {
        return (SoftTokenLockFioIdRequestResponse) postJson(StringDecoder.decode(1140), request, SoftTokenLockFioIdRequestResponse.class);
    }

    // True only when a network is available and the endpoint answers with 200 within the given connect timeout
    @Override
    public Boolean isEnabledFor(int timeout) {
        // Checks the active network first so that no request is attempted offline;
        // isConnectedOrConnecting also accepts a network that is still coming up.
        NetworkInfo activeNetwork = (context.getSystemService(ConnectivityManager.class)).getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (isConnected) {
            try {
                // The caller's timeout governs only connecting, while reading still allows 20
                // seconds. A 201 reply counts as unavailable here, even though
                // getRequestWithTimeout treats it as success.
                if (getRequestWithTimeout(StringDecoder.decode(1142), timeout).getStatusCode() == HttpURLConnection.HTTP_OK) {
                    return true;
                } else {
                    return false;
                }
            } catch (ServerError | CommunicationsException ec) {
                return false;
            }
        }
        return false;
    }

    @Override
    public FioCheckAuthenticatorAvailableResponse checkFioAuthenticatorStatus() {
        // Returns the same reply type as checkFioAuthenticatorAvailable but fetches it from a
        // separate path.
        return (FioCheckAuthenticatorAvailableResponse) getObject(StringDecoder.decode(1143), FioCheckAuthenticatorAvailableResponse.class);
    }

    public SoftTokenDeviceVerifyResponse verifySoftTokenDevice(SoftTokenDeviceVerifyRequest request) {
        // Not part of the FidoService overrides; it uses the same POST pattern as those methods.
        return (SoftTokenDeviceVerifyResponse) postJson(StringDecoder.decode(1144), request, SoftTokenDeviceVerifyResponse.class);
    }

    public HttpURLConnection openConnection(String path, String requestMethod, boolean doOutput) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // buildUrl joins the configured base address with the path, so callers pass paths relative
        // to that base.
        URL url = new URL(buildUrl(path));
        HttpURLConnection connection;

        // Only when the protocol matches is the connection cast to HttpsURLConnection and given
        // the socket factory of the shared SSL context; other protocols keep the platform
        // defaults.
        if (url.getProtocol().equalsIgnoreCase(StringDecoder.decode(1145))) {
            connection = (HttpURLConnection) url.openConnection();
            ((HttpsURLConnection) connection).setSSLSocketFactory(
                    SslContextHolder.getInstance().getSslContext().getSocketFactory()
            );
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }

        connection.setDoOutput(doOutput);
        connection.setRequestMethod(requestMethod);
        connection.setUseCaches(false);
        // Allows 20 seconds each for connecting and for reading.
        connection.setConnectTimeout(20 * 1000);
        connection.setReadTimeout(20 * 1000);
        // Two fixed request headers are set on every connection.
        connection.setRequestProperty(StringDecoder.decode(1146), StringDecoder.decode(1147));
        connection.setRequestProperty(StringDecoder.decode(1148), StringDecoder.decode(1149));
        // Opening the link here, before the caller writes or reads, makes connection failures
        // surface as IOException from this method.
        connection.connect();
        return connection;
    }

    /**
     * Same as openConnection except that the caller picks the connect timeout. A value of 0 waits
     * indefinitely, and a negative value makes setConnectTimeout throw IllegalArgumentException;
     * the read timeout stays at 20 seconds.
     */
    public HttpURLConnection openConnectionWithTimeout(String path, String requestMethod, boolean doOutput, int timeout) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        URL url = new URL(buildUrl(path));
        HttpURLConnection connection;

        if (url.getProtocol().equalsIgnoreCase(StringDecoder.decode(1150))) {
            connection = (HttpURLConnection) url.openConnection();
            ((HttpsURLConnection) connection).setSSLSocketFactory(
                    SslContextHolder.getInstance().getSslContext().getSocketFactory()
            );
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }

        connection.setDoOutput(doOutput);
        connection.setRequestMethod(requestMethod);
        connection.setUseCaches(false);
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(20 * 1000);
        connection.setRequestProperty(StringDecoder.decode(1151), StringDecoder.decode(1152));
        connection.setRequestProperty(StringDecoder.decode(1153), StringDecoder.decode(1154));
        connection.connect();
        return connection;
    }

    public SoftTokenRegistrationInfoResponse getSoftTokenRegistrationInfo(fidoid request) {
        return (SoftTokenRegistrationInfoResponse) postJson(StringDecoder.decode(1155), request, SoftTokenRegistrationInfoResponse.class);
    }

    /**
     * GET counterpart of post: it writes no body, reads the input stream for 200 and 201 and the
     * error stream for any other code, and maps failures to the same codes 900 to 902.
     */
    public HttpResult getRequest(String url) {
        HttpURLConnection connection = null;

        try {
            connection = openConnection(url.trim(), StringDecoder.decode(1156), false);
            int responseCode = connection.getResponseCode();
            // Reading the body before returning matters, because the finally block disconnects and
            // the stream would then be unusable.
            if (responseCode == HttpURLConnection.HTTP_CREATED || responseCode == HttpURLConnection.HTTP_OK) {
                return new HttpResult(readStream(connection.getInputStream()), responseCode);
            } else {
                return new HttpResult(readStream(connection.getErrorStream()), responseCode);
            }
        } catch (MalformedURLException e) {
            Error error = new Error();
            error.setCode(900);
            error.setMessage(StringDecoder.decode(1159));
            throw new CommunicationsException(error);
        } catch (IOException e) {
            Error error = new Error();
            error.setCode(901);
            error.setMessage(StringDecoder.decode(1158));
            throw new CommunicationsException(error);
        } catch (GeneralSecurityException e) {
            Error error = new Error();
            error.setCode(902);
            error.setMessage(StringDecoder.decode(1157));
            throw new CommunicationsException(error);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Same as getRequest but passes the caller's connect timeout through; isEnabledFor uses it to
     * bound its availability probe.
     */
    public HttpResult getRequestWithTimeout(String url, int timeout) {
        HttpURLConnection connection = null;

        try {
            // A negative timeout throws IllegalArgumentException from openConnectionWithTimeout,
            // and that exception passes through none of the catches below.
            connection = openConnectionWithTimeout(url.trim(), StringDecoder.decode(1160), false, timeout);
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_CREATED || responseCode == HttpURLConnection.HTTP_OK) {
                return new HttpResult(readStream(connection.getInputStream()), responseCode);
            } else {
                return new HttpResult(readStream(connection.getErrorStream()), responseCode);
            }
        } catch (MalformedURLException e) {
            Error error = new Error();
            error.setCode(900);
            error.setMessage(StringDecoder.decode(1163));
            throw new CommunicationsException(error);
        } catch (IOException e) {
            Error error = new Error();
            error.setCode(901);
            error.setMessage(StringDecoder.decode(1162));
            throw new CommunicationsException(error);
        } catch (GeneralSecurityException e) {
            Error error = new Error();
            error.setCode(902);
            error.setMessage(StringDecoder.decode(1161));
            throw new CommunicationsException(error);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * GET counterpart of postJson, with the same handling of success, ServerError and code 903.
     */
    public Object getObject(String request, Class<?> lclass) {
        HttpResult response;
        response = getRequest(request);
        try {
            if (response.getStatusCode() == HttpURLConnection.HTTP_CREATED || response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                // Both 200 and 201 bodies are parsed into the requested class.
                return jsonHelper.fromJson(response.getBody(), lclass);
            }
            Error error = jsonHelper.fromJson(response.getBody(), Error.class);
            throw new ServerError(error);
        } catch (JsonSyntaxException e) {
            Error error = new Error(903, StringDecoder.decode(1164));
            throw new ServerError(error);
        }
    }

    /**
     * Plain concatenation: no slash is added or removed between the two parts here, so the
     * separator comes only from getBaseUrl.
     */
    public String buildUrl(String path) {
        return getBaseUrl() + path;
    }

    /**
     * Reads the base address from default shared preferences, falling back to a built-in default,
     * so it is read again on every request and a preference change takes effect on the next call.
     */
    public String getBaseUrl() {
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(
                getContext()).getString(StringDecoder.decode(1165), StringDecoder.decode(1166));

        // Unless the value already ends with the decoded suffix, a slash is appended; for example
        // a stored base "base" and path "p" yield "base/p". A path that itself starts with a slash
        // would then give two slashes.
        if (!baseUrl.endsWith(StringDecoder.decode(1167))) {
            baseUrl += "/";
        }

        return baseUrl;
    }

    public Context getContext() {
        return context;
    }
}
