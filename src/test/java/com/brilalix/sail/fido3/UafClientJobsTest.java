package com.brilalix.sail.fido3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.brilalix.sail.id.AuthenticatorHolder;
import com.brilalix.sail.id.AuthenticatorSession;
import com.brilalix.sail.uaf3.DiscoveryOperation;
import com.brilalix.sail.uaf3.ExcludingAuthenticatorSelector;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.brilalix.sail.vd.TlvEntry;
import com.brilalix.sail.vd.TlvInputStream;
import com.brilalix.sail.vd.TlvMap;
import com.brilalix.sail.vd.TlvParser;
import com.qualevik.fido.client.sdk.failure.UafTag;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.Version;
import com.brilalix.sail.attest.ConfigHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.brilalix.sail.storage3.Item;
import com.brilalix.sail.storage3.ItemDao;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;



/**
 * FIDO UAF client jobs through the SDK's own classes.
 */
@RunWith(RobolectricTestRunner.class)
public class UafClientJobsTest {
    private static final String AAID = "4e4e#4005";
    private static final String FACET = "android:apk-key-hash:c2lnbmF0dXJl";
    private Application app;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        FidoSdkContext.getInstance().setContext(app);
    }

    @After
    public void tearDown() {
        AuthenticatorRegistry.getInstance().clear();
        FidoSdkContext.getInstance().setInitialising(false);
        FidoSdkContext.getInstance().setHostName(null);
        FidoSdkContext.getInstance().setKeyConfig(null);
    }

    // What initialise sets up once the licence check hands on (a licence that names no authenticators)
    private void afterLicence() {
        FidoSdkContext context = FidoSdkContext.getInstance();
        context.setSupportedVersions(new Version[]{new Version(1, 1), new Version(1, 0)});
        context.setVersion(new Version(2, 5));
        context.setSessionStore(new com.brilalix.sail.authselect.AuthenticatorSelector());
        context.setInitialising(true);
        // The app's facet ID, as the SDK caches it
        context.setHostName(FACET);
    }

    @Test
    public void discoveryReportsTheClientBehindTheLicence() {
        afterLicence();
        DiscoveryData data = new DiscoveryOperation().getDiscoveryData();
        assertEquals(new Version(2, 5), data.getClientVersion());
        assertEquals(new Version(1, 1), data.getSupportedUAFVersions()[0]);
        assertEquals(0, data.getAvailableAuthenticators().length);
    }

    @Test
    public void unsupportedAuthenticatorsAreThoseTheServerDoesNotList() {
        afterLicence();
        for (String aaid : new String[]{AAID, "4e4e#4006"}) {
            Authenticator metadata = new Authenticator();
            metadata.setAaid(aaid);
            AuthenticatorRegistry.getInstance().register(new AuthenticatorSession(null, new AuthenticatorHolder(metadata)));
        }
        Authenticator[] unsupported = new ExcludingAuthenticatorSelector().getAuthenticatorsExcluding(new String[]{AAID});
        assertEquals(1, unsupported.length);
        assertEquals("4e4e#4006", unsupported[0].getAaid());
    }

    @Test
    public void registrationAssertionTlvIsReadBack() throws Exception {
        byte[] aaid = AAID.getBytes(StandardCharsets.UTF_8);
        byte[] keyId = {1, 2, 3, 4, 5, 6, 7, 8};
        ByteArrayOutputStream krd = new ByteArrayOutputStream();
        writeTag(krd, UafTag.TAG_AAID.id, aaid);
        writeTag(krd, UafTag.TAG_KEYID.id, keyId);
        ByteArrayOutputStream assertion = new ByteArrayOutputStream();
        writeTag(assertion, UafTag.TAG_UAFV1_KRD.id, krd.toByteArray());
        ByteArrayOutputStream reg = new ByteArrayOutputStream();
        writeTag(reg, UafTag.TAG_UAFV1_REG_ASSERTION.id, assertion.toByteArray());

        TlvMap map = new TlvParser().parse(new TlvInputStream(reg.toByteArray()), true);
        assertEquals(AAID, new String(((TlvEntry) map.getEntries().get(UafTag.TAG_AAID.id)).value, StandardCharsets.UTF_8));
        assertArrayEquals(keyId, ((TlvEntry) map.getEntries().get(UafTag.TAG_KEYID.id)).value);
    }

    @Test
    public void requestExtensionsAreHashedIntoTheAssertionExtension() throws Exception {
        afterLicence();
        Extension requested = new Extension();
        requested.setId("ext-id");
        requested.setData("ext-data");
        ConfigHolder.initWithExtensions(new Extension[]{requested});
        Authenticator authenticator = new Authenticator();
        authenticator.setAaid(AAID);
        authenticator.setAuthenticationAlgorithm((short) 1);

        Extension[] carried = ConfigHolder.getStore().getExtensions();
        assertEquals(1, carried.length);
        assertEquals("ext-data", carried[0].getData());
        ByteBuffer tlv = ByteBuffer.wrap(ConfigHolder.getStore().encodeExtensions(authenticator)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(UafTag.TAG_EXTENSION_NON_CRITICAL.id, tlv.getShort());
        short length = tlv.getShort();
        assertEquals(tlv.remaining(), length);
        assertEquals(UafTag.TAG_EXTENSION_ID.id, tlv.getShort());
        tlv.get(new byte[tlv.getShort()]);
        assertEquals(UafTag.TAG_EXTENSION_DATA.id, tlv.getShort());
        byte[] hash = new byte[tlv.getShort()];
        tlv.get(hash);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("ext-idext-data".getBytes(StandardCharsets.UTF_8)), hash);
    }

    @Test
    public void finalChallengeIsHashedWithTheAuthenticatorsAlgorithmDigest() throws Exception {
        // FIDO registry: 0x0B is RSASSA-PSS with SHA-512, 0x0C RSASSA PKCS#1 v1.5 with SHA-256
        Authenticator authenticator = new Authenticator();
        com.brilalix.sail.id.SdkAuthenticatorHolder holder = new com.brilalix.sail.id.SdkAuthenticatorHolder(authenticator, null);
        authenticator.setAuthenticationAlgorithm((short) 0x0B);
        assertArrayEquals(MessageDigest.getInstance("SHA-512").digest("fc".getBytes()), com.brilalix.sail.auth3.AssertionBuilder.hashChallenge(holder, "fc"));
        authenticator.setAuthenticationAlgorithm((short) 0x0C);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("fc".getBytes()), com.brilalix.sail.registration.RegistrationPayloads.hashChallenge(holder, "fc"));
    }

    private static void writeTag(ByteArrayOutputStream out, int tag, byte[] value) {
        out.write(tag & 0xff);
        out.write(tag >> 8);
        out.write(value.length & 0xff);
        out.write(value.length >> 8);
        out.write(value, 0, value.length);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void transactionImageThatIsNotAPngIsNotShownAsValid() {
        com.qualevik.fido.client.sdk.model.Transaction transaction = new com.qualevik.fido.client.sdk.model.Transaction();
        transaction.setContentType(strings.StringDecoder.decode(1169));
        transaction.setContent("bm90IGEgcG5n");
        assertEquals(false, com.qualevik.fido.client.sdk.transaction.TransactionUtils.getTransactionContent(transaction).isValid());
    }

    @Test
    public void authenticationResponseCarriesTheSessionsFinalChallenge() throws Exception {
        afterLicence();
        com.qualevik.fido.client.sdk.model.AuthenticationRequest request = new com.qualevik.fido.client.sdk.model.AuthenticationRequest();
        request.header = new com.qualevik.fido.client.sdk.model.OperationHeader();
        request.header.op = com.qualevik.fido.client.sdk.model.Operation.Auth;
        request.challenge = "AAAAAAAAAAA";
        ConfigHolder.initWithExtensions(request.header.exts);
        // The session as authentication sets it up, and the state each paged authenticator set gets
        com.brilalix.sail.id.RegistrationState session = new com.brilalix.sail.id.RegistrationState();
        session.messages = new com.qualevik.fido.client.sdk.model.AuthenticationRequest[]{request};
        session.finalChallenge = com.qualevik.fido.client.sdk.uaf.UafMessageUtils.createFinalChallenge(FACET, request.challenge, new com.google.gson.Gson());
        session.pendingOperations = new java.util.ArrayList();
        assertEquals(session.finalChallenge, new com.brilalix.sail.id.RegistrationState(session).finalChallenge);
        com.brilalix.sail.auth3.StandardAuthChoice choice = new com.brilalix.sail.auth3.StandardAuthChoice();
        choice.authRequest = session;
        com.qualevik.fido.client.sdk.model.AuthenticationResponse[] sent = new com.google.gson.Gson().fromJson(choice.buildResponseJson(), com.qualevik.fido.client.sdk.model.AuthenticationResponse[].class);
        assertEquals(session.finalChallenge, sent[0].fcParams);
    }

    @Test
    public void carrierLeavesOutACellOfAnUnlistedType() {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.telephony.TelephonyManager telephony = app.getSystemService(android.telephony.TelephonyManager.class);
        shadowOf(telephony).setAllCellInfo(java.util.Collections.singletonList(org.robolectric.shadows.CellInfoNrBuilder.newBuilder().build()));
        assertEquals(0, new com.brilalix.sail.attest.ExtendedDeviceInfoProvider().buildCarrier(telephony, true).getCellInfos().length);
    }

    // An embedded authenticator holding its key, over a key store with one record for it; writes are told to the list
    private static final byte[] KEY_ID = {1, 2, 3, 4, 5, 6, 7, 8};

    private static void embeddedKeyWithOneRecord(List<String> writes) {
        Authenticator metadata = new Authenticator();
        metadata.setAaid(AAID);
        com.qualevik.sdk.authenticator.Authenticator sdk = (com.qualevik.sdk.authenticator.Authenticator) Proxy.newProxyInstance(
                UafClientJobsTest.class.getClassLoader(), new Class<?>[]{com.qualevik.sdk.authenticator.Authenticator.class},
                (proxy, method, args) -> method.getName().equals("getType") ? com.qualevik.sdk.authenticator.Authenticator.Type.STANDARD : method.getReturnType() == boolean.class ? true : null);
        com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry provider = (com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry) Proxy.newProxyInstance(
                UafClientJobsTest.class.getClassLoader(), new Class<?>[]{com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.class},
                (proxy, method, args) -> method.getName().equals("getType") ? com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType.Embedded : null);
        AuthenticatorRegistry.getInstance().register(new AuthenticatorSession(provider, new com.brilalix.sail.id.SdkAuthenticatorHolder(metadata, sdk)));
        Item record = new Item(7);
        record.setNote(AAID);
        record.setKey(UafMessageUtils.uafEncodeKeyId(KEY_ID));
        record.setValue(FACET);
        record.setDate(new java.util.Date());
        FidoSdkContext.getInstance().setKeyConfig((ItemDao) Proxy.newProxyInstance(ItemDao.class.getClassLoader(), new Class<?>[]{ItemDao.class}, (proxy, method, args) -> {
            if (method.getName().equals("findOne")) {
                return record;
            }
            if (method.getReturnType() == Item[].class) {
                return new Item[]{record};
            }
            if (method.getName().matches("insertItem|updateItem")) {
                writes.add(method.getName() + " " + ((Item) args[0]).getId() + " total " + ((Item) args[0]).getTotal());
            } else if (method.getName().equals("setValue")) {
                writes.add("remove " + args[0] + " " + args[1]);
            }
            return method.getReturnType() == boolean.class ? true : null;
        }));
    }

    @Test
    public void keyStoreRecordsChangeInPlaceOnUseAndGoWhenARegistrationIsRefused() throws Exception {
        afterLicence();
        ConfigHolder.initWithExtensions(null);
        List<String> writes = new ArrayList<>();
        embeddedKeyWithOneRecord(writes);
        // Reenrolment counts a use on the key's own record
        new com.brilalix.sail.uaf.KeyUpdater().recordUsage(AAID, UafMessageUtils.uafEncodeKeyId(KEY_ID), FACET);
        assertEquals(Arrays.asList("updateItem 7 total 1"), writes);
        // A registration result other than 1200 removes the new key and its record
        writes.clear();
        new com.brilalix.sail.uaf4.UafClient().new ProcessResponseTask("", (short) 1498).registerAuthenticator(FACET, AAID, KEY_ID);
        assertEquals(Arrays.asList("remove " + AAID + " " + UafMessageUtils.uafEncodeKeyId(KEY_ID)), writes);
    }

    @Test
    public void anOfflineCheckLetsTheNextConnectivityBroadcastCheckAgain() {
        android.net.ConnectivityManager network = app.getSystemService(android.net.ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(null);
        com.qualevik.sdk.authenticator.time.ConnectivityChangeReceiver receiver = new com.qualevik.sdk.authenticator.time.ConnectivityChangeReceiver();
        receiver.onReceive(app, new android.content.Intent());
        shadowOf(network).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        receiver.onReceive(app, new android.content.Intent());
        assertNotNull(receiver.scheduler);
        receiver.scheduler.shutdownNow();
    }

    @Test
    public void carrierWithTheRadioOffHasNoCellInfos() {
        android.telephony.TelephonyManager telephony = app.getSystemService(android.telephony.TelephonyManager.class);
        shadowOf(telephony).setAllCellInfo(null);
        assertEquals(null, new com.brilalix.sail.attest.ExtendedDeviceInfoProvider().buildCarrier(telephony, true).getCellInfos());
    }

    @Test
    public void phoneIdentifiersTheOsWithholdsAreLeftOut() {
        // a recent OS refuses device identifiers to an app without privileged phone-state access
        shadowOf(app).grantPermissions(strings.StringDecoder.decode(20255));
        android.telephony.TelephonyManager telephony = app.getSystemService(android.telephony.TelephonyManager.class);
        shadowOf(telephony).setReadPhoneStatePermission(false);
        com.brilalix.sail.attest.ExtendedDeviceInfoProvider provider = new com.brilalix.sail.attest.ExtendedDeviceInfoProvider();
        assertEquals(null, provider.buildCarrier(telephony, false).getDeviceId());
        assertEquals(0, provider.buildCarriers().length);
    }
}
