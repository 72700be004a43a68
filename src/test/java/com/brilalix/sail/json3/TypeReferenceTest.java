package com.brilalix.sail.json3;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class TypeReferenceTest {

    @Test
    public void theClassLoadsAndItsSharedTypeIsKnown() {
        assertNotNull(TypeReference.anonymousType);
    }
}
