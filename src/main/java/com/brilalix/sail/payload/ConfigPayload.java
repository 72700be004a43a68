package com.brilalix.sail.payload;

public class ConfigPayload {
}
