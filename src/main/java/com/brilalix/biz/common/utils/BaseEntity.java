package com.brilalix.biz.common.utils;

import com.brilalix.sail.jvm.Preconditions;

import java.io.Serializable;

import decoder.StringDecoder;

/**
 * The base class describing the data structure of the API return result.
 */
public class BaseEntity implements Serializable {

    private String returncode = StringDecoder.decode(19581);

    /**
     * The message starts out equal to the initial code, so a response that never sets a message
     * reports the code value as its message.
     */
    private String returnmsg = returncode;

    /**
     * Business status code
     */
    public final String getReturncode() {
        return returncode;
    }

    /**
     * Service status description
     */
    public final String getReturnmsg() {
        return returnmsg;
    }

    /**
     * Whether the transaction is successful. True:success false:fail
     */
    public final boolean isBusinessOk() {
            // Only an exact match of the stored code with this constant counts as success; any
            // other code, including the initial one unless it is equal, is a failure.
            return Preconditions.areEqual(StringDecoder.decode(19582), returncode);
    }

    /**
     * Set return code
     *
     * @param returncode The returnCode to set.
     */
    public final void setReturncode(String returncode) {
            Preconditions.checkNotNullParameter(returncode, StringDecoder.decode(19583));

            this.returncode = returncode;
    }

    /**
     * Set return message
     *
     * @param returnmsg The returnMessage to set.
     */
    public final void setReturnmsg(String returnmsg) {
            Preconditions.checkNotNullParameter(returnmsg, StringDecoder.decode(19584));

            this.returnmsg = returnmsg;
    }
}
