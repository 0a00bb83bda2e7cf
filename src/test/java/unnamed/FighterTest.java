package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.FightingGameTest.*;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

import calrarel.Host;

/** The fight of unnamed.cMIDlet (issue 5): fighters driven by keys into GameCanvas2. */
public class FighterTest {
	static final int FIVE = 53;

	/** Ends the game, and drops "ROK" so the tables entered here do not reach other tests. */
	@After
	public void endsTheGameEvenWhenATestFails() throws Exception {
		if (Host.running() != null) {
			end();
		}
		RecordStore.deleteRecordStore("ROK");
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

	/** Plays on (results skipped with 5, other screens left to time out) until done; in fights the player wins if win, else loses. */
	static void playUntil(BooleanSupplier done, boolean win) {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			if (GameCanvas2.gameState == 30) {
				(win ? cpu() : me()).life = Math.min(1, (win ? cpu() : me()).life);
			}
			int state = GameCanvas2.gameState;
			key(state == 30 ? (win ? FIRE : 0) : state == 39 || state == 42 || state == 45 ? FIVE : 0);
		}
		assertTrue("state " + GameCanvas2.gameState, done.getAsBoolean());
	}

	static void playTo(int state, boolean win) {
		playUntil(() -> GameCanvas2.gameState == state, win);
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

	@Test
	public void storyIsSavedAfterAStageResumedThenALossEndsInTheNameEntry() throws Exception {
		GameCanvas2 g = start();
		GameCanvas2.sfxOn = false;
		menu(1);
		awaitState(7);
		key(FIRE);
		awaitState(9);
		key(FIRE);
		awaitState(30);
		playUntil(() -> GameCanvas2.difficulty == 1 && GameCanvas2.gameState != 11, true);
		end();

		start();
		GameCanvas2.sfxOn = false;
		menu(1);
		awaitState(58);
		key(FIRE);
		assertEquals(1, GameCanvas2.difficulty);
		int score = GameCanvas2.scores[0];
		assertTrue(score > 0);
		playTo(35, false);
		key(DOWN);
		key(FIRE);
		playTo(36, false);
		key(FIVE);
		awaitState(52);
		key(DOWN);
		key(SOFT2);
		awaitState(14);
		assertEquals("QLAYR ", GameCanvas2.highScoreNames[GameCanvas2.nameLength]);
		assertTrue(new String(record(1), "ISO-8859-1").contains("QLAYR"));
		end();
	}

	@Test
	public void arcadeBeatingTheLastOpponentShowsTheUnlockScreen() {
		GameCanvas2 g = arcade();
		g.unlockFlags = 3;
		GameCanvas2.bestScore = 0x1f & ~(1 << GameCanvas2.animTypes[1]);
		playTo(47, true);
		Host.await(() -> GameCanvas2.gameState >= 55 && GameCanvas2.gameState <= 57);
		end();
	}

	@Test
	public void survivalCarriesLifeCountsWinsAndEndsInTheWinsTable() {
		GameCanvas2 g = start();
		menu(3);
		awaitState(7);
		key(FIRE);
		awaitState(9);
		key(FIRE);
		awaitState(30);
		me().life = 40;
		playTo(45, true);
		assertEquals(me().life, g.ammo);
		playTo(30, true);
		assertEquals(1, GameCanvas2.bonus);
		assertEquals(Math.min(100, g.ammo + (11 - GameCanvas2.difficulty) * 5), me().life);
		Arrays.fill(GameCanvas2.cardChars, (char) 0);
		g.saveProgress();
		playTo(36, false);
		key(FIVE);
		awaitState(52);
		key(SOFT2);
		awaitState(14);
		assertEquals(1, GameCanvas2.cardChars[GameCanvas2.nameLength]);
		end();
	}

	@Test
	public void trainingDummyFollowsTheMenuWithNoClockAndLifeRefills() {
		start();
		menu(4);
		for (int i = 0; i < 20 && GameCanvas2.gameState != 3; i++) {
			key(FIRE);
		}
		awaitState(3);
		key(DOWN);
		key(RIGHT);
		key(DOWN);
		key(RIGHT);
		assertEquals(5, GameCanvas2.levelObjects[GameCanvas2.heldKeys[0]][GameCanvas2.heldKeys[1]]);
		key(UP);
		key(UP);
		key(FIRE);
		awaitState(30);
		cpu().posX = me().posX + 40;
		key(FIRE);
		Host.await(() -> cpu().targetIndex == Fighter.BLOCK);
		assertEquals(100, cpu().life);
		assertEquals(-1, GameCanvas2.cursorPos);
		me().life = 10;
		Host.await(() -> me().life == 100);
		key(SOFT2);
		awaitState(3);
		end();
	}

	@Test
	public void tutorialStepsShowTheirTextsGoOnByMovesOrNextAndLeave() {
		start();
		menu(5);
		awaitState(46);
		Host.await(() -> GameCanvas2.animFrame < 19);
		assertEquals(new String(GameCanvas2.frameData[183]), new String(GameCanvas2.currentText));
		key(FIRE);
		Host.await(() -> GameCanvas2.tutorialStep == 1);
		Host.await(() -> GameCanvas2.animFrame < 19);
		assertEquals(new String(GameCanvas2.frameData[184]), new String(GameCanvas2.currentText));
		key(UP);
		Host.await(() -> GameCanvas2.tutorialStep == 2);
		Host.await(() -> GameCanvas2.animFrame < 19);
		while (GameCanvas2.roundStarted || GameCanvas2.tutorialStep < 1) {
			key(SOFT2);
			Host.await(() -> GameCanvas2.animFrame < 19);
		}
		assertEquals(new String(GameCanvas2.frameData[189]), new String(GameCanvas2.currentText));
		game().keyPressed(LEFT);
		Host.await(() -> GameCanvas2.tutorialStep == 2);
		game().keyReleased(LEFT);
		key(SOFT1);
		awaitState(6);
		end();
	}

	@Test
	public void bonusStagesCountObjectsHitThenShowTheirResults() throws Exception {
		GameCanvas2 g = start();
		for (int stage : new int[] {2, 5}) {
			GameCanvas2.sfxOn = false;
			GameCanvas2.difficulty = stage;
			GameCanvas2.animTypes[1] = stage == 2 ? 7 : 8;
			game().saveRecord(true, 2);
			GameCanvas2.difficulty = 0;
			menu(1);
			awaitState(58);
			key(FIRE);
			int state = stage == 2 ? 38 : 41;
			awaitState(state);
			for (int i = 0; i < 400 && GameCanvas2.baseDamage == 0; i++) {
				key(stage == 2 ? FIRE : UP);
			}
			assertTrue(GameCanvas2.baseDamage > 0);
			GameCanvas2.cursorPos = 1;
			awaitState(state + 1);
			assertEquals(GameCanvas2.baseDamage, GameCanvas2.resultValues[0]);
			playUntil(() -> GameCanvas2.difficulty == stage + 1, true);
			end();
			start();
		}
		end();
	}

	@Test
	public void pauseStopsTheFightResumesItAndQuitsToTheMenu() {
		arcade();
		key(SOFT2);
		awaitState(2);
		int clock = GameCanvas2.cursorPos;
		key(FIRE);
		awaitState(30);
		Host.await(() -> GameCanvas2.cursorPos < clock);
		key(SOFT2);
		awaitState(2);
		for (int i = 0; i < 4; i++) {
			key(DOWN);
		}
		key(FIRE);
		awaitState(64);
		key(UP);
		key(FIRE);
		awaitState(6);
		end();
	}
}
