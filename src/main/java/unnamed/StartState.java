/*
 * Runs the title screen: up and down cycle the highlight with wraparound, and fire acts on it.
 * Title 0 queues event 0, title 1 loads save slot 1, title 2 flips the sound switch and stores it
 * at once, and the last title exits.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// The game's name and the titles: new game, continue, sound, ..., exit. Empty titles are passed over.
public final class StartState extends GameState {

	private int choice;

	public void onEnter() {
		choice = 0;
	}

	private void move(int step) {
		do {
			// Adding the length before the modulo keeps the index non-negative: from 0 with step
			// -1 and five titles, (0 - 1 + 5) % 5 = 4.
			choice = (choice + step + Util.titles.length) % Util.titles.length;
		} while (Util.titles[choice].length() == 0);
	}

	public void update() {
		if (pressed(Keys.UP)) {
			move(-1);
		}
		if (pressed(Keys.DOWN)) {
			move(1);
		}
		if (!pressed(Keys.FIRE)) {
			return;
		}
		if (choice == 0) {
			game.scene.queueScript(new String[] { "trigger", "0" }, false);
		} else if (choice == 1) {
			game.scene.loadGame(1);
		} else if (choice == 2) {
			Util.soundOn = !Util.soundOn;
			Util.syncSettings(true);
			if (!Util.soundOn) {
				// Only switching off touches the player; switching on does not start any music.
				game.sound.stop();
			}
		} else if (choice == Util.titles.length - 1) {
			game.scene.onExit();
		}
	}

	public void paintScene(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 176, 208);
		g.setColor(Util.colors[0]);
		g.drawString(Util.gameName, 88, 40, Graphics.TOP | Graphics.HCENTER);
		for (int i = 0; i < Util.titles.length; i++) {
			g.setColor(i == choice ? Util.colors[1] : Util.colors[2]);
			// Title 2 also shows the current sound state label.
			String title = i == 2 ? Util.titles[i] + " " + Util.labels[Util.soundOn ? 11 : 12] : Util.titles[i];
			g.drawString(title, 88, 90 + i * 18, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
