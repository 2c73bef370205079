/*
 * Serves as the canvas and main loop. A thread calls the scene's update, asks for a repaint and
 * sleeps 60 ms, over and over. The update runs inside the canvas lock that paint also holds, so
 * painting never overlaps it. Key and visibility events go to the scene, and reset replaces the
 * whole scene.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class Game extends Canvas implements Runnable {

	public MIDlet midlet;
	public Sound sound = new Sound();
	public ScriptScene scene;
	public MenuState menuState;
	public BattleState battleState;
	public ShopState shopState;
	public MapState mapState;
	public StartState startState;
	private boolean loading;

	public Game(MIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		reset();
	}

	// Starts afresh with a new scene, which comes back to the start screen.
	public void reset() {
		sound.stop();
		scene = new ScriptScene();
		scene.game = this;
		scene.loadData();
		scene.onEnter();
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void run() {
		while (true) {
			synchronized (this) {
				scene.update();
			}
			repaint();
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
			}
		}
	}

	protected synchronized void paint(Graphics g) {
		g.setFont(Util.font);
		// While loading, the scene may draw a loading screen; when paintLoading returns false, the
		// normal scene is painted instead.
		if (!loading || !scene.paintLoading(g)) {
			scene.paintScene(g);
		}
	}

	protected void keyPressed(int keyCode) {
		scene.keyPressed(keyCode);
	}

	protected void keyReleased(int keyCode) {
		scene.keyReleased(keyCode);
	}

	protected void hideNotify() {
		scene.clearKeys();
	}

	protected void showNotify() {
		scene.refreshScreen();
	}
}
