package com.belvafen.swordigo;

import android.app.Activity;

/**
 * The game's music player; the renderer makes one when the engine is set up.
 */
public class MusicPlayer
{
    Activity activity;

    public MusicPlayer(Activity _activity)
    {
        activity = _activity;
    }
}
