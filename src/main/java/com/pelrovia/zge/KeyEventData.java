package com.pelrovia.zge;

/** One key event queued for the engine. */
public class KeyEventData {
	public KeyEventData(int actionCode, int keyCode, int uniChar) {
		ActionCode = actionCode;
		KeyCode = keyCode;
		UniChar = uniChar;
	}

	public int ActionCode;
	public int KeyCode;
	public int UniChar;
}
