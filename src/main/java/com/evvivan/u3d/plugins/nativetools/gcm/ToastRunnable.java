/*
 * Shows a Toast with the stored message and duration. The context is UnityPlayer.currentActivity
 * read at run time, and Toast.makeText needs a Looper thread.
 */
package com.evvivan.u3d.plugins.nativetools.gcm;

import android.content.Context;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

class ToastRunnable implements Runnable
{    
    private final String message;
    private final int duration;

    ToastRunnable(String message, int duration)
    {
        this.message = message;
        this.duration = duration;
    }

    public void run()
    {
        Context context = UnityPlayer.currentActivity;
        Toast toast = Toast.makeText(context, message, duration);
        toast.show();
    }
}
