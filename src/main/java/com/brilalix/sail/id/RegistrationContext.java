/*
 * Registration state that carries a CallbackForwarder and a flag for whether final challenge
 * parameters were set.
 */
package com.brilalix.sail.id;

public class RegistrationContext extends OperationState {
    public CallbackForwarder forwarder;
    public boolean finalChallengeParamsSet;

    /**
     * Copies the forwarder but not finalChallengeParamsSet, so a copy starts with the flag false.
     */
    public RegistrationContext(RegistrationContext template) {
        super(template);
        this.forwarder = template.forwarder;
    }

    public RegistrationContext() {
    }
}
