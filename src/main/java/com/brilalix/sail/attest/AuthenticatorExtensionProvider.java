/*
 * Builds one bundle entry holding a JSON array of extension objects, one per authenticator record
 * in a registration. provide returns it only when the state is a RegistrationContext with non-null
 * operations and a stored flag parses as true; otherwise it returns null. buildExtensionsJson
 * walks operations and pendingOperations together by index and keeps only providers of the two
 * intent-interface types. For each record it fills in a 16-bit value that readAssertionVersion
 * reads from the record's base64 assertion.
 */
package com.brilalix.sail.attest;

import android.os.Bundle;
import android.util.Base64;

import com.brilalix.sail.id.AuthenticatorListHolder;
import com.brilalix.sail.id.OperationState;
import com.brilalix.sail.id.RegistrationContext;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.registration.AuthenticatorRecord;
import com.brilalix.sail.vd.TlvEntry;
import com.brilalix.sail.vd.TlvInputStream;
import com.brilalix.sail.vd.TlvMap;
import com.brilalix.sail.vd.TlvParser;
import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.model.AuthenticatorExt;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import strings.StringDecoder;

public class AuthenticatorExtensionProvider implements ExtensionProvider {

  /**
   * Configuration store taken from ConfigHolder at construction; provide reads the enabling flag
   * from it on every call.
   */
  public ExtensionManager extensionManager;

  public AuthenticatorExtensionProvider() {
    this.extensionManager = ConfigHolder.getStore();
  }

  @Override public Bundle provide(OperationState opState) {
    if (opState != null && (opState instanceof RegistrationContext)) {
      RegistrationContext regCtx = (RegistrationContext) opState;
      // Boolean.parseBoolean gives false for null or any text other than "true" in any case, so a
      // missing setting turns the extension off.
      if (regCtx.operations != null && Boolean.parseBoolean(
          extensionManager.getValue(StringDecoder.decode(19992),
              StringDecoder.decode(19993)))) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(19994),
            buildExtensionsJson(regCtx));
        return bundle;
      }
    }
    return null;
  }

  public final String buildExtensionsJson(RegistrationContext regCtx) {
    List<AuthenticatorExt> extensions = new ArrayList<>();
    // operations and pendingOperations are read at the same index i, so a matching provider at
    // position i needs a list holder at position i of pendingOperations.
    for (int i = 0; i < regCtx.operations.size(); i++) {
      com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType type = ((AuthenticatorGroup) regCtx.operations.get(i)).getProvider().getType();
      if (type == com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType.ClientWithIntentInterface
          || type == com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType.AsmWithIntentInterface) {
        List<AuthenticatorRecord> records = (List<AuthenticatorRecord>)
            ((AuthenticatorListHolder) regCtx.pendingOperations.get(i)).getItems();
        for (AuthenticatorRecord record : records) {
          AuthenticatorExt ext = new AuthenticatorExt(record.entry.getCallback().getAuthenticator().getAaid());

          ext.setPublicKeyAlgAndEncoding(readAssertionVersion(record.assertion));

          extensions.add(ext);
        }
      }
    }

    // With no matching providers or records, Gson writes an empty JSON array rather than returning
    // null.
    AuthenticatorExt[] arr = extensions.toArray(new AuthenticatorExt[extensions.size()]);
    return new Gson().toJson(arr);
  }

  public final short readAssertionVersion(AuthenticatorRegistrationAssertion assertion) {
    // The assertion text is URL-safe base64; the decoded bytes are read as TLV.
    byte[] reg = Base64.decode(assertion.assertion, Base64.URL_SAFE);

    TlvParser parser = new TlvParser();
    TlvMap map;
    TlvInputStream stream;

    stream = new TlvInputStream(reg);
    try {
      // A parse failure is logged and rethrown unchecked, which ends buildExtensionsJson for the
      // whole registration.
      map = parser.parse(stream, true);
    } catch (Exception e) {
      final String emsg = StringDecoder.decode(19995);
      Logger2.logError(emsg);
      throw new RuntimeException(emsg, e);
    }

    // Reads the entry under the assertion-info tag. For example, bytes 0x01 at offset 5 and 0x01
    // at offset 6 give 1 + 1 * 256 = 257.
    byte[] assertionInfo = ((TlvEntry) map.getEntries()
        .get(com.qualevik.fido.client.sdk.failure.UafTag.TAG_ASSERTION_INFO.id)).value;
    // little-endian 16-bit value at offset 5
    return (short) (assertionInfo[5] + assertionInfo[6] * 256);
  }
}
