/*
 * Translates short ASM status codes into the SDK's Error values through a table filled once when
 * the class loads; unknown codes map to UNEXPECTED_ERROR.
 */
package com.brilalix.sail.fido;

import com.qualevik.fido.client.sdk.core.Error;

import java.util.HashMap;
import java.util.Map;

public abstract class FidoErrorMapper {
    
    public static Map errorMap = new HashMap();

    static
    {
    	// Keys must be Short objects, because an Integer key would never match a boxed short
    	// lookup.
    	errorMap.put(Short.valueOf((short)0x0000), Error.NO_ERROR);
    	errorMap.put(Short.valueOf((short)0x0001), Error.UNEXPECTED_ERROR); 
    	errorMap.put(Short.valueOf((short)0x0002), Error.AUTHENTICATOR_ACCESS_DENIED);
    	errorMap.put(Short.valueOf((short)0x0003), Error.USER_CANCELLED); 
    	errorMap.put(Short.valueOf((short)0x0004), Error.INVALID_TRANSACTION_CONTENT); 
    	errorMap.put(Short.valueOf((short)0x0009), Error.KEY_DISAPPEARED_PERMANENTLY); 
    	errorMap.put(Short.valueOf((short)0x000B), Error.NO_SUITABLE_AUTHENTICATOR);
    	errorMap.put(Short.valueOf((short)0x000E), Error.USER_NOT_RESPONSIVE); 
    	errorMap.put(Short.valueOf((short)0x000F), Error.INSUFFICIENT_AUTHENTICATOR_RESOURCES); 
    	errorMap.put(Short.valueOf((short)0x0010), Error.USER_LOCKOUT); 
    	errorMap.put(Short.valueOf((short)0x0011), Error.USER_NOT_ENROLLED); 
    } 
    

    public static Error toFidoError(short asmError)
    { 
    	// The short argument is boxed to Short to match the keys. For example, 0x0010 gives
    	// USER_LOCKOUT, while 0x0005 is absent from the table and falls through to
    	// UNEXPECTED_ERROR.
    	if(errorMap.containsKey(asmError))
    	{
    		return (Error) errorMap.get(asmError); 
    	} 
        return Error.UNEXPECTED_ERROR; 
    }

}
