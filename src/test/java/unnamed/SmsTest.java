/*
 * Checks sound commands and message payment. playsound records the loop mode and creates a player
 * only when sound is on. A send that fails shows a message and then replaces the scene without
 * marking the index as paid. An index already marked paid skips both the send and the intro box,
 * and reset returns to the start screen.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import org.junit.Test;

public class SmsTest {

	@Test
	public void soundPlaysAndStops() {
		Game game = inMap();
		Util.soundOn = true;
		run(game, "playsound,0,1");
		assertEquals(1, game.sound.loopMode);
		assertNotNull(game.sound.player);
		run(game, "stopsound");
		assertNull(game.sound.player);
		Util.soundOn = false;
		run(game, "playsound,0,0");
		assertNull(game.sound.player);
		assertEquals(0, game.sound.loopMode);
	}

	@Test
	public void aFailedSendShowsTheMessageThenResets() {
		Game game = inMap();
		ScriptScene scene = game.scene;
		// %var% is replaced by the value set with setvar, so the send is made for index 1; the
		// failed send leaves mapY at 0.
		run(game, "setvar,1/sendmsg,%var%,0");
		assertEquals(0, scene.mapY);
		assertFalse(scene.messageBox.isFinished());
		assertSame(scene, game.scene);
		press(game, -5);
		press(game, -5);
		updates(game, 2);
		// Two fire presses close the message, after which a new scene replaces the old one.
		assertNotSame(scene, game.scene);
		assertEquals(0, Util.paidFlags[1]);
	}

	@Test
	public void aPaidIndexNeedsNoSendAndNoIntro() {
		Game game = inMap();
		run(game, "msginfo,1,1");
		assertFalse(game.scene.messageBox.isFinished());
		game = inMap();
		run(game, "msginfo,2,0");
		assertTrue(game.scene.messageBox.isFinished());
		// The flag is set by hand to take the paid path, and cleared straight after because
		// paidFlags is static and shared with other cases.
		Util.paidFlags[1] = 1;
		run(game, "msginfo,1,1/sendmsg,1,0");
		Util.paidFlags[1] = 0;
		assertTrue(game.scene.messageBox.isFinished());
		assertEquals(3, game.scene.mapY);
	}

	@Test
	public void resetComesBackToTheStartScreen() {
		Game game = inMap();
		run(game, "reset");
		assertSame(game.startState, game.scene.activeState);
	}
}
