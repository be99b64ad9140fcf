// Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not here): a plain Activity
// that keeps the running activity in thisContext, as the engine does.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	public static Context thisContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thisContext = this;
	}

	public void setPackageName(String packageName) {
	}

	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
