package com.qualevik.fido.client.sdk.model;

/**
 * ASM AuthenticatorInfo of GetInfo.
 */
public class AsmAuthenticatorInfo {
    public int authenticatorIndex;
    public Version[] asmVersions;
    public boolean isUserEnrolled;
    public boolean hasSettings;
    public String aaid;
    public String assertionScheme;
    public short authenticationAlgorithm;
    public short[] attestationTypes;
    public long userVerification;
    public short keyProtection;
    public short matcherProtection;
    public long attachmentHint;
    public boolean isSecondFactorOnly;
    public boolean isRoamingAuthenticator;
    public String[] supportedExtensionIDs;
    public short tcDisplay;
    public String tcDisplayContentType;
    public DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
    public String title;
    public String description;
    public String icon;

    public AsmAuthenticatorInfo() {
    }

    public int getAuthenticatorIndex() {
        return authenticatorIndex;
    }

    public void setAuthenticatorIndex(int authenticatorIndex) {
        this.authenticatorIndex = authenticatorIndex;
    }

    public Version[] getAsmVersions() {
        return asmVersions;
    }

    public void setAsmVersions(Version[] asmVersions) {
        this.asmVersions = asmVersions;
    }

    public boolean isIsUserEnrolled() {
        return isUserEnrolled;
    }

    public void setIsUserEnrolled(boolean isUserEnrolled) {
        this.isUserEnrolled = isUserEnrolled;
    }

    public boolean isHasSettings() {
        return hasSettings;
    }

    public void setHasSettings(boolean hasSettings) {
        this.hasSettings = hasSettings;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public String getAssertionScheme() {
        return assertionScheme;
    }

    public void setAssertionScheme(String assertionScheme) {
        this.assertionScheme = assertionScheme;
    }

    public short getAuthenticationAlgorithm() {
        return authenticationAlgorithm;
    }

    public void setAuthenticationAlgorithm(short authenticationAlgorithm) {
        this.authenticationAlgorithm = authenticationAlgorithm;
    }

    public short[] getAttestationTypes() {
        return attestationTypes;
    }

    public void setAttestationTypes(short[] attestationTypes) {
        this.attestationTypes = attestationTypes;
    }

    public long getUserVerification() {
        return userVerification;
    }

    public void setUserVerification(long userVerification) {
        this.userVerification = userVerification;
    }

    public short getKeyProtection() {
        return keyProtection;
    }

    public void setKeyProtection(short keyProtection) {
        this.keyProtection = keyProtection;
    }

    public short getMatcherProtection() {
        return matcherProtection;
    }

    public void setMatcherProtection(short matcherProtection) {
        this.matcherProtection = matcherProtection;
    }

    public long getAttachmentHint() {
        return attachmentHint;
    }

    public void setAttachmentHint(long attachmentHint) {
        this.attachmentHint = attachmentHint;
    }

    public boolean isIsSecondFactorOnly() {
        return isSecondFactorOnly;
    }

    public void setIsSecondFactorOnly(boolean isSecondFactorOnly) {
        this.isSecondFactorOnly = isSecondFactorOnly;
    }

    public boolean isIsRoamingAuthenticator() {
        return isRoamingAuthenticator;
    }

    public void setIsRoamingAuthenticator(boolean isRoamingAuthenticator) {
        this.isRoamingAuthenticator = isRoamingAuthenticator;
    }

    public String[] getSupportedExtensionIDs() {
        return supportedExtensionIDs;
    }

    public void setSupportedExtensionIDs(String[] supportedExtensionIDs) {
        this.supportedExtensionIDs = supportedExtensionIDs;
    }

    public short getTcDisplay() {
        return tcDisplay;
    }

    public void setTcDisplay(short tcDisplay) {
        this.tcDisplay = tcDisplay;
    }

    public String getTcDisplayContentType() {
        return tcDisplayContentType;
    }

    public void setTcDisplayContentType(String tcDisplayContentType) {
        this.tcDisplayContentType = tcDisplayContentType;
    }

    public DisplayPNGCharacteristicsDescriptor[] getTcDisplayPNGCharacteristics() {
        return tcDisplayPNGCharacteristics;
    }

    public void setTcDisplayPNGCharacteristics(DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics) {
        this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
