/*
 * Hosts the game on a full-screen canvas and drives it from its own thread. With flag 0x1000 set,
 * run repeats tick and a blocking repaint while running, and keys go to the game. Otherwise run
 * waits up to delay milliseconds or until a key release, then passes the flags combined with
 * PLAYING to setState. hideNotify and showNotify toggle the visibility that gates ticking and set
 * shared redraw flags.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas implements Runnable {

	private ISOShooter game;
	private int delay;
	private int flags;
	public boolean running;
	public boolean visible;
	private long lastTime;

	public GameCanvas(ISOShooter game, int delay, int flags) {
		this.game = game;
		this.delay = delay;
		this.flags = flags;
		// Screen size goes into static fields so sprite drawing can reset its clip to the full
		// screen.
		ISOShooter.screenWidth = getWidth();
		ISOShooter.screenHeight = getHeight();
	}

	public void startLoop(boolean running, boolean visible) {
		this.running = running;
		this.visible = visible;
		// Each call starts another thread running run().
		new Thread(this).start();
	}

	public final void paint(Graphics graphics) {
		ISOShooter.paintScreen(graphics);
	}

	protected synchronized void keyPressed(int keyCode) {
		if (0 != (flags & 0x1000)) {
			game.handleKeyPressed(keyCode);
		}
	}

	protected synchronized void keyRepeated(int keyCode) {
		if (0 != (flags & 0x1000)) {
			game.handleKeyPressed(keyCode);
		}
	}

	protected synchronized void keyReleased(int keyCode) {
		if (0 != (flags & 0x1000)) {
			game.handleKeyReleased(keyCode);
		} else {
			// any key ends the timed wait in run()
			flags = 4;
			notifyAll();
		}
	}

	public final void run() {
		// flag 0x1000: game loop at ~150 ms per frame; otherwise wait for a key or the delay
		if (0 != (flags & 0x1000)) {
			do {

				lastTime = System.currentTimeMillis();
				if (visible) {
					game.tick();
					repaint();
					// serviceRepaints blocks until paint has finished, so the measured frame time
					// includes drawing.
					serviceRepaints();
				}
				// Example: a 40 ms frame sleeps 110 ms, while a frame of 150 ms or more does not
				// sleep.
				long elapsed = System.currentTimeMillis() - lastTime;
				if (elapsed < 150L)
					try {
						Thread.sleep(150L - elapsed);
					} catch (Exception ex) {
					}
			} while (running);
			return;
		}
		synchronized (this) {
			try {
				wait(delay);
			} catch (Exception ex) {
			}
		}
		// flags is the constructor value, or 4 if a key release ended the wait early.
		game.setState(flags | ISOShooter.PLAYING, false);
	}

	protected final void hideNotify() {
		visible = false;

		// Losing visibility asks the game to pause and forces a full redraw once it comes back.
		ISOShooter.pauseRequested = true;
		ISOShooter.fullRedraw = true;
		ISOShooter.repaintNeeded = true;

		repaint();
	}

	protected final void showNotify() {
		visible = true;

		ISOShooter.repaintNeeded = true;
	}
}
