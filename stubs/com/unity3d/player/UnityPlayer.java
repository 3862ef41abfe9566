// Stand-in for the Unity engine, which loads this plugin and is served by no registry. It keeps
// the activity that Unity runs in and logs each message sent to a Unity object under the tag
// "Unity", one line "gameObject.methodName: message", where tests and the example read it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Only logs here; Unity's own call runs the method on the named GameObject.
        Log.i("Unity", gameObject + "." + methodName + ": " + message);
    }
}
