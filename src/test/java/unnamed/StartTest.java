/*
 * Checks start-up against the sample data. It checks the settings, items, animations and
 * controllers read at start, what fire does on each title, and how raw key codes map to game keys.
 * Each case begins from Emulator.started, a fresh game updated once with a cleared record store.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import static unnamed.Emulator.*;

public class StartTest {

	@Test
	public void startReadsTheDataAndEntersTheStartScreen() {
		Game game = started();
		assertEquals("Sample Quest", Util.gameName);
		assertEquals("Exit", Util.titles[4]);
		assertEquals(6, Util.keyTable[1][0]);
		assertEquals(22, Util.keyTable[2][1]);
		assertEquals(16, Util.tileSize);
		assertEquals(2, Util.monsterTable.size());
		assertEquals("Back", Util.labels[17]);
		assertTrue(Util.smsEnabled);
		assertEquals(9, Util.maxItemStack);
		assertEquals(100, Util.goldRate);
		assertEquals("Sword", Registry.getItem(1).name);
		assertNotNull(Registry.getAnimation("4*2*4"));
		assertTrue(Registry.getController("serial") instanceof SerialController);
		assertSame(game.startState, game.scene.activeState);
		// paintLoading draws onto an offscreen image the size of the 176 × 208 screen the states
		// paint.
		assertTrue(game.scene.paintLoading(Image.createImage(176, 208).getGraphics()));
	}

	@Test
	public void newGameRunsEventZero() {
		Game game = started();
		press(game, -5);
		// Six updates after fire are enough for event 0 to bring up the map.
		for (int i = 0; i < 6; i++) {
			game.scene.update();
		}
		assertSame(game.mapState, game.scene.activeState);
		assertEquals("Aren", ((Hero) game.scene.party.elementAt(0)).name);
	}

	@Test
	public void continueWithoutSaveStaysAndSoundIsKept() {
		Game game = started();
		Util.soundOn = true;
		press(game, -2);
		// With the choice on continue and no save present, fire leaves the start screen active.
		press(game, -5);
		assertSame(game.startState, game.scene.activeState);
		press(game, -2);
		press(game, -5);
		assertFalse(Util.soundOn);
		Util.soundOn = true;
		Util.syncSettings(false);
		// The second fire switched sound off and saved it at once, so reloading the settings turns
		// soundOn back to false.
		assertFalse(Util.soundOn);
	}

	@Test
	public void lastTitleExits() throws Exception {
		Game game = started();
		Engine.Midlet midlet = new Engine.Midlet();
		press(game, -1);
		// -1 from the first title wraps to the last one, Exit, which should mark the Midlet
		// created here as destroyed through MIDlet's private field.
		press(game, -5);
		Field destroyed = MIDlet.class.getDeclaredField("destroyed");
		destroyed.setAccessible(true);
		assertEquals(Boolean.TRUE, destroyed.get(midlet));
	}

	@Test
	public void keysMapThroughTheTableAndGameActions() {
		Game game = started();
		assertEquals(1, game.scene.mapKey(-21));
		assertEquals(2, game.scene.mapKey(-7));
		assertEquals(3, game.scene.mapKey(-8));
		assertEquals(Keys.LEFT, game.scene.mapKey(-3));
		assertEquals(Keys.FIRE, game.scene.mapKey(-5));
		game.scene.shakeEnabled = true;
		game.scene.keyPressed(-5);
		// With shakeEnabled set, a fire press is not recorded for Keys.take.
		assertFalse(Keys.take(Keys.FIRE));
	}
}
