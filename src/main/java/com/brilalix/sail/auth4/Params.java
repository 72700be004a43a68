/*
 * Stores an array of names and an extras bundle exactly as passed. Both fields are public.
 */
package com.brilalix.sail.auth4;

import android.os.Bundle;

public class Params
{
    public String[] names;

    public Bundle extras;


    public Params(String[] names, Bundle extras)
    {
        this.names = names;
        this.extras = extras;
    }


    public String[] getNames()
    {
        return names;
    }
}
