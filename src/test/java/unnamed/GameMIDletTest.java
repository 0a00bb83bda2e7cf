/*
 * Drives unnamed.GameMIDlet through the Host and checks its screens, battles and saves. start()
 * picks the game, after emptying the "DSA_Arena" record store when fresh is true, and takes the
 * GameCanvas once it has loaded. key() then sends a press and a release, at() reads the ordinal of
 * the screen tree's cursor node, and save() reads record 1 back. fight() plays a battle by typing,
 * at most one per frame, each digit the DigitMatcher waits for. The @After end() asks the canvas
 * to quit and waits until the host runs nothing; a few tests build an idle canvas, a DigitMatcher,
 * Battle or RecordBuffer directly.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

import calrarel.Host;

public class GameMIDletTest {
	static final int SOFT_L = -6, SOFT_R = -7;
	GameCanvas c;

	/** Picks the game from the host's list, on a fresh record store unless kept, and waits for the sound question. */
	void start(boolean fresh) throws Exception {
		Host.gameList();
		if (fresh) {
			// Creating the store first gives deleteRecordStore something to delete, since MIDP
			// throws RecordStoreNotFoundException for a missing store; the game then starts on an
			// empty one.
			RecordStore.openRecordStore("DSA_Arena", true).closeRecordStore();
			RecordStore.deleteRecordStore("DSA_Arena");
		}
		Host.pick("unnamed.GameMIDlet");
		// Phase 4, loading done and a root node with an action label are all required before c is
		// taken and ordinal 10, the sound question, is checked.
		Host.await(() -> GameMIDlet.screen != null && GameMIDlet.screen.phase == 4 && !GameMIDlet.screen.loading
				&& GameMIDlet.screen.screens.rootNode.actionLabel != null);
		c = GameMIDlet.screen;
		assertEquals(10, at());
	}

	/** Answers the sound question with No and leaves the title for the main menu. */
	void toMenu() {
		key(SOFT_R);
		key(SOFT_R);
		Host.await(() -> at() == 1);
	}

	int at() {
		return c.screens.cursorNode.ordinal;
	}

	void key(int k) {
		// Only the press waits for loading to end; the release follows at once, which is why
		// pause() has to retry.
		Host.await(() -> !c.loading);
		c.keyPressed(k);
		c.keyReleased(k);
	}

	/** Pauses the battle; a release that comes while a turn loads its images is dropped, so it is sent again. */
	void pause() {
		// Each poll that still finds the battle unpaused sends SOFT_L again, until one pair is
		// taken.
		Host.await(() -> {
			if (!c.paused) {
				key(SOFT_L);
			}
			return c.paused;
		});
	}

	void keys(int... ks) {
		for (int k : ks) {
			key(k);
		}
	}

	@After
	public void end() {
		if (Host.running() != null) {
			// quitRequested asks the canvas to quit; waiting until the host reports nothing
			// running keeps the next test's start from meeting this game.
			c.quitRequested = true;
			Host.await(() -> Host.running() == null);
		}
	}

	byte[] save() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("DSA_Arena", false);
		byte[] b = rs.getRecord(1);
		rs.closeRecordStore();
		return b;
	}

	/** Types each digit the dial asks for, or each digit of item 0's code, as soon as its window opens, until the battle reaches the state (8: its end is counted). */
	void fight(int untilState) {
		long end = System.currentTimeMillis() + 150000;
		DigitMatcher m = c.matcher;
		Unit player = c.battle.player;
		int battleCount = player.battleCount;
		while (c.battle.state != untilState) {
			assertTrue("battle timed out", System.currentTimeMillis() < end);
			// While the matcher runs, the digits to type are its target; otherwise the first code
			// of the item list on the home turn, or of the spell list on the other turn, is used.
			boolean active = m.active;
			byte[] code = active ? m.target
					: (c.battle.homeTurn ? NumberBallView.itemCodes : NumberBallView.spellCodes)[0];
			int position = m.position;
			// A digit goes out only while a sequence runs or multiSequence is set, its position
			// lies inside the code, and the game time has reached lastTime + windowMs.
			if ((active || m.multiSequence) && code != null && position >= 0 && position < code.length
					&& c.gameTime >= m.lastTime + m.windowMs) {
				// 48 is the key code of '0', so digit 7 is sent as key 55, '7'.
				key(48 + code[position]);
			}
			// Waiting for gameTime to change sends at most one digit per game frame and lets the
			// matcher move on before its state is read again.
			long frame = c.gameTime;
			Host.await(() -> c.gameTime != frame);
		}
		if (untilState == 8) {
			Host.await(() -> player.battleCount > battleCount);
		}
	}

	/** A canvas the host has not started. */
	static GameCanvas idle() {
		Host.gameList();
		// The new canvas belongs to a GameMIDlet the host never started, so it stays in phase 0.
		return new GameCanvas(new GameMIDlet());
	}

	/** From the main menu: Arena, the hero and the opponent, up to the battle screen. */
	void toBattle() {
		keys(SOFT_R, SOFT_R);
		Host.await(() -> at() == 15);
		key(SOFT_R);
		Host.await(() -> at() == 16);
	}

	@Test
	public void keysAndHidingBeforeLoadingAreIgnored() {
		GameCanvas idle = idle();
		idle.__keyPressed('5');
		idle.__keyReleased('5');
		idle.hideNotify();
		assertEquals(0, idle.phase);
	}

	@Test
	public void startUpAsksForSoundShowsTitleAndMainMenu() throws Exception {
		start(true);
		assertEquals("Play with music?", c.getString(47));
		key(SOFT_L);
		assertEquals(1, c.musicOn);
		assertEquals(78, at());
		assertEquals(5, c.phase);
		key('0');
		Host.await(() -> at() == 1);
		// The eight main-menu rows show strings 8, 9, 0 and 11 to 15, in that order.
		int[] rows = { 8, 9, 0, 11, 12, 13, 14, 15 };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(c.getString(rows[i]), ((MenuNode) c.homeMenu.children.elementAt(i)).text);
		}
		key('8');
		assertEquals(8, at());
		key('2');
		assertEquals(1, at());
		// The 5 key, fire (-5) and the right soft key each open the same ordinal 99 screen from
		// row 1, and the left soft key returns from it.
		for (int select : new int[] { '5', -5, SOFT_R }) {
			key(select);
			assertEquals(99, at());
			key(SOFT_L);
			assertEquals(1, at());
		}
	}

	@Test
	public void arenaBattleIsWonByTypingTheDialDigits() throws Exception {
		start(true);
		toMenu();
		Unit hero = (Unit) c.units.firstElement();
		int ap = hero.stats[1];
		toBattle();
		assertEquals(73, c.battle.rightBarWidth);
		fight(8);
		Battle b = c.battle;
		assertTrue(b.enemyEnergy < 5);
		assertTrue(b.rightBarWidth < 73);
		assertEquals(b.totalHits, b.totalScore);
		assertEquals(ap + b.enemy.reward, b.player.stats[1]);
		assertEquals(b.enemy.reward, b.player.experience);
		assertFalse(b.leveledUp);
		int gained = b.enemy.reward;
		key(SOFT_R);
		Host.await(() -> at() == 99);
		byte[] s = save();
		// Bytes 60 and 61 of record 1 hold stats[1] as a little-endian 16-bit value: with ap 100
		// and a reward of 12, s[60] is 112 and s[61] is 0.
		assertEquals(ap + gained, (s[60] & 0xFF) | (s[61] & 0xFF) << 8);
	}

	@Test
	public void itemOrSpellIsUsedInBattleByItsCode() throws Exception {
		start(true);
		toMenu();
		Unit hero = (Unit) c.units.firstElement();
		hero.equipment[0] = 1;
		hero.spells[0] = 1;
		toBattle();
		key('#');
		Host.await(() -> c.battle.state == 9);
		fight(3);
		Battle b = c.battle;
		assertEquals(0, b.selectedItem);
		// Using the item lowers the player's stats[2] by 20 from its parent's value, and the
		// enemy's last effect targets stat 4.
		assertEquals(b.player.parent.stats[2] - 20, b.player.stats[2]);
		ByteIntRecord effect = (ByteIntRecord) b.enemy.effects.lastElement();
		assertEquals(4, effect.stat);
	}

	@Test
	public void battlePausesResumesAndQuitsAfterConfirmation() throws Exception {
		start(true);
		toMenu();
		toBattle();
		pause();
		assertEquals(75, at());
		assertTrue(c.paused);
		long t = c.gameTime;
		// While paused, gameTime must not move, checked here over 400 ms.
		Thread.sleep(400);
		assertEquals(t, c.gameTime);
		key(SOFT_L);
		assertEquals(16, at());
		assertFalse(c.paused);
		pause();
		key(SOFT_R);
		assertEquals(76, at());
		key(SOFT_R);
		assertEquals(75, at());
		// At the quit question (76) SOFT_R goes back to 75 and SOFT_L confirms, which returns to
		// the main menu and leaves the battle in state 0.
		key(SOFT_R);
		key(SOFT_L);
		Host.await(() -> at() == 1);
		assertEquals(0, c.battle.state);
	}

	@Test
	public void freeFightTakesTheChosenLevelAndKeepsNothing() throws Exception {
		start(true);
		toMenu();
		Unit hero = (Unit) c.units.firstElement();
		int ap = hero.stats[1];
		key('8');
		keys(SOFT_R, SOFT_R);
		Host.await(() -> at() == 15);
		assertEquals(1, c.battle.enemy.stats[0]);
		key('6');
		assertEquals(2, c.battle.enemy.stats[0]);
		// The opponent level steps by one with 6 and 4 and wraps between 1 and 15: from 2, two 4s
		// give 1 then 15, and 6 from 15 gives 1; level 15 has rank 2.
		keys('4', '4');
		assertEquals(15, c.battle.enemy.stats[0]);
		assertEquals(2, c.battle.enemy.rank);
		key('6');
		assertEquals(1, c.battle.enemy.stats[0]);
		key(SOFT_R);
		Host.await(() -> at() == 16);
		fight(8);
		assertTrue(c.battle.enemyEnergy < 5);
		key(SOFT_R);
		Host.await(() -> at() == 99);
		Unit kept = (Unit) c.units.firstElement();
		assertNotSame(c.battle.player, hero);
		assertEquals(ap, kept.stats[1]);
		assertEquals(0, kept.experience);
	}

	@Test
	public void practiceScoresTheCodeShownOrHiddenAndShowsItsInfo() throws Exception {
		start(true);
		toMenu();
		((Unit) c.units.firstElement()).equipment[2] = 1;
		keys('8', '8', SOFT_R);
		assertEquals(122, at());
		key(SOFT_R);
		assertEquals(74, at());
		key(SOFT_R);
		byte[] code = NumberBallView.itemCodes[2];
		for (int i = 0; i < code.length; i++) {
			final int n = i;
			Host.await(() -> c.matcher.position == n && c.gameTime >= c.matcher.lastTime + c.matcher.windowMs);
			// The second digit is sent wrong as (d + 1) % 10, so 9 becomes 0; each digit waits for
			// its position and its window to open.
			key(48 + (i == 1 ? (code[i] + 1) % 10 : code[i]));
		}
		Host.await(() -> c.catalog.phase == 2 && c.dialogMenu.menu.visible);
		// One wrong digit leaves progress at 75; after SOFT_L, 2, 2, 5 hides the code, a fully
		// correct run reaches 100.
		assertEquals(75, c.matcher.progressPercent());
		keys(SOFT_L, '2', '2', '5');
		assertTrue(c.catalog.hidden);
		key(SOFT_R);
		for (byte digit : code) {
			final int n = c.matcher.position;
			Host.await(() -> c.gameTime >= c.matcher.lastTime + c.matcher.windowMs);
			key(48 + digit);
			Host.await(() -> c.matcher.position > n);
		}
		Host.await(() -> c.catalog.phase == 2 && c.dialogMenu.menu.visible);
		assertEquals(100, c.matcher.progressPercent());
		keys(SOFT_L, '2', '2', '2', '5');
		assertEquals(85, at());
		assertSame(c.getString(102), c.caption);
	}

	@Test
	public void teamChoosesCreatesLevelsUpAndDeletesHeroes() throws Exception {
		start(true);
		toMenu();
		keys('8', '8', '8', SOFT_R);
		assertEquals(40, at());
		keys('8', SOFT_R);
		assertEquals(45, at());
		keys('5', '2', SOFT_L, SOFT_R);
		assertEquals(c.getString(38), c.selected.name);
		keys('5', '3', '2', SOFT_R);
		assertEquals("da", c.selected.name);
		keys('5', '3', '2', '3', '2', '4', '4', SOFT_R);
		assertEquals("dadada", c.selected.name);
		key('6');
		int att = c.selected.stats[3];
		keys('5', '2', SOFT_R, SOFT_R);
		Host.await(() -> at() == 41);
		assertEquals(2, c.units.size());
		Unit made = (Unit) c.units.elementAt(1);
		assertSame(made, c.battle.player);
		assertEquals(att + 1, made.stats[3]);
		keys('2', SOFT_R);
		key('4');
		key(SOFT_R);
		assertEquals(40, at());
		assertSame(c.units.firstElement(), c.battle.player);
		keys('8', '8', SOFT_R);
		assertEquals(46, at());
		int ap = c.battle.player.stats[1];
		keys('8', '8', '5', '2', '5', SOFT_R);
		assertEquals(42, at());
		// Raising the level at index 5 takes levelCosts[1] from stats[1].
		assertEquals(ap - Unit.levelCosts[1], ((Unit) c.units.firstElement()).stats[1]);
		assertEquals(1, ((Unit) c.units.firstElement()).levels[5]);
		keys('8', SOFT_R, SOFT_R);
		assertEquals(81, at());
		key(SOFT_L);
		assertEquals(1, c.units.size());
		assertEquals(1, save()[5]);
		key(SOFT_R);
		assertEquals(81, at());
		key(SOFT_L);
		assertEquals(0, c.units.size());
		keys(SOFT_L, '8', SOFT_R);
		assertEquals(49, at());
		Host.await(() -> c.currentText == c.getString(37));
	}

	@Test
	public void shopSellsAffordableItems() throws Exception {
		start(true);
		toMenu();
		Unit hero = (Unit) c.units.firstElement();
		hero.stats[1] = 100;
		keys('2', '2', '2', '2', '2', SOFT_R, '8', '8', '8', '8', SOFT_R, SOFT_R);
		assertEquals(100, at());
		MenuNode net = (MenuNode) c.screens.cursorNode.parent.children.elementAt(4);
		assertEquals(1, net.kind);
		assertEquals(0, c.screens.cursorNode.kind);
		key(SOFT_R);
		assertEquals(69, at());
		key(SOFT_L);
		assertEquals(74, at());
		assertEquals(20, hero.stats[1]);
		assertEquals(1, hero.equipment[0]);
		// Buying at 100 leaves 20, sets equipment[0] and turns byte 36 of record 1 to 1.
		assertEquals(1, save()[20 + 16]);
	}

	@Test
	public void optionsHelpAndInfo() throws Exception {
		start(true);
		toMenu();
		keys('2', '2', '2', '2', SOFT_R);
		assertEquals(70, at());
		key(SOFT_R);
		assertEquals(1, c.musicOn);
		assertEquals(c.getString(45), c.screens.cursorNode.text);
		key(SOFT_L);
		assertEquals(1, save()[1]);
		keys('8', SOFT_R);
		assertEquals(85, at());
		assertSame(c.getString(120), c.caption);
		Host.await(() -> c.lineCount > 11);
		key('8');
		assertEquals(16, c.scrollOffset);
		keys(SOFT_L, '8', SOFT_R);
		assertTrue(c.caption.startsWith(GameCanvas.VERSION_PREFIX));
	}

	@Test
	public void heroesPurchasesAndMusicSurviveARestart() throws Exception {
		start(true);
		toMenu();
		Unit hero = (Unit) c.units.firstElement();
		hero.spells[3] = 1;
		hero.name = "J\u00f6rg";
		keys('2', '2', '2', '2', SOFT_R, SOFT_R, SOFT_L, '8', '8', '8', SOFT_R, SOFT_L);
		Host.await(() -> Host.running() == null);
		start(false);
		assertEquals(1, c.musicOn);
		Unit back = (Unit) c.units.firstElement();
		// Names come back padded with spaces to ten characters, the non-ASCII letter kept.
		assertEquals("J\u00f6rg      ", back.name);
		assertEquals(1, back.spells[3]);
		assertArrayEquals(hero.stats, back.stats);
	}

	@Test
	public void exitAsksForConfirmation() throws Exception {
		start(true);
		toMenu();
		keys('2', SOFT_R);
		assertEquals(77, at());
		key(SOFT_R);
		assertEquals(7, at());
		keys(SOFT_R, SOFT_L);
		Host.await(() -> Host.running() == null);
		assertNull(GameMIDlet.screen);
	}

	@Test
	public void digitsCountOnlyInTheirWindowAndErrorsEndTheSequence() throws Exception {
		DigitMatcher m = new DigitMatcher(idle());
		m.startSequence(1000, new byte[] { 1, 2, 3 }, 400, 200);
		assertEquals(0, m.onDigit('1', 1100));
		assertEquals(0, m.position);
		assertEquals(0, m.onDigit('1', 1300));
		assertEquals(100, m.timings[0]);
		// A wrong digit returns 1 and fails the sequence; the one accepted timing of 100 still
		// gives a timingPercent of 100.
		assertEquals(1, m.onDigit('9', 1600));
		assertTrue(m.failed);
		assertEquals(100, m.timingPercent());

		m.startSequence(0, new byte[] { 1, 2, 3 }, 400, 200);
		m.maxErrors = 3;
		assertEquals(0, m.checkTimeout(600));
		// With start 0 and windows 400 and 200, a check at 600 keeps position 0 and one at 601
		// moves it to 1.
		assertEquals(0, m.checkTimeout(601));
		assertEquals(1, m.position);
		assertEquals(0, m.onDigit('2', 900));
		assertEquals(1, m.onDigit('3', 1200));
		assertFalse(m.active);
		// The '2' at 900 counts, the '3' at 1200 returns 1 and ends the sequence, and progress
		// reads 66.
		assertEquals(66, m.progressPercent());
	}

	@Test
	public void damageDependsOnTimingAndAWinCanLevelUp() throws Exception {
		start(true);
		Battle b = new Battle(c);
		b.player = ((Unit) c.units.firstElement()).copy();
		b.player.parent = b.player.copy();
		b.enemy = Unit.create(c, 3, (byte) 0);
		c.matcher.mismatched = true;
		// Pairs of threat and expected damage to the player's 30 energy while mismatched is set:
		// threat 40 takes 0, 70 takes 9 and 100 takes 11.
		int[][] away = { { 40, 0 }, { 70, 9 }, { 100, 11 } };
		for (int[] t : away) {
			b.ownEnergy = 30;
			b.threat = t[0];
			b.rollRound();
			assertEquals(30 - t[1], b.ownEnergy);
		}
		b.homeTurn = true;
		c.matcher.failed = true;
		b.enemyEnergy = 20;
		b.rollRound();
		assertEquals(20, b.enemyEnergy);

		int ap = b.player.stats[1];
		for (int xp : new int[] { 0, 90 }) {
			b.state = 7;
			b.lastEventTime = c.gameTime + 1000000;
			b.enemyEnergy = 0;
			b.ownEnergy = 30;
			b.totalHits = 10;
			b.totalScore = 5;
			b.leveledUp = false;
			b.player.experience = xp;
			b.player.stats[1] = ap;
			b.tick();
			assertEquals(8, b.state);
			assertEquals(xp == 90, b.leveledUp);
			assertEquals(xp == 90 ? 2 : 1, b.player.stats[0]);
			// A win at experience 90 levels up: stats[0] goes from 1 to 2 and stats[1] gains 30 on
			// top of the 12 every win here adds.
			assertEquals(ap + 12 + (xp == 90 ? 30 : 0), b.player.stats[1]);
		}
	}

	@Test
	public void saveLayoutRoundTrips() throws Exception {
		start(true);
		RecordBuffer buf = new RecordBuffer("DSA_Arena");
		buf.writeInt(-300);
		buf.writePadded("\u00e9t\u00e9", 4);
		buf.cursor = 0;
		assertEquals(-300, buf.readInt());
		// writePadded fills to the given length with spaces, so the three letters of "été" come
		// back as "été " with the é intact.
		assertEquals("\u00e9t\u00e9 ", buf.readString(4));

		Unit u = ((Unit) c.units.firstElement()).copy();
		u.name = "Ann";
		u.lossStreak = 2;
		u.winStreak = 1;
		u.battleCount = 7;
		u.equipment[5] = 1;
		u.experience = 1234;
		u.gold = 3;
		u.levels[4] = 2;
		buf.cursor = 0;
		u.writeState(buf);
		buf.cursor = 0;
		Unit r = new Unit(c);
		r.readState(buf);
		assertEquals("Ann       ", r.name);
		assertEquals(2, r.lossStreak);
		assertEquals(1, r.winStreak);
		assertEquals(7, r.battleCount);
		assertEquals(1, r.equipment[5]);
		assertEquals(1234, r.experience);
		assertEquals(3, r.gold);
		assertEquals(2, r.levels[4]);
		assertArrayEquals(u.stats, r.stats);
		assertArrayEquals(u.bonuses, r.bonuses);
	}
}
