/*
 * Entry processor that, for AAIDs listed in the request's finishedAuthenticators, adds one to the
 * matched item's count and stores it through insertItem.
 */
package com.brilalix.sail.uaf;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.id.RegistrationState;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.storage3.Item;

import strings.StringDecoder;

public class RegisterProcessor extends AbstractEntryProcessor {

    @Override
    public String getOperation() {
        return StringDecoder.decode(4237);
    }

    @Override
    public void applyUpdate(Item item) {
        // This changes count, whereas DeregisterProcessor and KeyUpdater change total.
        item.setCount(item.getCount() + 1);
        FidoSdkContext.getInstance().getKeyConfig().insertItem(item);
        Logger2.logDebug(StringDecoder.decode(4238));
    }

    @Override
    public boolean matchesEntry(String aaid, RegistrationState request) {
        return request.finishedAuthenticators.contains(aaid);
    }

}
