/*
 * Drives a started game through script commands and simulated keys, then checks the map state:
 * entering scenes, stepping onto tile events and random encounters, talking, sprite control, and
 * camera and effect commands. Each case starts from Emulator.inMap, so event 0 has run and the
 * village map is active. Emulator.run splits a script on '/' and ',' and gives it 20 updates.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import org.junit.Test;

public class MapTest {

	@Test
	public void sceneLoadsWithItsEntryScript() {
		Game game = inMap();
		MapState map = game.mapState;
		assertSame(map, game.scene.activeState);
		Actor player = map.getActor(0);
		assertEquals(5, player.tileX);
		assertEquals("Aren", player.name);
		assertEquals("Gatekeeper", map.getActor(5).name);
		assertNotNull(Registry.getImage("sprite_5"));
		assertEquals(0, map.terrain.indexOf("bg"));
		// The last field of scene sets the player's facing, and the open message box shows that
		// the new scene's entry script has started.
		run(game, "scene,1,4,6,3");
		assertEquals(1, map.sceneId);
		assertEquals(3, map.getActor(0).face);
		assertFalse(game.scene.messageBox.isFinished());
	}

	@Test
	public void stepsRunTileEventsAndEncounters() {
		Game game = inMap();
		run(game, "msprite,0,9,7,0");
		Keys.setKey(true, Keys.DOWN);
		// Holding down for five updates and then releasing gives exactly one step, which lands on
		// a tile that opens a message.
		updates(game, 5);
		Keys.reset();
		assertEquals(1, game.mapState.stepCounter);
		assertFalse(game.scene.messageBox.isFinished());
		// The second setbefall field sets encounterSteps (see flowCommands), so a single step up
		// is enough to start a battle.
		run(game, "msprite,0,5,5,0/setbefall,100,1");
		Keys.setKey(true, Keys.UP);
		updates(game, 5);
		Keys.reset();
		updates(game, 20);
		assertSame(game.battleState, game.scene.activeState);
	}

	@Test
	public void fireTalksToTheFacedActorOrTheFacedTile() {
		Game game = inMap();
		run(game, "msprite,0,4,3,0");
		game.mapState.getActor(0).direction = 1;
		// Fire turns actor 1 to face the player and opens a dialog that sets inputLock to 1; the
		// -2 press that follows must not move the player off x 4.
		press(game, -5);
		assertEquals(2, game.mapState.getActor(1).face);
		updates(game, 2);
		assertEquals(1, game.scene.inputLock);
		press(game, -2);
		assertEquals(4, game.mapState.getActor(0).tileX);
		updates(game, 80);
		// The lock is cleared by hand so the next case starts with free input.
		game.scene.inputLock = 0;
		updates(game, 2);
		run(game, "msprite,0,5,3,0");
		game.mapState.getActor(0).direction = 3;
		// With no actor in the faced tile, fire still opens a message from the tile itself.
		press(game, -5);
		assertFalse(game.scene.messageBox.isFinished());
		game.scene.inputLock = 0;
		updates(game, 2);
		// -7 maps to key 2, which opens the menu from the map.
		press(game, -7);
		assertSame(game.menuState, game.scene.activeState);
	}

	@Test
	public void spriteCommandsChangeTheActors() {
		Game game = inMap();
		MapState map = game.mapState;
		// csprite creates actor 6, msprite places it at 4,1, and setSprite,6,0 hides it.
		run(game, "csprite,6,Bird,2,1,4,0,0,0,1*1*1,3,still,-1,0,-1,16/msprite,6,4,1,1/setSprite,6,0");
		Actor bird = map.getActor(6);
		assertEquals(4, bird.tileX);
		assertFalse(bird.visible);
		run(game, "uface,6,3");
		assertEquals(3, bird.face);
		// Queued as a raw String[] so the field "1,2" stays whole; run would have split it at the
		// comma into separate fields.
		game.scene.queueScript(new String[] { "cserial", "7", "1,2" }, false);
		run(game, "sserial,6,7/control,6,serial");
		// Under serial control the bird walks the {1,2} pair: two tiles in direction 1, from x 4
		// to x 2.
		assertEquals(2, bird.tileX);
		run(game, "backward,6");
		// backward moves one tile the other way, from 2 back to 3.
		assertEquals(3, bird.tileX);
		run(game, "dsprite,6");
		assertNull(map.getActor(6));
		run(game, "control,0,auto/splayer,3/sanimation,1*1*1");
		assertEquals("sprite_3", map.getActor(0).image);
		run(game, "map,1,6,5,2");
		assertTrue(map.getActor(0).blocked(6, 5));
	}

	@Test
	public void cameraAndEffectCommands() {
		Game game = inMap();
		MapState map = game.mapState;
		run(game, "scenter,1");
		// Centring on actor 1 at tile x 3: half the 176 screen width, minus 3 × 16, minus half a
		// tile, gives 32.
		assertEquals(88 - 3 * 16 - 8, map.offsetX);
		run(game, "pcenter,0,0,4");
		assertNull(map.focus);
		assertEquals(80, map.offsetX);
		run(game, "setwide,20");
		assertEquals(20, game.scene.effectLayer.wide);
		game.scene.queueScript(Util.parseScript("effect,2/setwide,0/vibra,1", '/', ','), false);
		// Queued without run so that a single update can be seen: after one update effect 2 is
		// active before the rest of the script runs.
		game.scene.update();
		assertEquals(2, game.scene.effectLayer.id);
		updates(game, 3);
		assertEquals(0, game.scene.effectLayer.wide);
		assertTrue(game.scene.shakeX < 4);
		game.scene.releaseMapSprites();
		// Releasing map sprites removes their images from Registry, and reloading puts them back.
		assertNull(Registry.getImage("sprite_1"));
		game.scene.reloadMapSprites();
		assertNotNull(Registry.getImage("sprite_1"));
		game.scene.refreshScreen();
		assertTrue(map.needsRepaint);
	}
}
