/*
 * Starts the game canvas on its own thread at the first start and shows it again on each later
 * start. The static instance lets any code end the application through quit.
 */
package Engine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;

public class Midlet extends MIDlet {

	private static Midlet instance;
	private Game game;

	public Midlet() {
		instance = this;
	}

	protected void startApp() {
		// The game is made once; a resume only shows it again.
		if (game == null) {
			game = new Game(this);
			new Thread(game).start();
		}
		Display.getDisplay(this).setCurrent(game);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public static void quit() {
		instance.notifyDestroyed();
	}
}
