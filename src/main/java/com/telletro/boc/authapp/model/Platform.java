package com.telletro.boc.authapp.model;

/**
 * The device platform a registration is made from.
 */
public enum Platform {
    AOS
}
