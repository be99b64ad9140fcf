// Stand-in for the cocos2d-x engine's renderer (no renderer here): says when it is paused.
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
	public void handleOnPause() {
		System.out.println("cocos2dx: renderer paused");
	}
}
