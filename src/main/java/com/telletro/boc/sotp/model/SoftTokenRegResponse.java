package com.telletro.boc.sotp.model;

public class SoftTokenRegResponse {
}
