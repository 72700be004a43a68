package com.brilalix.sail.appsupport;

import java.util.Map;

/**
 * The signed-in session of the app, one per process: the tokens and user data that the login
 * flows and the web pages store, the texts of the current language (extras), and the font scale
 * the screens apply (displayName).
 */
public final class SessionInfo {
    public static final SessionInfo instance = new SessionInfo();
    /** The ways the code reaches the one session: Companion.getInstance(), provider.get(), provider.getInstance(). */
    public static final Provider Companion = new Provider();
    public static final Provider provider = Companion;

    private String token;
    private String refreshToken;
    private String userId;
    private String tenantId;
    private String deviceId;
    private String email;
    private String phone;
    private String mobile;
    private String language;
    private String displayName;
    private String sessionStatus;
    private String showTc;
    private String showEStatement;
    private String pwdExpired;
    private String fioId;
    private String deviceBindingFlag;
    private String policyNum;
    private Map<String, String> extras;

    private SessionInfo() {
    }

    public static SessionInfo getInstance() {
        return instance;
    }

    public static final class Provider {
        private Provider() {
        }

        public SessionInfo get() {
            return instance;
        }

        public SessionInfo getInstance() {
            return instance;
        }
    }

    /** Drops everything the session holds except the language texts and the font scale. */
    public void clear() {
        token = refreshToken = userId = tenantId = deviceId = null;
        email = phone = mobile = sessionStatus = showTc = showEStatement = null;
        pwdExpired = fioId = deviceBindingFlag = policyNum = null;
    }

    public String getToken() { return token; }
    public void setToken(String value) { token = value; }
    /** The pre-login screens call the session token the client id. */
    public String getClientId() { return token; }
    public void setClientId(String value) { token = value; }
    public String getRefreshToken() { return refreshToken; }
    public void setRefreshToken(String value) { refreshToken = value; }
    public String getUserId() { return userId; }
    public void setUserId(String value) { userId = value; }
    public String getTenantId() { return tenantId; }
    public void setTenantId(String value) { tenantId = value; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String value) { deviceId = value; }
    public String getEmail() { return email; }
    public void setEmail(String value) { email = value; }
    public String getPhone() { return phone; }
    public void setPhone(String value) { phone = value; }
    public String getMobile() { return mobile; }
    public void setMobile(String value) { mobile = value; }
    public String getLanguage() { return language; }
    public void setLanguage(String value) { language = value; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String value) { displayName = value; }
    public String getSessionStatus() { return sessionStatus; }
    public void setSessionStatus(String value) { sessionStatus = value; }
    public String getShowTc() { return showTc; }
    public void setShowTc(String value) { showTc = value; }
    public String getShowEStatement() { return showEStatement; }
    public void setShowEStatement(String value) { showEStatement = value; }
    public String getPwdExpired() { return pwdExpired; }
    public void setPwdExpired(String value) { pwdExpired = value; }
    public String getFioId() { return fioId; }
    public void setFioId(String value) { fioId = value; }
    public String getDeviceBindingFlag() { return deviceBindingFlag; }
    public void setDeviceBindingFlag(String value) { deviceBindingFlag = value; }
    public String getPolicyNum() { return policyNum; }
    public void setPolicyNum(String value) { policyNum = value; }
    public Map<String, String> getExtras() { return extras; }
    public void setExtras(Map<String, String> value) { extras = value; }
    /** The pre-login screens call the language texts uiStrings. */
    public Map<String, String> getUiStrings() { return extras; }
    public void setUiStrings(Map<String, String> value) { extras = value; }
}
