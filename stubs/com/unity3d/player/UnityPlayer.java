// Stand-in for the Unity engine's UnityPlayer, which cannot be had here: it logs what Unity would
// receive, under the tag "Unity", as "object.method(message)".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
	}
}
