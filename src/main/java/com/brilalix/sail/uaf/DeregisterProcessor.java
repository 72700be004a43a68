/*
 * Entry processor for the operation named by getOperation(). For AAIDs in the request's
 * pendingAuthenticators set, it adds one to the matched item's total and writes the item back with
 * insertItem.
 */
package com.brilalix.sail.uaf;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.id.RegistrationState;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.storage3.Item;

import strings.StringDecoder;

public class DeregisterProcessor extends AbstractEntryProcessor {

    @Override
    public String getOperation() {
        return StringDecoder.decode(3938);
    }

    @Override
    public void applyUpdate(Item item) {
        item.setTotal(item.getTotal() + 1);
        FidoSdkContext.getInstance().getKeyConfig().insertItem(item);
        Logger2.logDebug(StringDecoder.decode(3939));
    }

    @Override
    public boolean matchesEntry(String aaid, RegistrationState request) {
        // RegistrationProcessor.bindKey adds an AAID to this set once it has confirmed the key
        // handle.
        return request.pendingAuthenticators.contains(aaid);
    }

}
