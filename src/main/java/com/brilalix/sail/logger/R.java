package com.brilalix.sail.logger;

public final class R
{
    private R()
    {

    }
}
