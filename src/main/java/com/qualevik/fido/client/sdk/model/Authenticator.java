package com.qualevik.fido.client.sdk.model;

/**
 * UAF client-API authenticator metadata.
 */
public class Authenticator {
    public String title;
    public String aaid;
    public String description;
    public Version[] supportedUAFVersions;
    public String assertionScheme;
    public short authenticationAlgorithm;
    public short[] attestationTypes;
    public long userVerification;
    public short keyProtection;
    public short matcherProtection;
    public long attachmentHint;
    public boolean isSecondFactorOnly;
    public short tcDisplay;
    public String tcDisplayContentType;
    public DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
    public String icon;
    public String[] supportedExtensionIDs;

    public Authenticator() {
    }

    public Authenticator(Authenticator other) {
        this.title = other.title;
        this.aaid = other.aaid;
        this.description = other.description;
        this.supportedUAFVersions = other.supportedUAFVersions;
        this.assertionScheme = other.assertionScheme;
        this.authenticationAlgorithm = other.authenticationAlgorithm;
        this.attestationTypes = other.attestationTypes;
        this.userVerification = other.userVerification;
        this.keyProtection = other.keyProtection;
        this.matcherProtection = other.matcherProtection;
        this.attachmentHint = other.attachmentHint;
        this.isSecondFactorOnly = other.isSecondFactorOnly;
        this.tcDisplay = other.tcDisplay;
        this.tcDisplayContentType = other.tcDisplayContentType;
        this.tcDisplayPNGCharacteristics = other.tcDisplayPNGCharacteristics;
        this.icon = other.icon;
        this.supportedExtensionIDs = other.supportedExtensionIDs;
    }

    // From the ASM's description of one of its authenticators
    public Authenticator(AsmAuthenticatorInfo info) {
        this.title = info.title;
        this.aaid = info.aaid;
        this.description = info.description;
        this.assertionScheme = info.assertionScheme;
        this.authenticationAlgorithm = info.authenticationAlgorithm;
        this.attestationTypes = info.attestationTypes;
        this.userVerification = info.userVerification;
        this.keyProtection = info.keyProtection;
        this.matcherProtection = info.matcherProtection;
        this.attachmentHint = info.attachmentHint;
        this.isSecondFactorOnly = info.isSecondFactorOnly;
        this.tcDisplay = info.tcDisplay;
        this.tcDisplayContentType = info.tcDisplayContentType;
        this.tcDisplayPNGCharacteristics = info.tcDisplayPNGCharacteristics;
        this.icon = info.icon;
        this.supportedExtensionIDs = info.supportedExtensionIDs;
        this.supportedUAFVersions = new Version[]{new Version(1, 0)};
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Version[] getSupportedUAFVersions() {
        return supportedUAFVersions;
    }

    public void setSupportedUAFVersions(Version[] supportedUAFVersions) {
        this.supportedUAFVersions = supportedUAFVersions;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String[] getSupportedExtensionIDs() {
        return supportedExtensionIDs;
    }

    public void setSupportedExtensionIDs(String[] supportedExtensionIDs) {
        this.supportedExtensionIDs = supportedExtensionIDs;
    }

}
