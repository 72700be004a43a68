package com.welmenix.sail.tippage.entity;

/**
 * Why an agreement failed to show: the document could not be loaded, or its content is bad.
 */
public enum ErrorEnum {
    SailAgreementLoadErrorTypeLoad,
    SailAgreementLoadErrorTypeContent
}
