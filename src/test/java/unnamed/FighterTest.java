package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.FightingGameTest.*;

import org.junit.After;
import org.junit.Test;

import calrarel.Host;

/** The fight of unnamed.cMIDlet (issue 5): fighters driven by keys into GameCanvas2. */
public class FighterTest {
	static final int FIVE = 53;

	@After
	public void endsTheGameEvenWhenATestFails() {
		if (Host.running() != null) {
			end();
		}
	}

	static Fighter me() {
		return GameCanvas2.players[0];
	}

	static Fighter cpu() {
		return GameCanvas2.players[1];
	}

	/** Arcade against the first opponent, up to the first "FIGHT". */
	static GameCanvas2 arcade() {
		GameCanvas2 g = start();
		menu(2);
		awaitState(9);
		key(FIRE);
		awaitState(10);
		key(FIRE);
		awaitState(30);
		return g;
	}

	/** Strikes with FIRE while state 30 lasts. */
	static void fightOn() {
		for (int i = 0; i < 300 && GameCanvas2.gameState == 30; i++) {
			key(FIRE);
		}
	}

	/** The computer stands still, in reach of the player's punch. */
	static void dummy() {
		cpu().computer = false;
		cpu().posX = me().posX + 40;
	}

	@Test
	public void aFightGoesRoundByRoundToTheMatchWin() {
		GameCanvas2 g = arcade();
		int opponent = GameCanvas2.animTypes[1];
		for (int round = 1; round <= g.comboCount2; round++) {
			assertEquals(round - 1, g.rounds);
			assertEquals(100, me().life);
			cpu().life = 30;
			fightOn();
			assertEquals(0, cpu().life);
			assertEquals(1, me().outcome);
			assertEquals(2, cpu().outcome);
			assertEquals(round, g.barCounts[0]);
			assertTrue(GameCanvas2.scores[0] > 0);
			awaitState(45);
			assertEquals(me().life * 55, GameCanvas2.resultValues[0]);
			assertEquals(GameCanvas2.bonusPoints[0], GameCanvas2.resultValues[3]);
			while (GameCanvas2.gameState == 45) {
				key(FIVE);
			}
			if (round < g.comboCount2) {
				awaitState(30);
			}
		}
		Host.await(() -> GameCanvas2.gameState != 33 && GameCanvas2.gameState != 34);
		assertTrue((GameCanvas2.bestScore & 1 << opponent) != 0);
		end();
	}

	@Test
	public void aLandedHitLowersLifeAndABlockedOneDoesNot() {
		arcade();
		dummy();
		key(FIRE);
		Host.await(() -> me().attackTimer < 0);
		assertEquals(100 - me().strength[0], cpu().life);
		assertEquals(10, me().power);

		cpu().computer = true;
		cpu().handicap = 100;
		me().life = 100;
		game().keyPressed(LEFT);
		Host.await(() -> me().targetIndex == Fighter.BLOCK);
		assertEquals(100, me().life);
		game().keyReleased(LEFT);
		Host.await(() -> me().life < 100);
		end();
	}

	@Test
	public void aKnockOutEndsTheRoundAndTimeUpGoesToTheMoreLife() {
		GameCanvas2 g = arcade();
		dummy();
		cpu().life = 1;
		fightOn();
		awaitState(32);
		assertEquals(0, g.cursor);
		assertEquals(2, cpu().outcome);
		while (GameCanvas2.gameState != 30) {
			key(FIVE);
		}

		dummy();
		me().life = 40;
		cpu().life = 60;
		GameCanvas2.cursorPos = 1;
		awaitState(32);
		assertEquals(1, g.cursor);
		assertEquals(3, me().outcome);
		assertEquals(1, cpu().outcome);
		assertEquals(1, g.barCounts[1]);
		end();
	}
}
