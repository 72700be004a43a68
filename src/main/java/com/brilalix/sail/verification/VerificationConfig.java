/*
 * Holds verification settings: two long durations, an OkHttp interceptor array, a CookieJar, a
 * VerificationType and an on/off flag. Values come either from the no-argument constructor's field
 * initializers or from a Builder. A Builder's fields are copied one by one through its static
 * accessors.
 */
package com.brilalix.sail.verification;

import com.brilalix.network.config.VerificationType;
import okhttp3.Interceptor;
import okhttp3.CookieJar;

public class VerificationConfig {

    public Interceptor[] checkers;
    /**
     * These initializers apply only with the no-argument constructor, because the Builder path
     * overwrites all six fields.
     */
    public long countdownSeconds = 60;
    public boolean enabled = true;
    public long resendSeconds = 60;
    public CookieJar validator;
    public VerificationType verificationType = VerificationType.CUSTOM;

    /**
     * The marker argument is ignored; Builder.build passes null, and this delegates to the Builder
     * constructor.
     */
    public VerificationConfig(Builder builder, ConfigMarker marker) {
        this(builder);
    }

    public VerificationConfig() {
    }

    public VerificationConfig(Builder builder) {
        // Every field is copied, so anything left unset on the Builder arrives as 0, null or false
        // rather than 60, CUSTOM or true.
        this.countdownSeconds = Builder.getCountdownSeconds(builder);
        this.resendSeconds = Builder.getResendSeconds(builder);
        this.checkers = Builder.getCheckers(builder);
        this.validator = Builder.getValidator(builder);
        this.verificationType = Builder.getVerificationType(builder);
        this.enabled = Builder.isEnabled(builder);
    }

    public VerificationType getVerificationType() {
        return this.verificationType;
    }

    public long getCountdownSeconds() {
        return this.countdownSeconds;
    }

    public CookieJar getValidator() {
        return this.validator;
    }

    public Interceptor[] getCheckers() {
        return this.checkers;
    }

    public long getResendSeconds() {
        return this.resendSeconds;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Fields start at Java defaults: 0 for both durations, null for checkers, validator and type,
     * and false for enabled. Example: new Builder().countdownSeconds(30).build() gives countdown
     * 30, resend 0 and enabled false.
     */
    public static final class Builder {
        public long countdownSeconds;
        public long resendSeconds;
        public Interceptor[] checkers;
        public CookieJar validator;
        public VerificationType verificationType;
        public boolean enabled;

        public static VerificationType getVerificationType(Builder builder) {
            return builder.verificationType;
        }

        public static long getCountdownSeconds(Builder builder) {
            return builder.countdownSeconds;
        }

        public static CookieJar getValidator(Builder builder) {
            return builder.validator;
        }

        public static Interceptor[] getCheckers(Builder builder) {
            return builder.checkers;
        }

        public static boolean isEnabled(Builder builder) {
            return builder.enabled;
        }

        public static long getResendSeconds(Builder builder) {
            return builder.resendSeconds;
        }

        public VerificationConfig build() {
            return new VerificationConfig(this, null);
        }

        public Builder verificationType(VerificationType verificationType) {
            this.verificationType = verificationType;
            return this;
        }

        public Builder countdownSeconds(long seconds) {
            this.countdownSeconds = seconds;
            return this;
        }

        public Builder validator(CookieJar validator) {
            this.validator = validator;
            return this;
        }

        /**
         * The array is stored by reference, so later changes to it show through in the built
         * config.
         */
        public Builder checkers(Interceptor[] checkerArr) {
            this.checkers = checkerArr;
            return this;
        }

        public Builder enabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder resendSeconds(long seconds) {
            this.resendSeconds = seconds;
            return this;
        }
    }
}
