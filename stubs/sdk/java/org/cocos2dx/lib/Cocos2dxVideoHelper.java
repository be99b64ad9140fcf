// Stand-in for the cocos2d-x engine's video helper: the game plays no video here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.widget.FrameLayout;

public class Cocos2dxVideoHelper {
	public Cocos2dxVideoHelper(Activity activity, FrameLayout layout) {
	}
}
