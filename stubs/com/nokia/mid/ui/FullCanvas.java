// Stand-in for the Nokia UI API's FullCanvas, which Nokia phones supply: a canvas that takes the whole screen.
// MIDP 2.0 gives the same with setFullScreenMode(true), so it hands that to MicroEmulator's Canvas.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
