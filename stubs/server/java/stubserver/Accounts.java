/*
 * Stand-in back end (test scope): the customers it knows, kept in memory.
 */
package stubserver;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Accounts {
    public static final class Account {
        public final String idNo;
        public final String dob;
        public String loginId;
        public String password;
        public String email = "";
        public String mobile = "";
        public final String clientNo = "C" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        /** Device session state of the bound device, or null when no device is bound. */
        public String boundDevice;
        public boolean fingerprint;
        public int failedLogins;

        Account(String idNo, String dob) {
            this.idNo = idNo;
            this.dob = dob;
        }

        public boolean registered() {
            return loginId != null;
        }
    }

    private final Map<String, Account> byIdNo = new ConcurrentHashMap<>();

    /** A customer of the bank; give it a login id and password to let it sign in. */
    public Account add(String idNo, String dob) {
        Account account = new Account(idNo, dob);
        byIdNo.put(idNo, account);
        return account;
    }

    public Account byLoginId(String loginId) {
        for (Account a : byIdNo.values()) {
            if (loginId != null && loginId.equalsIgnoreCase(a.loginId)) return a;
        }
        return null;
    }

    public Account byIdNo(String idNo) {
        return idNo == null ? null : byIdNo.get(idNo);
    }

    public Account byDevice(String deviceState) {
        for (Account a : byIdNo.values()) {
            if (deviceState != null && deviceState.equals(a.boundDevice)) return a;
        }
        return null;
    }
}
