// Stand-in for the cocos2d-x engine's GL view (no renderer here): a plain view; no GL thread is
// started, so queued events run at once.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		setFocusable(true);
	}

	public void setEGLContextClientVersion(int version) {
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
	}

	public void setTextField(Cocos2dxEditText editText) {
	}

	public void queueEvent(Runnable runnable) {
		runnable.run();
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
