package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.FightingGameTest.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

import calrarel.Host;

/** The fight of unnamed.cMIDlet: fighters driven by keys into GameCanvas2. */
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

	/** Arcade against the first opponent, a match of the given rounds, up to the first "FIGHT". */
	static GameCanvas2 arcade(int rounds) {
		GameCanvas2 g = start();
		GameCanvas2.difficulty2 = rounds - 1;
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

	/**
	 * Plays on until done: a fight is won at once (the other's life 0) if win, else lost; results
	 * and "GAME OVER" are skipped with 5, other screens left to time out.
	 */
	static void playUntil(BooleanSupplier done, boolean win) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			int state = GameCanvas2.gameState;
			if (state == 30) {
				(win ? cpu() : me()).life = 0;
			}
			if (state == 36 || state == 39 || state == 42 || state == 45) {
				key(FIVE);
			} else {
				frames(10);
			}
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

	/** Saves a story run at the given stage against the given opponent and resumes it from the menu. */
	static void resumeStory(GameCanvas2 g, int stage, int opponent) {
		GameCanvas2.tutorialsOn = false;
		GameCanvas2.stage = stage;
		GameCanvas2.animTypes[1] = opponent;
		g.saveRecord(true, 2);
		GameCanvas2.stage = 0;
		menu(1);
		awaitState(58);
		key(FIRE);
	}

	/** The results of a won round, skipped with 5. */
	static void results() {
		awaitState(45);
		assertEquals(me().life * 55, GameCanvas2.resultValues[0]);
		assertEquals(GameCanvas2.bonusPoints[0], GameCanvas2.resultValues[3]);
		while (GameCanvas2.gameState == 45) {
			key(FIVE);
		}
	}

	@Test
	public void aMatchGoesRoundByRoundOnHitsBlocksKnockOutAndTimeUpAndBeatingTheLastOpponentUnlocks() {
		GameCanvas2 g = arcade(2);
		int opponent = GameCanvas2.animTypes[1];
		g.unlockFlags = 3;
		GameCanvas2.beatenFighters = 0x1f & ~(1 << opponent);
		// Round 1: a hit lands, a blocked one does not, then a knock-out.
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
		dummy();
		cpu().life = 1;
		fightOn();
		assertEquals(0, cpu().life);
		assertEquals(0, g.cursor);
		assertEquals(1, me().outcome);
		assertEquals(2, cpu().outcome);
		assertEquals(1, g.barCounts[0]);
		assertTrue(GameCanvas2.scores[0] > 0);
		results();
		// Round 2: time up goes to the more life.
		awaitState(30);
		assertEquals(1, g.rounds);
		assertEquals(100, me().life);
		dummy();
		cpu().life = 40;
		GameCanvas2.cursorPos = 1;
		awaitState(32);
		assertEquals(1, g.cursor);
		assertEquals(1, me().outcome);
		assertEquals(3, cpu().outcome);
		assertEquals(2, g.barCounts[0]);
		results();
		Host.await(() -> GameCanvas2.gameState >= 55 && GameCanvas2.gameState <= 57);
		assertTrue((GameCanvas2.beatenFighters & 1 << opponent) != 0);
		end();
	}

	@Test
	public void storyGoesOnToTheNextStageSavedThenALossEndsInTheNameEntry() throws Exception {
		GameCanvas2 g = start();
		// Rhea meets Kato in colour 1, then another: the VS screen between drew from that one's fight image.
		GameCanvas2.animTypes[0] = 1;
		g.actorDirs[1] = 1;
		g.cardsOwned[0] = 0;
		GameCanvas2.difficulty2 = 0;
		GameCanvas2.scores[0] = 5000;
		g.mode = 2;
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			resumeStory(g, 0, 0);
			playUntil(() -> GameCanvas2.stage == 1 && GameCanvas2.gameState == 29, true);
		} finally {
			System.setErr(err);
		}
		assertFalse(log.toString(), log.toString().contains("at unnamed."));
		assertEquals(1, record(2)[5]);

		playTo(35, false);
		key(DOWN);
		key(FIRE);
		playTo(52, false);
		key(DOWN);
		key(SOFT2);
		awaitState(14);
		assertEquals("QLAYR ", GameCanvas2.highScoreNames[GameCanvas2.nameLength]);
		assertTrue(new String(record(1), "ISO-8859-1").contains("QLAYR"));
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
		assertEquals(me().life, g.survivalLife);
		playTo(30, true);
		assertEquals(1, GameCanvas2.bonus);
		assertEquals(Math.min(100, g.survivalLife + (11 - GameCanvas2.stage) * 5), me().life);
		Arrays.fill(GameCanvas2.survivalWins, (char) 0);
		g.saveProgress();
		playTo(52, false);
		key(SOFT2);
		assertEquals(1, GameCanvas2.survivalWins[GameCanvas2.nameLength]);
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
		// MOVE FORWARD: the dummy walks in and takes a punch.
		key(DOWN);
		key(DOWN);
		key(RIGHT);
		assertEquals(1, GameCanvas2.dummyChoices[GameCanvas2.dummySelection[0]][GameCanvas2.dummySelection[1]]);
		key(UP);
		key(UP);
		key(FIRE);
		awaitState(30);
		Host.await(() -> cpu().posX - me().posX < 40);
		key(FIRE);
		Host.await(() -> me().attackTimer < 0);
		assertEquals(100 - me().strength[0], cpu().life);

		// BLOCK ALWAYS: the dummy blocks it.
		key(SOFT2);
		awaitState(3);
		key(DOWN);
		key(RIGHT);
		key(DOWN);
		key(RIGHT);
		assertEquals(5, GameCanvas2.dummyChoices[GameCanvas2.dummySelection[0]][GameCanvas2.dummySelection[1]]);
		key(UP);
		key(UP);
		key(FIRE);
		awaitState(30);
		cpu().posX = me().posX + 40;
		int life = cpu().life;
		key(FIRE);
		Host.await(() -> cpu().targetIndex == Fighter.BLOCK);
		assertEquals(life, cpu().life);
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
		while (GameCanvas2.basicTutorial || GameCanvas2.tutorialStep < 1) {
			key(SOFT2);
			Host.await(() -> GameCanvas2.animFrame < 19);
		}
		assertEquals(new String(GameCanvas2.frameData[189]), new String(GameCanvas2.currentText));
		// No shot or hit of the tutorial knocks a fighter out.
		me().life = 1;
		cpu().life = 1;
		Host.await(() -> me().life == 100 && cpu().life == 100);
		game().keyPressed(LEFT);
		Host.await(() -> GameCanvas2.tutorialStep == 2);
		game().keyReleased(LEFT);
		key(SOFT1);
		awaitState(6);
		end();
	}

	@Test
	public void bonusStagesCountObjectsHitThenShowTheirResults() {
		for (int stage : new int[] {2, 5}) {
			resumeStory(start(), stage, stage == 2 ? 7 : 8);
			int state = stage == 2 ? 38 : 41;
			awaitState(state);
			int x = me().posX;
			for (int i = 0; i < 400 && GameCanvas2.baseDamage == 0; i++) {
				key(stage == 2 ? FIRE : UP);
			}
			assertTrue(GameCanvas2.baseDamage > 0);
			// An object that reaches the fighter leaves it where it stands, facing the ones to come.
			Host.await(() -> cpu().shots > 0);
			assertEquals(x, me().posX);
			GameCanvas2.cursorPos = 1;
			awaitState(state + 1);
			assertEquals(GameCanvas2.baseDamage, GameCanvas2.resultValues[0]);
			playUntil(() -> GameCanvas2.stage == stage + 1, true);
			end();
		}
	}

	@Test
	public void pauseStopsTheClockTogglesVibrationQuitsToTheMenuThenExitReturnsToTheHost() {
		arcade(1);
		key(SOFT2);
		awaitState(2);
		int clock = GameCanvas2.cursorPos;
		key(FIRE);
		awaitState(30);
		Host.await(() -> GameCanvas2.cursorPos < clock);
		key(SOFT2);
		awaitState(2);
		boolean vibration = GameCanvas2.vibrationOn;
		for (int i = 0; i < 3; i++) {
			key(DOWN);
		}
		key(FIRE);
		assertEquals(!vibration, GameCanvas2.vibrationOn);
		key(DOWN);
		key(FIRE);
		awaitState(64);
		key(UP);
		key(FIRE);
		awaitState(6);

		menu(9);
		key(UP);
		game().keyPressed(FIRE);
		game().keyReleased(FIRE);
		Host.await(() -> Host.current() instanceof List);
		assertEquals(null, Host.running());
	}
}
