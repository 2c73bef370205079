/*
 * Shows a highlighted item list with prices. Up and down move the highlight and fire trades the
 * highlighted item. The static buyMode, set before entering, chooses between the goods vector and
 * a sell list rebuilt from the inventory on every update and paint. A purchase needs gold of at
 * least the full price. onEnter resets the highlight to the top.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Buys the goods, or sells held items for half their price.
public final class ShopState extends GameState {

	public static boolean buyMode;
	public Vector goods = new Vector();
	private int choice;

	private Vector list() {
		if (buyMode) {
			return goods;
		}
		// Built in item-id order, so selling the last of an item moves the later entries up under
		// the same choice index.
		Vector held = new Vector();
		for (int i = 0; i < Registry.inventory.length; i++) {
			if (Registry.inventory[i] > 0) {
				held.addElement(Registry.getItem(i));
			}
		}
		return held;
	}

	public void onEnter() {
		choice = 0;
	}

	public void update() {
		Vector list = list();
		if (pressed(Keys.UP) && choice > 0) {
			choice--;
		}
		if (pressed(Keys.DOWN) && choice < list.size() - 1) {
			choice++;
		}
		// The bound check keeps fire harmless on an empty list, such as selling with nothing held.
		if (pressed(Keys.FIRE) && choice < list.size()) {
			Item item = (Item) list.elementAt(choice);
			if (!buyMode) {
				Registry.addItem(item.id, -1);
				// Integer division: an item priced 5 sells for 2.
				game.scene.gold += item.price / 2;
			} else if (game.scene.gold >= item.price) {
				Registry.addItem(item.id, 1);
				game.scene.gold -= item.price;
			}
		}
		if (pressed(3) || pressed(2)) {
			game.scene.switchState(4);
		}
	}

	public void paintScene(Graphics g) {
		g.setColor(Util.fillColor);
		g.fillRect(0, 0, 176, 208);
		g.setColor(Util.textColor);
		g.drawString(Util.labels[buyMode ? 3 : 4], 8, 8, Graphics.TOP | Graphics.LEFT);
		g.drawString(Util.labels[2] + " " + game.scene.gold, 168, 8, Graphics.TOP | Graphics.RIGHT);
		Vector list = list();
		for (int i = 0; i < list.size(); i++) {
			Item item = (Item) list.elementAt(i);
			g.setColor(i == choice ? Util.colors[1] : Util.textColor);
			g.drawString(item.name + (buyMode ? "" : " x" + Registry.inventory[item.id]), 16, 32 + i * 18, Graphics.TOP | Graphics.LEFT);
			g.drawString(String.valueOf(buyMode ? item.price : item.price / 2), 168, 32 + i * 18, Graphics.TOP | Graphics.RIGHT);
		}
	}
}
