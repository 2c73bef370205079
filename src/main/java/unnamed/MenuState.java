/*
 * Draws a party status screen and reads the menu keys through pressed. While a message box holds
 * input, pressed does not take any key, so a press waits until the box closes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// The party with HP and MP, the gold; fire saves to slot 1, clear or the right soft key goes back.
public final class MenuState extends GameState {

	public void update() {
		if (pressed(Keys.FIRE)) {
			boolean saved = game.scene.saveGame(1, false);
			// The result is shown through a queued info script, with label 6 on success and label
			// 7 on failure.
			game.scene.queueScript(new String[] { "info", Util.labels[saved ? 6 : 7] }, false);
		}
		if (pressed(3) || pressed(2)) {
			game.scene.switchState(4);
		}
	}

	public void paintScene(Graphics g) {
		g.setColor(Util.fillColor);
		g.fillRect(0, 0, 176, 208);
		g.setColor(Util.textColor);
		int y = 8;
		// Each hero takes 36 pixels: the name, then current over maximum HP and MP 16 pixels
		// below.
		for (int i = 0; i < game.scene.party.size(); i++, y += 36) {
			Hero hero = (Hero) game.scene.party.elementAt(i);
			g.drawString(hero.name, 8, y, Graphics.TOP | Graphics.LEFT);
			g.drawString(Util.labels[0] + " " + hero.getStat(3, 3) + "/" + hero.getStat(2, 3) + "  " + Util.labels[1] + " "
					+ hero.getStat(5, 3) + "/" + hero.getStat(4, 3), 16, y + 16, Graphics.TOP | Graphics.LEFT);
		}
		g.drawString(Util.labels[2] + " " + game.scene.gold, 8, 170, Graphics.TOP | Graphics.LEFT);
		g.drawString(Util.labels[5], 168, 190, Graphics.TOP | Graphics.RIGHT);
	}
}
