/*
 * Checks message boxes and script flow. say holds the script until fire closes it, and choose
 * feeds its pick into if. info boxes close by themselves unless told not to, and if blocks nest
 * through matching end commands. ConditionChecker compares named values, and ftextwait holds both
 * the script and movement while a blocking box is open.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import org.junit.Test;

public class MessageTest {

	@Test
	public void sayHoldsTheScriptUntilClosed() {
		Game game = inMap();
		int gold = game.scene.gold;
		run(game, "say,1,Hello there/money,5");
		assertEquals(1, game.scene.inputLock);
		// Fifty updates with the box open leave gold unchanged, which shows that money,5 is
		// waiting behind the say.
		updates(game, 50);
		assertEquals(gold, game.scene.gold);
		press(game, -5);
		updates(game, 2);
		assertEquals(gold + 5, game.scene.gold);
		assertEquals(0, game.scene.inputLock);
	}

	@Test
	public void aChoiceDrivesAnIf() {
		Game game = inMap();
		int gold = game.scene.gold;
		run(game, "choose,-1,Pick one,a|b|c/if,choice=1/money,7/end/if,choice!1/money,100/end");
		// One press down then fire picks index 1 ("b"), so only the choice=1 branch adds 7; "!"
		// means not equal.
		press(game, -2);
		press(game, -5);
		updates(game, 3);
		assertEquals(gold + 7, game.scene.gold);
	}

	@Test
	public void infoBoxesCloseByThemselvesUnlessTold() {
		Game game = inMap();
		run(game, "info,Hi");
		assertFalse(game.scene.messageBox.isFinished());
		updates(game, 20);
		assertTrue(game.scene.messageBox.isFinished());
		run(game, "info,Hi,1");
		// A third field of 1 makes the box close within run's 20 updates, and adding a fourth
		// field of 0 keeps it open.
		assertTrue(game.scene.messageBox.isFinished());
		run(game, "info,Hi,1,0");
		assertFalse(game.scene.messageBox.isFinished());
	}

	@Test
	public void ifBlocksNestAndConditionsCompare() {
		Game game = inMap();
		int gold = game.scene.gold;
		// gold<0 is false, so the whole outer block, including the nested if and money,2, is
		// skipped and only +4 runs.
		run(game, "if,gold<0/if,gold>0/money,1/end/money,2/end/money,4");
		assertEquals(gold + 4, game.scene.gold);
		ConditionChecker checker = new ConditionChecker(game);
		assertTrue(checker.check("gold=" + game.scene.gold));
		assertTrue(checker.check("gold!0"));
		// The item and hero checks hold for the starting state left by event 0.
		assertTrue(checker.check("item0>1"));
		assertTrue(checker.check("hero0=1"));
		assertTrue(checker.check("hero1=0"));
		game.scene.mapZ = 2;
		assertTrue(checker.check("mapZ<3"));
		assertFalse(checker.check("mapX>0"));
	}

	@Test
	public void ftextwaitHoldsTheScriptOnABlockingBox() {
		Game game = inMap();
		int gold = game.scene.gold;
		run(game, "ftextposx,8/ftextmaxwidth,120/ftext,1,1,1/say,-1,A long passage of text/ftextwait/money,3");
		assertEquals(8, game.scene.messageBox.posX);
		Keys.setKey(true, Keys.DOWN);
		updates(game, 10);
		Keys.reset();
		// The down key held for ten updates does not move the player while the blocking box is
		// open.
		assertEquals(5, game.mapState.getActor(0).tileY);
		assertEquals(gold, game.scene.gold);
		press(game, -5);
		updates(game, 3);
		assertEquals(gold + 3, game.scene.gold);
	}

	@Test
	public void flowCommands() {
		Game game = inMap();
		int gold = game.scene.gold;
		run(game, "sethead,1");
		assertNotNull(Registry.getImage("say_head"));
		run(game, "sethead,-1/setcolor,0,255,128,0/setbefall,5,6/aplayer,1");
		assertNull(Registry.getImage("say_head"));
		assertEquals(0xFF8000, Util.colors[0]);
		assertEquals(6, Util.encounterSteps);
		game.scene.queueScript(Util.parseScript("delay,5/money,1", '/', ','), false);
		// delay,5 holds five updates: gold is unchanged after four and the money arrives by the
		// sixth.
		updates(game, 4);
		assertEquals(gold, game.scene.gold);
		updates(game, 2);
		assertEquals(gold + 1, game.scene.gold);
		// halt drops the rest of the script, so this money,1 never runs.
		run(game, "halt/money,1");
		assertEquals(gold + 1, game.scene.gold);
		run(game, "trigger,0");
		// Rerunning event 0 puts the party back to its single starting hero after aplayer,1 added
		// a second.
		assertEquals(1, game.scene.party.size());
	}
}
