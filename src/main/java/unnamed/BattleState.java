package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Fire: the living heroes hit the picked enemy, then each living enemy hits a living hero.
public final class BattleState extends GameState {

	public int mapIndex;
	public String terrain;
	// Screen places of the fighters, x and y in the order added.
	private short[] places = new short[0];
	private Vector fighters = new Vector();
	private int target;

	// A /mapdata record: short count, then x, y short pairs.
	public void load(DataInputStream in) {
		fighters.removeAllElements();
		try {
			places = new short[in.readShort() * 2];
			for (int i = 0; i < places.length; i++) {
				places[i] = in.readShort();
			}
		} catch (Exception e) {
		}
	}

	public void addFighter(Hero hero) {
		fighters.addElement(hero);
	}

	public void onEnter() {
		game.scene.releaseMapSprites();
		// arrows pressed while walking in are not picks
		Keys.reset();
		Registry.loadImage(terrain);
		target = living(true, 0, 1);
	}

	public void onLeave() {
		game.scene.reloadMapSprites();
	}

	// The first living fighter of that side from index start, stepping by step; -1 none.
	private int living(boolean enemy, int start, int step) {
		for (int n = 0, i = start % fighters.size(); n < fighters.size(); n++, i = (i + step + fighters.size()) % fighters.size()) {
			Hero hero = (Hero) fighters.elementAt(i);
			if (hero.enemy == enemy && !hero.fainted) {
				return i;
			}
		}
		return -1;
	}

	private static void hit(Hero attacker, Hero defender) {
		int damage = Math.max(1, attacker.getStat(6, 3) - defender.getStat(7, 3));
		defender.setStat(3, 0, defender.getStat(3, 0) - damage, true);
		defender.fainted = defender.getStat(3, 3) == 0;
	}

	public void update() {
		// The script waits while the battle goes on.
		game.scene.waitTicks = 2;
		if (pressed(Keys.LEFT)) {
			target = living(true, target + fighters.size() - 1, -1);
		}
		if (pressed(Keys.RIGHT)) {
			target = living(true, target + 1, 1);
		}
		if (!pressed(Keys.FIRE)) {
			return;
		}
		Hero picked = (Hero) fighters.elementAt(target);
		for (int i = 0; i < fighters.size(); i++) {
			Hero hero = (Hero) fighters.elementAt(i);
			if (!hero.enemy && !hero.fainted && !picked.fainted) {
				hit(hero, picked);
			}
		}
		for (int i = 0; i < fighters.size(); i++) {
			Hero enemy = (Hero) fighters.elementAt(i);
			int victim = living(false, 0, 1);
			if (enemy.enemy && !enemy.fainted && victim >= 0) {
				hit(enemy, (Hero) fighters.elementAt(victim));
			}
		}
		target = living(true, target, 1);
		if (target < 0) {
			win();
		} else if (living(false, 0, 1) < 0) {
			game.reset();
		}
	}

	// The enemies' gold and exp, times goldRate and expRate percent, go to the party.
	private void win() {
		int gold = 0;
		int exp = 0;
		for (int i = 0; i < fighters.size(); i++) {
			Hero hero = (Hero) fighters.elementAt(i);
			if (hero.enemy) {
				gold += hero.gold;
				exp += hero.getStat(1, 0);
			}
		}
		game.scene.gold += gold * Util.goldRate / 100;
		for (int i = 0; i < game.scene.party.size(); i++) {
			Hero hero = (Hero) game.scene.party.elementAt(i);
			hero.setStat(1, 0, hero.getStat(1, 0) + exp * Util.expRate / 100, false);
		}
		game.scene.switchState(4);
	}

	public void paintScene(Graphics g) {
		FrameImage backdrop = Registry.getImage(terrain);
		g.setColor(0x204020);
		g.fillRect(0, 0, 176, 208);
		if (backdrop != null) {
			backdrop.drawFrame(g, 0, 0, 0);
		}
		for (int i = 0; i < fighters.size() && i * 2 < places.length; i++) {
			Hero hero = (Hero) fighters.elementAt(i);
			int x = places[i * 2];
			int y = places[i * 2 + 1];
			g.setColor(hero.fainted ? 0x808080 : hero.enemy ? 0xC03030 : 0x3050C0);
			g.fillRect(x, y, 16, 24);
			g.setColor(i == target ? Util.colors[1] : 0xFFFFFF);
			g.drawString(hero.name + " " + hero.getStat(3, 3), x + 8, y + 26, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
