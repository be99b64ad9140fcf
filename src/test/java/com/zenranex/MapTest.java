/*
 * Opens the map over the game through host commands and checks the view's size, centring, markers,
 * marker title and visibility.
 */
package com.zenranex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.MapView;

import org.junit.Test;

public class MapTest extends GameCase {

	@Test
	public void playersShowOnAMapOverTheGame() throws Exception {
		enterGame();
		run("initMapView 400 300 600 400", "showMapView", "addOnePlayer 39.9 116.4 /none.png 10001 12 0 2",
				"addOnePlayer 31.2 121.5 /none.png 10002 20 1 2");
		ViewGroup content = ((Activity) host.activity()).findViewById(android.R.id.content);
		// The map is taken as the last child of the content view, where init appends it.
		MapView map = (MapView) content.getChildAt(content.getChildCount() - 1);
		assertEquals(View.VISIBLE, map.getVisibility());
		ViewGroup.MarginLayoutParams size = (ViewGroup.MarginLayoutParams) map.getLayoutParams();
		assertEquals(600, size.width);
		assertEquals(400, size.height);
		// A centre of (400, 300) with a size of 600x400 gives margins of 400 - 300 = 100 and 300 -
		// 200 = 100.
		assertEquals(100, size.leftMargin);
		assertEquals(100, size.topMargin);
		assertEquals(2, map.getMap().getMapScreenMarkers().size());
		assertEquals("10002 Lv.20", map.getMap().getMapScreenMarkers().get(1).getTitle());
		run("hideMapView");
		assertEquals(View.GONE, map.getVisibility());
	}
}
