package com.belvafen.swordigo;

public class GameTime
{
    /**
     * Monotonic time in seconds.
     */
    public static double now()
    {
        return System.nanoTime() / 1000000000.0;
    }
}
