// Stand-in for Unity's player, which is not rebuilt here: it prints each message that the game would receive.
package com.unity3d.player;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		// Unity would call methodName on the named GameObject instead.
		System.out.println("UnitySendMessage " + gameObject + " " + methodName + " " + message);
	}
}
