package com.brilalix.sail.srp;

import com.nimbusds.srp6.XRoutine;

public class DefaultXRoutine implements XRoutine {
}
