package com.pelrovia.zge;

/** One touch event queued for the engine. */
public class TouchEventData {
	public TouchEventData(int actionCode, float x, float y) {
		ActionCode = actionCode;
		X = x;
		Y = y;
	}

	public int ActionCode;
	public float X;
	public float Y;
}
