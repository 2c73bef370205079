/*
 * Checks party, item, gold, shop, battle and save commands against the sample data, each case from
 * a fresh game in the village. The new game starts with 60 gold and two of item 0. Key -5 is fire,
 * -2 moves down, -7 opens the menu or leaves the shop, and -8 leaves a menu or the shop.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import org.junit.Test;

public class PartyTest {

	static Hero hero(Game game, int i) {
		return (Hero) game.scene.party.elementAt(i);
	}

	@Test
	public void partyCommands() {
		Game game = inMap();
		run(game, "aplayer,1/baplayer,1/dplayer,1");
		assertEquals(1, game.scene.party.size());
		Hero mira = (Hero) game.scene.reserveParty.elementAt(0);
		run(game, "aplayer,1");
		// aplayer brings back the same Hero object that dplayer moved to the reserve, not a new
		// one.
		assertSame(mira, hero(game, 1));
		assertEquals(0, game.scene.reserveParty.size());
		run(game, "baplayer,1/bdplayer,1");
		assertEquals(0, game.scene.reserveParty.size());
		Hero aren = hero(game, 0);
		run(game, "state,5,-2");
		// getStat(i, 3) reads each stat back after the state command changed it.
		assertEquals(5, aren.getStat(3, 3));
		assertEquals(10, aren.getStat(5, 3));
		run(game, "state,99,0/magic,0,7/magic,0,9/equip,1,0");
		assertEquals(30, aren.getStat(3, 3));
		assertEquals(0, aren.getStat(5, 3));
		assertEquals(9, aren.buffs[1]);
		assertEquals(13, aren.getStat(6, 3));
		// equip,1,0 moves the held item 1 onto the hero: worn rises to 1 and the held count drops
		// to 0.
		assertEquals(1, Registry.worn[1]);
		assertEquals(0, Registry.inventory[1]);
	}

	@Test
	public void itemsAndGoldStayInBounds() {
		Game game = inMap();
		run(game, "item,0,3");
		// The starting count of 2 plus 3 gives 5.
		assertEquals(5, Registry.inventory[0]);
		run(game, "item,0,-9/item,2,50/money,2000000");
		assertEquals(0, Registry.inventory[0]);
		assertEquals(9, Registry.inventory[2]);
		// Gold is capped at 999999 and, below, floored at 0.
		assertEquals(999999, game.scene.gold);
		run(game, "money,-9999999");
		assertEquals(0, game.scene.gold);
	}

	@Test
	public void buyingAndSelling() {
		Game game = inMap();
		run(game, "shop,0,0,1");
		assertSame(game.shopState, game.scene.activeState);
		press(game, -2);
		// Down selects the Sword and the first fire buys it: 60 - 50 leaves 10. The second fire is
		// refused because 10 is below the price.
		press(game, -5);
		press(game, -5);
		assertEquals(10, game.scene.gold);
		assertEquals(1, Registry.inventory[1]);
		press(game, -8);
		run(game, "shop,1");
		// Sell mode lists held items in id order, so fire sells item 0 for half its price: 10 + 5
		// gives 15, and its count drops from 2 to 1.
		press(game, -5);
		assertEquals(15, game.scene.gold);
		assertEquals(1, Registry.inventory[0]);
		press(game, -7);
		assertSame(game.mapState, game.scene.activeState);
	}

	@Test
	public void aFightWonGivesGoldAndExp() {
		Game game = inMap();
		game.scene.queueScript(Util.parseScript("fight,-1,-1,0,1,0/money,1", '/', ','), false);
		game.scene.update();
		// The fight shows effect 2 on the first update and effect 3 on the next, then enters
		// battle, with gold still at 60.
		assertEquals(2, game.scene.effectLayer.id);
		game.scene.update();
		assertEquals(3, game.scene.effectLayer.id);
		updates(game, 20);
		assertSame(game.battleState, game.scene.activeState);
		assertEquals(60, game.scene.gold);
		press(game, -5);
		press(game, -5);
		updates(game, 5);
		assertSame(game.mapState, game.scene.activeState);
		// The win pays 8 gold, and after returning to the map the queued money,1 runs: 60 + 8 + 1
		// = 69.
		assertEquals(60 + 8 + 1, game.scene.gold);
		assertEquals(5, hero(game, 0).getStat(1, 3));
	}

	@Test
	public void aFightLostResetsTheGame() {
		Game game = inMap();
		ScriptScene scene = game.scene;
		run(game, "fight,-1,-1,0,1,2");
		// Fire is pressed up to ten times, until the loss replaces game.scene with a new
		// ScriptScene that reaches the start screen after one update.
		for (int i = 0; i < 10 && game.scene == scene; i++) {
			press(game, -5);
		}
		assertNotSame(scene, game.scene);
		game.scene.update();
		assertSame(game.startState, game.scene.activeState);
	}

	@Test
	public void theMenuSavesWhereTheSceneAllows() {
		Game game = inMap();
		press(game, -7);
		press(game, -5);
		updates(game, 40);
		assertFalse(game.scene.loadGame(1));
		run(game, "stage,4,0/save");
		// Saving right after stage,4,0 stores nothing, while saving after moving the player to 5,6
		// does.
		assertFalse(game.scene.loadGame(1));
		run(game, "msprite,0,5,6,0/save");
		assertTrue(game.scene.loadGame(1));
		run(game, "scene,1,4,6,3/control,0,manual");
		updates(game, 60);
		press(game, -5);
		press(game, -7);
		press(game, -5);
		updates(game, 2);
		// A save from the menu in scene 1 under manual control loads back into scene 1.
		assertTrue(game.scene.loadGame(1));
		assertEquals(1, game.mapState.sceneId);
		press(game, -8);
	}

	@Test
	public void aSaveComesBack() {
		Game game = inMap();
		run(game, "aplayer,1/baplayer,1/dplayer,1/equip,2,0/item,0,4/setcolor,1,1,2,3/splayer,4/sanimation,4*1*1");
		run(game, "msprite,0,5,6,0/uface,0,2/setbefall,7,8/playsound,0,1/save");
		game.mapState.getActor(0).direction = 2;
		game.mapState.stepCounter = 42;
		Util.playTime = 77;
		// The second save overwrites the first, adding direction, step count and play time;
		// everything changed afterwards must be undone by loadGame.
		run(game, "save");
		Util.playTime = 0;
		run(game, "trigger,0/setcolor,1,0,0,0/item,0,-9/money,-100/setbefall,0,0");
		assertTrue(game.scene.loadGame(1));
		assertEquals(0x010203, Util.colors[1]);
		assertEquals("Mira", ((Hero) game.scene.reserveParty.elementAt(0)).name);
		// 2 starting items plus 4 gives 6.
		assertEquals(6, Registry.inventory[0]);
		assertEquals(1, Registry.worn[2]);
		assertEquals(6, hero(game, 0).getStat(7, 3));
		assertEquals(60, game.scene.gold);
		assertEquals("4*1*1", Util.playerAnimation);
		assertEquals("sprite_4", game.scene.spriteName);
		assertEquals(6, game.mapState.getActor(0).tileY);
		assertEquals(2, game.mapState.getActor(0).direction);
		assertEquals(42, game.mapState.stepCounter);
		assertEquals(77, Util.playTime);
		assertEquals(8, Util.encounterSteps);
	}

	@Test
	public void loadingWithoutAStoreFails() {
		Game game = started();
		assertFalse(game.scene.loadGame(1));
		assertEquals(0, game.mapState.stepCounter);
	}
}
