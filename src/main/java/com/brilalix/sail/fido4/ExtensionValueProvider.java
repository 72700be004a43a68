/*
 * Copies a policy JSON from the extension configuration into SecurePreferences, where
 * AuthenticationTask later reads it as the accepted criteria. The value is stored only if Gson can
 * parse it as MatchCriteria[][]. A missing value leaves any stored one unchanged, and no bundle is
 * ever returned.
 */
package com.brilalix.sail.fido4;

import android.os.Bundle;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.attest.ExtensionManager;
import com.brilalix.sail.attest.ExtensionProvider;
import com.brilalix.sail.id.OperationState;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.google.gson.Gson;

import static com.brilalix.sail.logging.Logger2.logError;
import static com.brilalix.sail.logging.Logger2.stackTraceToString;
import static strings.StringDecoder.decode;

public class ExtensionValueProvider implements ExtensionProvider
{
	public ExtensionManager extensionManager = ConfigHolder.getStore();

    @Override
    public Bundle provide(final OperationState operationState)
    {
       // This initial value appears in the error message if the configuration lookup itself
       // throws.
       String tempValue = decode(8971);
       try
       {
           final String configKey = decode(8972);
           tempValue = extensionManager.getValue(configKey, null);
           if(tempValue != null)
           {
               // parsing validates the value before it is stored
               Gson gson = new Gson();
               MatchCriteria[][] extValue =  gson.fromJson(tempValue, MatchCriteria[][].class);
               SecurePreferences.putValue(tempValue);
           }
       }
       catch (final Exception e)
       {
           // Any lookup, parse, encryption or storage failure becomes an ExtensionException whose
           // message includes the raw value.
           String errorMsg = decode(8973) + e.getMessage() + decode(8974) + tempValue;
           logError(errorMsg);
           logError(stackTraceToString(e));
           throw new com.qualevik.fido.client.sdk.failure.ExtensionException(errorMsg, e);
       }

       return null;
    }
}
