package com.pelrovia.zge;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The GL thread's callbacks, handed on to the game view that owns this renderer.
 */
public class GameRenderer implements GLSurfaceView.Renderer {
	private GameView mView;

	public GameRenderer(GameView view) {
		mView = view;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mView.initOpenGL(config);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mView.resizeGame(width, height);
	}

	public void onDrawFrame(GL10 gl) {
		mView.renderGame();
	}
}
