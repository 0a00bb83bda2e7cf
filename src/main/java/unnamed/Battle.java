/*
 * Runs one duel between the player Unit and an enemy Unit, one turn at a time. On each turn the
 * player types digits or an item or spell code into canvas.matcher against a timer. How well the
 * keys are timed decides the damage. The byte field state is stepped by tick(), onKeyPressed() and
 * beginTurn(), and paint() draws the bars, the dial and the messages for whatever state holds.
 * resetBattle() must run first: it snapshots both units into parent and fills both energies. A
 * battle ends when either energy falls below 5. A -7 key then calls commitTeam() and setPhase() to
 * leave.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

public class Battle
{
  /**
   * Milliseconds for one digit's dial sweep, set by beginTurn to a multiple of 100 between 300 and
   * 1500.
   */
  int duration;
  /**
   * Filled sweep of the dial in degrees, 0 to 360.
   */
  int angle;
  int spinOffset;
  long lastEventTime;
  /**
   * Milliseconds since the current digit window opened; negative while the window has not opened
   * yet.
   */
  int elapsed;
  int hitCount;
  /**
   * Text drawn in the centre of the dial: the expected digit, or "?" during code entry.
   */
  String label;
  /**
   * Set once a digit key arrives after the window opens. While it is set, paint stops advancing
   * angle and label.
   */
  boolean numberEntered = false;
  boolean showPanel = false;
  boolean boosted = false;
  boolean leveledUp;
  boolean blink;
  boolean showMessage;
  int redComp = 0;
  int greenComp = 255;
  /**
   * True on turns where the player strikes and damage goes to enemyEnergy. False when the enemy
   * strikes and damage goes to ownEnergy.
   */
  boolean homeTurn;
  GameCanvas canvas;

  /**
   * Digits attempted and digits matched, summed over turns. Their ratio scales the experience
   * granted on a win.
   */
  int totalHits;
  int totalScore;
  /**
   * Random 0 or 1 that picks one of two animation variants for a strike.
   */
  byte choice;
  byte state;
  Unit enemy;
  Unit player;
  /**
   * Energy bar fill widths in pixels, from 0 to the full 73 drawn by paint.
   */
  int leftBarWidth;
  int rightBarWidth;
  int ownEnergy;
  int enemyEnergy;
  /**
   * Damage of the most recent strike, as computed by rollRound and adjusted by applyItem.
   */
  int rollResult = -1;
  /**
   * Amount subtracted from each enemy strike in rollRound. Spell 4 raises it.
   */
  int penalty = 0;
  /**
   * Mana added to player.stats[2] at the start of each later turn. resetBattle sets it to the
   * player's level.
   */
  int regen;
  /**
   * -2 means nothing is chosen, -1 means code entry is under way, and 0 or more is the index of
   * the item or spell in use.
   */
  int selectedItem = -2;
  int tickCount;
  /**
   * Timing percentage from the matcher. Higher values lower the player's damage and, outside spell
   * 5, raise the enemy's.
   */
  int threat;
  boolean turnReady = true;
  /**
   * Width in pixels of the mana strip, 73 × current mana / snapshot mana.
   */
  int manaGauge;
  static {
      // Runs once when the class is initialised, passing the tag "a" to CalraRel.classLoaded.
      CalraRel.classLoaded("a");
  }
  
  /**
   * player and enemy start null here. They must be assigned before resetBattle, which reads both.
   */
  public Battle(GameCanvas canvas)
  {
    angle = 0;
    spinOffset = 0;
    elapsed = 0;
    hitCount = 0;
    this.canvas = canvas;
  }

  public void paint(Graphics g)
  {
     try
     {
       // Both units are drawn at fixed spots, with canvas.timeFraction passed on for their frame.
       player.drawFrame(g, -10, 110, 0, canvas.timeFraction);
       enemy.drawFrame(g, 35, 110, 0, canvas.timeFraction);

       // Each bar is a grey 73 px background, a fill of the current width and a black outline. The
       // 73 matches the widths worked out in resetBattle and tick.
       g.setColor(0xbebebe);
       g.fillRect(5, 26, 73, 6);
       g.setColor(0x6e501e);
       g.fillRect(5, 26, leftBarWidth, 6);
       g.setColor(0x000000);
       g.drawRect(5, 26, 73, 6);

       // The mana strip sits at y 31, overlapping the bottom edge of the left energy bar.
       g.setColor(0xf0f0f0);
       g.fillRect(5, 31, manaGauge, 3);
       g.setColor(0x000000);
       g.drawRect(5, 31, 73, 3);

       g.setColor(0xbebebe);
       g.fillRect(98, 26, 73, 6);
       g.setColor(0x6e501e);
       g.fillRect(98, 26, rightBarWidth, 6);
       g.setColor(0x000000);
       g.drawRect(98, 26, 73, 6);

       if (state == 1)
       {
         if (homeTurn)
         {
             GameCanvas.drawShadowText(g, this.canvas.getString(63), 88, 48, 17, 0xff8080);
         }
         else
           GameCanvas.drawShadowText(g, this.canvas.getString(64), 88, 48, 17, 0xff8080);
       }

       // The prompt blinks: it shows in the first 600 ms of every 1000 ms of gameTime.
       if (state == 1)
       {
         blink = false;
         if ((canvas.gameTime % 1000) < 600)
           blink = true;
         if (blink)
           canvas.drawMessage(g, this.canvas.getString(65), 88, 64, 17, 0xff8080);
       }

       // The countdown dial appears only in states 2, 13 and 10, while a sequence or a code is
       // being entered or has just ended.
       if ((state == 2) || (state == 13) || (state == 10))
       {
         if ((canvas.matcher.active) || (canvas.matcher.multiSequence))
         {
           // The window opens at lastTime + windowMs. For example, lastTime 1000, windowMs 400 and
           // gameTime 1700 give elapsed 300, and with duration 600 the angle becomes 180.
           elapsed = (int)(canvas.gameTime - canvas.matcher.lastTime - canvas.matcher.windowMs);
           // angle and label update only inside the window and before a key press. The dial
           // therefore freezes on its last value afterwards.
           if ((elapsed >= 0) && (elapsed <= duration) && (!numberEntered))
           {
             angle = elapsed * 360 / duration;
             if (canvas.matcher.active)
               label = String.valueOf(canvas.matcher.target[canvas.matcher.position]);
             else
               label = "?";
           }
           // The grace span is duration capped at 800 ms, the same cap tick passes to the matcher.
           int graceMs = duration;
           if (duration > 800)
             graceMs = 800;
           // The dial is reset and hidden when elapsed is within half the grace span before the
           // window, or earlier than that at position 0. With graceMs 800, elapsed -300 resets the
           // dial. Elapsed -500 resets it at position 0 but shows the panel at position 2.
           if (((elapsed < -(graceMs >> 1)) && (canvas.matcher.position == 0)) || ((elapsed < 0) && (elapsed >= -(graceMs >> 1))))
           {
             numberEntered = false;
             canvas.matcher.mismatched = false;
             angle = 0;
             spinOffset = 0;
             showPanel = false;
             boosted = false;
           }
           else
           {
             showPanel = true;
             if (canvas.matcher.timedOut)
             {
                 boosted = true;
             }
           }
         }

         if (showPanel)
         {
           // A live sweep is held at 340 degrees. A full red 360 appears only on a mismatch, on a
           // timeout after the window opened, or when boosted.
           if (angle > 340)
             angle = 340;
           if (canvas.matcher.mismatched)
             angle = 360;
           if ((canvas.matcher.timedOut) && (elapsed > 0))
             angle = 360;
           if (boosted)
             angle = 360;
           // The colour runs from green through yellow to red. At angle 90 red is 127 and green
           // 255; at angle 270 red is 255 and green 127.
           if (angle <= 180)
           {
             redComp = 255 * angle / 180;
             greenComp = 255;
           }
           else
           {
             redComp = 255;
             greenComp = 255 - 255 * (angle - 180) / 180;
           }

           g.setColor(0xfafad7);
           g.fillArc(73, 72, 30, 30, 0, 360);
           g.setColor(redComp, greenComp, 0);
           // The wedge always ends at the top (90 degrees) and widens clockwise as angle grows. An
           // angle of 0 skips drawing it.
           if (angle != 0)
             g.fillArc(73, 72, 30, 30, 90 - angle, angle);
           g.setColor(0x000000);
           g.drawArc(73, 72, 30, 30, 0, 360);
           g.setColor(0x000000);
           g.drawString(label, 88, 78, 17);
         }
       }

       if (state == 7)
       {
         // The bonus box is coloured by threat: above 74 pinkish red, 50 to 74 orange, otherwise
         // green.
         if (threat > 74)
           g.setColor(0xff8080);
         else if (threat > 49)
           g.setColor(0xff9900);
         else
           g.setColor(0x80ff80);
         String bonusStr = this.canvas.getString(73) + " " + rollResult;
         // The box is 4 px wider than the text and is centred on the same x that the HCENTER|TOP
         // anchor (17) uses for the string: 117 on the player's turn, 59 on the enemy's.
         int boxW = canvas.font.substringWidth(bonusStr, 0, bonusStr.length()) + 4;
         if (homeTurn)
         {
           g.fillRect(132 - (boxW >> 1) - 15, 92, boxW, 20);
           g.setColor(0xffffff);
           g.drawString(bonusStr, 117, 94, 17);
         }
         else
         {
           g.fillRect(44 - (boxW >> 1) + 15, 92, boxW, 20);
           g.setColor(0xffffff);
           g.drawString(bonusStr, 59, 94, 17);
         }
       }

       if (state == 8)
       {
         if (ownEnergy < 5)
            canvas.drawMessage(g, this.canvas.getString(66), 88, 60, 17, 0xff8080);
         if (enemyEnergy < 5)
         {
           String worldMsg = this.canvas.getString(67);
           // In subMode 0 the defeat message adds the experience gained this battle: current
           // stats[1] minus the snapshot taken in resetBattle.
           if (this.canvas.subMode == 0)
             worldMsg = worldMsg + "^" + (player.stats[1] - player.parent.stats[1]) + this.canvas.getString(68);
            canvas.drawMessage(g, worldMsg, 88, 72, 17, 0xff8080);
         }
       }

       if (state == 9)
       {
         blink = false;
         if ((canvas.gameTime % 1000) < 600)
           blink = true;
         if (blink)
             GameCanvas.drawShadowText(g, this.canvas.getString(22), 88, 48, 17, 0xff8080);
       }

       // On the player's turns the name comes from itemNames, otherwise from spellNames. During
       // state 7 the effect titles built in applyItem appear at the left (TOP|LEFT, 20) and right
       // (TOP|RIGHT, 24) edges.
       if ((selectedItem >= 0) && (!leveledUp))
       {
         if (homeTurn)
             GameCanvas.drawShadowText(g, "" + NumberBallView.itemNames[selectedItem], 88, 48, 17, 0xff8080);
         else
             GameCanvas.drawShadowText(g, "" + NumberBallView.spellNames[selectedItem], 88, 48, 17, 0xff8080);

         if (state == 7)
         {
           if (player.title != null)
             canvas.drawMessage(g, player.title, 3, 72, 20, 0xffffff);
           if (enemy.title != null)
             canvas.drawMessage(g, enemy.title, 173, 72, 24, 0xffffff);
         }
       }

       if (state == 7)
       {
         if (showMessage)
            canvas.drawMessage(g, this.canvas.getString(69) + " " + this.canvas.getString(76), 88, 48, 17, 0xff8080);
         // When no item was chosen and the matcher failed, the turn's label is shown with string
         // 76.
         if ((selectedItem == -2) && (canvas.matcher.failed))
         {
           if (homeTurn)
             canvas.drawMessage(g, this.canvas.getString(63) + " " + this.canvas.getString(76), 88, 48, 17, 0xff8080);
           else
             canvas.drawMessage(g, this.canvas.getString(64) + " " + this.canvas.getString(76), 88, 48, 17, 0xff8080);
         }
       }

       if ((state == 8) && (leveledUp))
         GameCanvas.drawShadowText(g, this.canvas.getString(70) + " " + player.stats[0] + " " + this.canvas.getString(71), 88, 48, 17, 0xff8080);

       // State 14 is reached from state 8 only when the player has just levelled up to level 15.
       if ((state == 14) && (player.stats[0] == 15) && (leveledUp))
       {
           canvas.drawMessage(g, this.canvas.getString(122), 88, 86, 17, 0xff8080);
       }
     }
     catch (Exception exception)
     {
     }
  }

  /**
   * Works out one strike into rollResult and subtracts it from the defender's energy. On the
   * player's turn nothing happens if the matcher failed, and rollResult stays 0.
   */
  public void rollRound()
  {
    rollResult = 0;

    if (homeTurn)
    {
      if (!canvas.matcher.failed)
      {
        // randomBelow(2) returns 1 or 2, so the base is 0 or 1. randomBelow(100) returns 1 to 100,
        // so the test below 20 holds with 20% chance.
        rollResult = randomBelow(2) - 1;
        if (threat <= 50)
        {
          if (randomBelow(100) <= 20)
            rollResult += 7;
          else
            rollResult += 9;
        }
        else if (threat <= 75)
        {
          byte rand = randomBelow(100);
          if (rand <= 10)
            rollResult += 9;
          else if (rand <= 60)
            rollResult += 7;
          else
            rollResult += 5;
        }
        else if (randomBelow(100) <= 20)
          rollResult += 7;
        else
          rollResult += 5;

        // The shift binds looser than the minus, so this adds (stats[12] - 8) >> 2. A stat of 16
        // adds 2, and a stat of 5 adds -1 because the shift rounds down. Example: threat 40, a
        // roll of 50 and base 1 give 10, and a stat of 12 makes it 11.
        rollResult += player.stats[12] - 8 >> 2;

        enemyEnergy -= rollResult;
      }

    } else
    {
      // The enemy's random range shrinks as threat rises: 6 below 50, 5 from 50, 4 from 75.
      int bound = 6;
      if (threat >= 75)
        bound = 4;
      else if (threat >= 50)
        bound = 5;

      // A mismatch or timeout gives a fixed value instead of a random one. Rank 0 and rank 1 use
      // different level brackets, and rank 2 doubles the random part. Any other rank leaves
      // rollResult at 0.
      if ((canvas.matcher.mismatched) || (canvas.matcher.timedOut))
      {
        switch (enemy.rank)
        {
        case 0:
          if (enemy.stats[0] <= 8)
            rollResult = bound + 4;
          else if (enemy.stats[0] <= 11)
            rollResult = bound + 5;
          else if (enemy.stats[0] <= 13)
            rollResult = bound + 6;
          else
            rollResult = bound + 7;
          break;
        case 1:
          if (enemy.stats[0] <= 6)
            rollResult = bound + 4;
          else if (enemy.stats[0] <= 10)
            rollResult = bound + 5;
          else if (enemy.stats[0] <= 13)
            rollResult = bound + 6;
          else
            rollResult = bound + 7;
          break;
        // Example: rank 2, level 12, threat 60 gives bound 5. The fixed value is 15, and the
        // random form gives 6 to 14.
        case 2:
          if (enemy.stats[0] <= 6)
            rollResult = 2 * bound + 3;
          else if (enemy.stats[0] <= 10)
            rollResult = 2 * bound + 4;
          else if (enemy.stats[0] <= 13)
            rollResult = 2 * bound + 5;
          else
            rollResult = 2 * bound + 6;
        }

      } else
      {
        switch (enemy.rank)
        {
        case 0:
          if (enemy.stats[0] <= 8)
            rollResult = randomBelow(bound) + 3;
          else if (enemy.stats[0] <= 11)
            rollResult = randomBelow(bound) + 4;
          else if (enemy.stats[0] <= 13)
            rollResult = randomBelow(bound) + 5;
          else
            rollResult = randomBelow(bound) + 6;
          break;
        case 1:
          if (enemy.stats[0] <= 6)
            rollResult = randomBelow(bound) + 3;
          else if (enemy.stats[0] <= 10)
            rollResult = randomBelow(bound) + 4;
          else if (enemy.stats[0] <= 13)
            rollResult = randomBelow(bound) + 5;
          else
            rollResult = randomBelow(bound) + 6;
          break;
        case 2:
          if (enemy.stats[0] <= 6)
            rollResult = 2 * randomBelow(bound) + 2;
          else if (enemy.stats[0] <= 10)
            rollResult = 2 * randomBelow(bound) + 3;
          else if (enemy.stats[0] <= 13)
            rollResult = 2 * randomBelow(bound) + 4;
          else
            rollResult = 2 * randomBelow(bound) + 5;
        }
      }
      // penalty is taken off, and the result is floored at 0.
      if (rollResult >= penalty)
        rollResult -= penalty;
      else
        rollResult = 0;

      // This branch runs only on the enemy's turns, so the homeTurn test always holds here. Traced
      // results with spell 5: threat up to 45 multiplies by 7/5 (10 becomes 14), 46–65 leaves the
      // value as is, 66–80 halves it and above 80 gives 0.
      if ((!homeTurn) && (selectedItem == 5))
      {
        if (threat <= 45)
          rollResult = rollResult * 7 / 5;
        if (threat <= 65)
          rollResult = rollResult;
        else if (threat <= 80)
          rollResult /= 2;
        else
          rollResult = 0;
      } else {
        // The two tests are separate, so threat up to 45 gives 0, 46–65 halves, 66–80 keeps the
        // value and above 80 multiplies by 7/5.
        if (threat <= 45)
          rollResult = 0;
        if (threat <= 65)
          rollResult /= 2;
        else if (threat <= 80)
          rollResult = rollResult;
        else
          rollResult = rollResult * 7 / 5;
      }
      ownEnergy -= rollResult;
    }
  }

    /**
     * Saves the outcome of the battle. In subMode 0 the level and experience are copied into the
     * snapshot and every stat is then restored from it. Only those two survive; mana and other
     * battle changes are dropped. In any other subMode the player object in canvas.units is
     * swapped, at the same index, for the snapshot taken in resetBattle. canvas.saveGame runs
     * last.
     */
    public void commitTeam() {
        canvas.loading = true;
        if (canvas.subMode == 0) {
            player.parent.stats[0] = player.stats[0];
            player.parent.stats[1] = player.stats[1];
            for (int ii = 0; ii < player.stats.length; ii++) {
                player.stats[ii] = player.parent.stats[ii];
            }
        } else {
            canvas.units.insertElementAt(player.parent, canvas.units
                    .indexOf(player));
            canvas.units.removeElement(player);
            player = player.parent;
        }
        canvas.saveGame();
    }

  /**
   * Returns a value from 1 to bound inclusive. bound must be positive, because zero throws
   * ArithmeticException.
   */
  public byte randomBelow(int bound)
  {
    return (byte)(Math.abs(canvas.random.nextInt()) % bound + 1);
  }

  /**
   * Prepares a new battle. Both bars and the mana strip are filled, and both energies are set from
   * stats[5].
   */
  public void resetBattle()
  {
    leftBarWidth = 73;
    rightBarWidth = 73;
    manaGauge = 73;

    enemyEnergy = enemy.stats[5];
    ownEnergy = player.stats[5];

    // Mana is refilled before the snapshot is taken. parent.stats[2] then holds full mana, which
    // later serves as the cap and as the divisor for manaGauge.
    player.stats[2] = player.getStat((byte)2);
    penalty = 0;

    // These copies are the reference maxima during battle and the restore point for commitTeam.
    this.player.parent = this.player.copy();
    this.enemy.parent = this.enemy.copy();

    this.player.effects.removeAllElements();
    this.enemy.effects.removeAllElements();

    state = 1;
    // winStreak counts wins in a row and lossStreak counts losses in a row (see tick). setPhase turns a count
    // of 3 into a gold change, and the count starts over here.
    if (player.winStreak == 3)
    {
      player.winStreak = 0;
    }
    if (player.lossStreak == 3)
    {
      player.lossStreak = 0;
    }
    // Mana regeneration per turn equals the player's level, stats[0].
    regen = player.stats[0];
    leveledUp = false;

    selectedItem = -2;
    canvas.matcher.maxErrors = 1;
    // beginTurn(true) picks the first striker by an initiative roll instead of alternating.
    beginTurn(true);
  }

  public byte onKeyPressed(int key) {
      try {
          if ((this.canvas.matcher.active)
                  || (this.canvas.matcher.multiSequence)) {
              // Keys 48–57 are the MIDP codes for 0–9. numberEntered is set only once the digit
              // window has opened.
              if ((key >= 48) && (key <= 57)
                      && (this.canvas.gameTime >= this.canvas.matcher.lastTime
                              + this.canvas.matcher.windowMs)) {
                  this.numberEntered = true;
              }
              this.canvas.nameEditing = 1;
              if (this.canvas.matcher.active) {
                  this.canvas.matcher.onDigit(key,
                          this.canvas.gameTime);
              }
          }
          // During code entry, onMultiDigit yields the index of the matched item or spell code, or
          // a negative value.
          if (this.canvas.matcher.multiSequence) {
              this.selectedItem = -1;
              this.canvas.nameEditing = 1;
              byte match = this.canvas.matcher.onMultiDigit(key,
                      this.canvas.gameTime);
              if (match >= 0) {
                  if (this.homeTurn) {
                      // An item is refused when stats[2] is below its itemManaCosts entry or the slot is
                      // not held. The same cost is subtracted below.
                      if (this.player.stats[2] < NumberBallView.itemManaCosts[match]) {
                          match = -1;
                      } else if (this.player.equipment[match] == 0) {
                          match = -1;
                      }
                  } else if (this.player.stats[2] < NumberBallView.spellManaCosts[match]) {
                      match = -1;
                  } else if (this.player.spells[match] == 0) {
                      match = -1;
                  }
              }
              // An accepted code also counts its digits in both totals, so code digits count as
              // fully correct for experience.
              if (match >= 0) {
                  this.state = 11;
                  this.selectedItem = match;
                  this.lastEventTime = this.canvas.gameTime;
                  this.threat = this.canvas.matcher
                          .alternativesTimingPercent();
                  this.totalHits += this.canvas.matcher.position;
                  this.totalScore += this.canvas.matcher.position;
                  if (this.homeTurn) {
                      if (match == 0) {
                          this.player.loadImages((byte) 8, (byte) -1, 65536,
                                  "san", 2, false);
                      }
                      if (match == 1) {
                          this.player.loadImages((byte) 0, (byte) -1, 0, "s0", 1,
                                  false);
                          this.player.loadImages((byte) 9, (byte) -1, 65536,
                                  "saf", 1, true);
                      }
                      if (match == 2) {
                          this.player.loadImages((byte) 10, (byte) -1, 131072,
                                  "saw", 3, false);
                      }
                      if (match == 3) {
                          this.player.loadImages((byte) 11, (byte) -1, 65536,
                                  "sas", 2, false);
                      }
                      if (match == 4) {
                          this.player.loadImages((byte) 12, (byte) -1, 65536,
                                  "sab", 2, false);
                      }
                      if (match == 5) {
                          this.player.loadImages((byte) 13, (byte) -1, 131072,
                                  "sah", 4, false);
                      }
                      // rollResult is read below before applyItem recomputes it, so the enemy
                      // reaction follows the value it held before this item.
                      this.choice = (byte) (Math.abs(canvas.random.nextInt()) % 2);
                      this.enemy.loadImages((byte) 0, this.enemy.rank, 0,
                              "s0", 1, false);
                      if (this.choice == 0) {
                          if (this.rollResult < 5) {
                              this.enemy.loadImages((byte) 4, this.enemy.rank,
                                      65536, "pk", 1, true);
                          } else {
                              this.enemy.loadImages((byte) 6, this.enemy.rank,
                                      65536, "hk", 1, true);
                          }
                      }
                      if (this.choice == 1) {
                          if (this.rollResult < 5) {
                              this.enemy.loadImages((byte) 3, this.enemy.rank,
                                      65536, "pb", 1, true);
                          } else {
                              this.enemy.loadImages((byte) 5, this.enemy.rank,
                                      65536, "hb", 1, true);
                          }
                      }
                      this.player.stats[2] -= NumberBallView.itemManaCosts[this.selectedItem];
                      if (this.player.stats[2] < 0) {
                          this.player.stats[2] = 0;
                      }
                      // The mana strip scales to the snapshot's full mana: 30 of 60 gives 36 px.
                      this.manaGauge = 73 * this.player.stats[2]
                              / this.player.parent.stats[2];
                  } else {
                      if (match == 0) {
                          this.player.loadImages((byte) 14, (byte) -1, 65536,
                                  "spp", 2, false);
                      }
                      if (match == 1) {
                          this.player.loadImages((byte) 15, (byte) -1, 65536,
                                  "spa", 2, false);
                      }
                      if (match == 2) {
                          this.player.loadImages((byte) 16, (byte) -1, 65536,
                                  "spm", 2, false);
                      }
                      if (match == 3) {
                          this.player.loadImages((byte) 0, (byte) -1, 0, "s0", 1,
                                  false);
                          this.player.loadImages((byte) 17, (byte) -1, 65536,
                                  "spd", 1, true);
                      }
                      if (match == 4) {
                          this.player.loadImages((byte) 18, (byte) -1, 65536,
                                  "spb", 2, false);
                      }
                      if (match == 5) {
                          this.player.loadImages((byte) 19, (byte) -1, 262144,
                                  "spw", 5, false);
                      }
                      if ((byte) (Math.abs(canvas.random.nextInt()) % 2) == 0) {
                          this.enemy.loadImages((byte) 2, this.enemy.rank,
                                  65536, "k", 2, false);
                      } else {
                          this.enemy.loadImages((byte) 1, this.enemy.rank,
                                  65536, "b", 2, false);
                      }
                      this.player.stats[2] -= NumberBallView.spellManaCosts[this.selectedItem];
                      if (this.player.stats[2] < 0) {
                          this.player.stats[2] = 0;
                      }
                      this.manaGauge = 73 * this.player.stats[2]
                              / this.player.parent.stats[2];
                  }
                  applyItem(this.homeTurn, this.selectedItem);
              }
              // Only -1 forces the automatic attack. Other negative results leave the state as it
              // is while entry goes on.
              if (match == -1) {
                  this.state = 12;
                  this.threat = 100;
                  autoAttack();
              }
          }

          // State 11 falls through to 3 at once, so tick waits for the animations to finish.
          if (this.state == 11) {
              this.state = 3;
              this.lastEventTime = this.canvas.gameTime;
          }
          // Key 35 (#) opens item or spell entry. It works only before state 3 and only if the
          // matching slot count is positive.
          if ((key == 35)
                  && (this.state < 3)
                  && (((this.canvas.filledItemSlots > 0) && (this.homeTurn)) || ((this.canvas.filledSpellSlots > 0) && (!this.homeTurn)))) {
              this.state = 9;
              this.player.title = null;
              this.enemy.title = null;
              this.label = "?";
              this.lastEventTime = this.canvas.gameTime;
          }
          // Key -7 leaves a finished battle. State 14 is checked first, so a press that moves
          // state 8 to 14 cannot also leave in the same call.
          if (key == -7) {
              if (this.state == 14) {
                  commitTeam();
                  this.canvas.playMusicFor(1);
                  setPhase((byte) 0);
              }
              // A player who has just reached level 15 gets the extra state 14 screen first.
              // Everyone else goes straight back to the game menu with a new opponent.
              if (this.state == 8) {
                  if ((this.player.stats[0] != 15) || (!this.leveledUp)
                          || (this.state == 14)) {
                      commitTeam();
                      this.canvas.playMusicFor(1);
                      setPhase((byte) 1);
                  } else {
                      this.state = 14;
                  }
              }
          }
      } catch (Exception e) {
      }
      // The return value is always 0.
      return 0;
  }

  /**
   * Applies item effects on the player's turn and spell effects otherwise. It adds effect records
   * to a unit, may run rollRound, and sets the titles paint shows. Enemy energy under 5 is zeroed
   * so tick ends the battle.
   */
  public void applyItem(boolean homeTurn, int item)
  {
    if (homeTurn)
    {
      switch (item)
      {
      case 0:
        this.enemy.effects.addElement(new ByteIntRecord((byte)3, -1, (byte)-1));
        this.enemy.effects.addElement(new ByteIntRecord((byte)4, -1, (byte)-1));
        this.player.title = null;
        this.enemy.title = (this.canvas.getString(53) +
          " -1" + "^" + this.canvas.getString(54) + " -1");
        break;
      case 1:
        this.enemy.effects.addElement(new ByteIntRecord((byte)4, -6, (byte)1));
        this.player.title = null;
        this.enemy.title = (this.canvas.getString(54) + " -6");
        break;
      // A normal strike plus 5 extra damage.
      case 2:
        rollRound();
        rollResult += 5;
        enemyEnergy -= 5;
        if (enemyEnergy < 5)
          enemyEnergy = 0;
        this.player.title = (this.canvas.getString(73) + " +5");
        this.enemy.title = null;
        break;
      case 3:
        rollRound();
        if (enemyEnergy < 5)
          enemyEnergy = 0;
        this.enemy.effects.addElement(new ByteIntRecord((byte)3, -4, (byte)-1));
        this.player.title = null;
        this.enemy.title = (this.canvas.getString(53) +
          " -4");
        break;
      // Up to 3 of the strike is given back. A strike of 7 returns 3 and leaves rollResult 4; a
      // strike of 2 returns 2 and leaves 0.
      case 4:
        rollRound();
        if (rollResult >= 3) {
          enemyEnergy += 3;
          rollResult -= 3;
        } else {
          enemyEnergy += rollResult;
          rollResult -= rollResult;
        }
        if (enemyEnergy < 5)
          enemyEnergy = 0;
        this.enemy.effects.addElement(new ByteIntRecord((byte)4, -5, (byte)-1));
        this.player.title = null;
        this.enemy.title = (this.canvas.getString(54) +
          " -5^" + this.canvas.getString(73) + " -3");
        break;
      // The strike gains 20 damage, and two effect records with -8 are added to the player.
      case 5:
        rollRound();
        rollResult += 20;
        enemyEnergy -= 20;
        if (enemyEnergy < 5)
          enemyEnergy = 0;
        this.player.effects.addElement(new ByteIntRecord((byte)3,
          -8, (byte)1));
        this.player.effects.addElement(new ByteIntRecord((byte)4,
          -8, (byte)1));
        this.player.title = (this.canvas.getString(73) + " +20^" + this.canvas.getString(53) + " -8" + "^" +
          this.canvas.getString(54) + " -8");
        this.enemy.title = null;
      }

    }
    else
    {
      switch (item)
      {
      case 0:
        this.enemy.effects.addElement(new ByteIntRecord((byte)4, -1, (byte)-1));
        this.player.title = null;
        this.enemy.title = (this.canvas.getString(54) + " -1");
        break;
      case 1:
        this.player.effects.addElement(new ByteIntRecord((byte)3,
          2, (byte)-1));
        this.player.effects.addElement(new ByteIntRecord((byte)4,
          2, (byte)-1));
        this.player.title = (this.canvas.getString(53) + " +2" + "^" +
          this.canvas.getString(54) + " +2");
        this.enemy.title = null;
        break;
      case 2:
        this.player.effects.addElement(new ByteIntRecord((byte)3,
          10, (byte)1));
        this.player.title = (this.canvas.getString(53) + " +10");
        this.enemy.title = null;
        break;
      // Regen grows by 10% in integer steps: 12 becomes 13, but 9 stays 9.
      case 3:
        this.player.effects.addElement(new ByteIntRecord((byte)9,
          1, (byte)-1));
        regen += regen * 10 / 100;
        this.player.title = (this.canvas.getString(59) + " +1" + "^" + this.canvas.getString(74) + " +10%");
        this.enemy.title = null;
        break;
      // penalty grows by one for every later enemy strike in this battle.
      case 4:
        if (rollResult > 0)
          ownEnergy += 1;

        penalty += 1;
        this.player.title = null;
        this.enemy.title = (this.canvas.getString(73) + " -1");
        break;
      // rollRound on this turn takes rollResult from ownEnergy, and it is added straight back. The
      // net effect drains the same amount from the enemy only.
      case 5:
        rollRound();
        enemyEnergy -= rollResult;
        ownEnergy += rollResult;
        if (enemyEnergy < 5)
          enemyEnergy = 0;
        this.player.title = null;
        this.enemy.title = (this.canvas.getString(55) + " -" + rollResult);
      }

    }

    // Stats of both units are clamped at 0. The loop uses the player's array length for the enemy
    // as well.
    for (int ii = 0; ii < this.player.stats.length; ii++)
    {
      if (this.player.stats[ii] < 0)
        this.player.stats[ii] = 0;
      if (this.enemy.stats[ii] < 0)
        this.enemy.stats[ii] = 0;
    }
    // Energy regained through items or spells cannot exceed the player's stats[5].
    if (ownEnergy > this.player.stats[5])
      ownEnergy = this.player.stats[5];
  }

  /**
   * The forced strike when code entry fails or times out. threat 100 gives the enemy bound 4 and
   * the ×7/5 scaling. For example, a rank 0 level 8 enemy rolls 4–7, so a 7 becomes 9. On the
   * player's turns no damage is done. Either way, 20 mana is spent.
   */
  public void autoAttack()
  {
    showMessage = true;
    lastEventTime = canvas.gameTime;
    threat = 100;
    if (!homeTurn)
    {
      rollRound();
      if (ownEnergy < 5)
        ownEnergy = 0;
      choice = (byte)(Math.abs(canvas.random.nextInt()) % 2);
      this.player.loadImages((byte) 0, (byte)-1, 0, "s0", 1, false);
      if (this.choice == 0)
      {
        this.player.loadImages((byte) 6, (byte)-1, 65536, "hk", 1, true);
        this.enemy.loadImages((byte) 2, this.enemy.rank, 65536, "k", 2, false);
      }
      if (this.choice == 1)
      {
        this.enemy.loadImages((byte) 1, this.enemy.rank, 65536, "b", 2, false);
        this.player.loadImages((byte) 5, (byte)-1, 65536, "hb", 1, true);
      }
      if ((byte)(Math.abs(canvas.random.nextInt()) % 2) == 0)
        this.enemy.loadImages((byte) 2, this.enemy.rank, 65536, "k", 2, false);
      else {
        this.enemy.loadImages((byte) 1, this.enemy.rank, 65536, "b", 2, false);
      }

    }

    this.player.stats[2] -= 20;
    if (this.player.stats[2] < 0)
      this.player.stats[2] = 0;
    this.manaGauge = (73 * this.player.stats[2] / this.player.parent.stats[2]);
  }

  /**
   * Starts a turn. With forceCoin it rolls initiative; otherwise it swaps the striker, advances
   * effects and restores mana up to the snapshot maximum.
   */
  public void beginTurn(boolean forceCoin)
  {
    showMessage = false;
    selectedItem = -2;

    if (forceCoin)
    {
      // Each side adds a random offset from -5 to 0 to stats[8]. A tie gives the first strike to
      // the enemy.
      if (player.stats[8] + (randomBelow(6) - 6) > enemy.stats[8] + (randomBelow(6) - 6))
        homeTurn = true;
      else
        homeTurn = false;
    }
    else {
      homeTurn = (!homeTurn);

      player.updateEffects();
      enemy.updateEffects();

      this.player.stats[2] += regen;
      if (this.player.stats[2] > this.player.parent.stats[2])
        this.player.stats[2] = this.player.parent.stats[2];
      this.manaGauge = (73 * this.player.stats[2] / this.player.parent.stats[2]);
    }
    int totalMs = 800;
    if (homeTurn)
    {
      // quality compares the attacker's stats[3] with the defender's stats[4]. A larger difference
      // gives a longer digit window.
      int quality = this.player.stats[3] - this.enemy.stats[4];
      // This is 800 ms × (1 + quality × 6553/65536) in 16.16 fixed point, about 10% per point.
      // Quality 3 gives about 1040, which the next step turns into 1100.
      duration = canvas.fixedToInt(canvas.fixedMul(canvas.toFixed(totalMs),
        65536 + canvas.fixedMul(canvas.toFixed(quality), 6553)));
    }
    else
    {
      int quality = this.player.stats[4] - this.enemy.stats[3];
      duration = canvas.fixedToInt(canvas.fixedMul(canvas.toFixed(totalMs),
        65536 + canvas.fixedMul(canvas.toFixed(quality), 6553)));
    }

    // round up to the next multiple of 100 ms
    duration = ((this.duration + 100) / 100) * 100;

    // Clamped to 300–1500. Quality -6 gives about 320, rounded to 400. Quality -8 gives about 160,
    // rounded to 200 and raised to 300.
    if (duration < 300)
    {
      duration = 300;
    }

    if (duration > 1500)
    {
       duration = 1500;
    }

    lastEventTime = canvas.gameTime;

    // Both units go back to their standing frames. State 1 restarts the 2000 ms turn prompt.
    player.loadImages((byte) 0, (byte)-1, 131072, "s", 2, false);
    player.animState = -1;
    enemy.loadImages((byte) 0, enemy.rank, 131072, "s", 2, false);
    enemy.animState = -1;
    rollResult = 0;

    canvas.battleMenu.actionLabel = null;
    state = 1;
  }

  /**
   * Returns to a menu. Phase 0 goes to the root menu and frees the battle frames. Phase 1 goes
   * back to the game menu, applies the streak gold and creates the next opponent.
   */
  public void setPhase(byte phase)
  {
    state = 0;
    canvas.nameEditing = 0;
    if (phase == 0)
    {
      this.canvas.screens.cursorNode = this.canvas.rootMenu;
      this.canvas.tutorialActive = false;
      // heroFrames and enemyFrames are dropped before System.gc() so their memory can be reclaimed on
      // return to the root menu.
      this.canvas.heroFrames = null;
      this.canvas.enemyFrames = null;
      System.gc();
      canvas.playMusicFor(1);
      canvas.loading = false;
    }
    if (phase == 1)
    {
      this.canvas.screens.cursorNode = this.canvas.gameMenu;
      this.canvas.selected.mode = 1;
      this.canvas.selected.phase = 1;
      this.canvas.selected.cursor = 7;
      this.canvas.tutorialActive = true;
      this.player.loadImages((byte) 0, (byte)-1, 131072, "s", 2, false);
      this.player.animState = -1;

      // Three wins in a row earn one gold, and three losses cost one, never going below 0.
      if (player.winStreak == 3)
        player.gold += 1;
      if (player.lossStreak == 3)
      {
        player.gold -= 1;
        if (player.gold < 0) {
          player.gold = 0;
        }
      }
      this.canvas.selected = this.player;
      // rank stays 0 and is used only for the subMode opponent below.
      int rank = 0;
      if (canvas.subMode == 0)
      {
        byte worldNumber;
        // The world is picked by level: up to 5 only world 0, up to 10 world 0 or 1, above that
        // world 0 to 2.
        if (player.stats[0] <= 5)
        {
          worldNumber = 0;
        } else if (player.stats[0] <= 10)
        {
          worldNumber = (byte)(Math.abs(canvas.random.nextInt()) % 2);
        } else {
          worldNumber = (byte)(Math.abs(canvas.random.nextInt()) % 3);
        }

        // The opponent is the player's level plus 0 to 3, clamped to 1 and to the world's table
        // length. statTables is read after selected has been set to the player. Level 9 plus 2
        // against a table of 10 gives 10.
        int opponentLevel = player.stats[0] + Math.abs(canvas.random.nextInt()) % 4;
        int maxLevel = canvas.selected.statTables[worldNumber].length;
        if (opponentLevel > maxLevel)
          opponentLevel = maxLevel;
        if (opponentLevel < 1)
          opponentLevel = 1;
        enemy = Unit.create(canvas, opponentLevel,
          (byte)worldNumber);
      } else {
        // Outside subMode 0 the opponent comes from canvas.level.
        enemy = Unit.create(canvas, canvas.level,
          (byte)rank);
      }
    }
    canvas.paused = false;
  }

  /**
   * Advances the battle state machine by one step. It is called repeatedly and compares
   * canvas.gameTime with lastEventTime to time each state.
   */
  public void tick()
  {
     try
     {
       if ((state == 1) && (canvas.gameTime - lastEventTime >= 2000L))
       {
         state = 2;
         player.title = null;
         enemy.title = null;

         int graceMs = duration;
         if (duration > 800)
           graceMs = 800;

         // One digit per three levels above a base of 4, capped at 10: level 7 gives 6 digits,
         // level 21 gives 10.
         byte tgtCount = (byte)(4 + player.stats[0] / 3);
         if (tgtCount > 10)
           tgtCount = 10;
         byte[] targetSequence = new byte[tgtCount];

         Vector available = new Vector();
         for (int i = 0; i < 10; i++)
         {
           available.addElement(new Integer(i));
         }
         // Each entry is a digit 0–9, because available holds its own indices. A digit never
         // repeats the one just before it, but 3, 5, 3 is allowed.
         for (int i = 0; i < targetSequence.length; i++)
         {
           byte pickedIndex = (byte)(Math.abs(canvas.random.nextInt()) % available.size());
           if (i > 0)
           {
             while (pickedIndex == targetSequence[(i - 1)])
             {
               pickedIndex = (byte)(Math.abs(canvas.random.nextInt()) % available.size());
             }
           }
           targetSequence[i] = pickedIndex;
         }

         canvas.matcher.startSequence(this.canvas.gameTime, targetSequence, duration, graceMs);
       }

       // Entering state 7 stamps the time, so each exchange stays on screen 2000 ms before the
       // next turn.
       if (state == 6)
       {
         lastEventTime = canvas.gameTime;
         state = 7;
       }

       if ((state == 8) && (this.canvas.screens.cursorNode.ordinal == 16))
           this.canvas.screens.cursorNode.parent.actionLabel = this.canvas.getString(5);

       // Two seconds after # was pressed, code entry starts. catalog.index ends on the highest
       // held slot, because the loop keeps overwriting it.
       if ((state == 9) && (this.canvas.gameTime - lastEventTime > 2000L))
       {
         state = 10;
         this.canvas.catalog.hidden = true;
         int graceMs = duration;
         if (duration > 800)
           graceMs = 800;
         if (homeTurn)
         {
           for (byte k = 0; k < NumberBallView.itemNames.length; k = (byte)(k + 1))
           {
             if (this.player.equipment[k] == 1)
             {
               this.canvas.catalog.index = k;
             }
           }
           this.canvas.matcher.startMulti(canvas.gameTime, NumberBallView.itemCodes, duration, graceMs);
           this.selectedItem = -1;
         }
         else
         {
           for (byte k = 0; k < NumberBallView.spellNames.length; k = (byte)(k + 1))
           {
             if (this.player.spells[k] == 1)
             {
               this.canvas.catalog.index = k;
             }
           }
           this.canvas.matcher.startMulti(canvas.gameTime, NumberBallView.spellCodes, duration, graceMs);
           this.selectedItem = -1;
         }
       }

       // While the digit sequence runs, the matcher is asked each tick whether the current digit
       // has timed out.
       if ((state == 2) && (this.canvas.matcher.active))
       {
           this.canvas.matcher.checkTimeout(this.canvas.gameTime);
       }

       if ((state == 2) && (!this.canvas.matcher.active))
       {
         state = 13;
         lastEventTime = canvas.gameTime;
       }

       // Shift binds tighter than the comparison, so the wait is duration / 2: 300 ms when
       // duration is 600.
       if ((state == 13) && (this.canvas.gameTime - lastEventTime > duration >> 1))
       {
         state = 4;
       }

       // Resolves a finished sequence. The timing result becomes threat, the totals grow, and the
       // strike and its animations follow.
       if ((state == 4) && (!this.canvas.matcher.active))
       {
         threat = this.canvas.matcher.timingPercent();
         totalHits += this.canvas.matcher.target.length;
         totalScore += this.canvas.matcher.countMatches();
         choice = (byte)(Math.abs(canvas.random.nextInt()) % 2);

         if(homeTurn)
         {
           // Hits of 5 or more show the other enemy reaction images.
           if (threat <= 100)
           {
             rollRound();
             if (enemyEnergy < 5) {
               enemyEnergy = 0;
             }
             this.enemy.loadImages(
               (byte) 0,
               this.enemy.rank,
               0, "s0", 1,
               false);
             if (this.choice == 0)
             {
               this.player.loadImages(
                 (byte) 2,
                 (byte)-1,
                 131072, "k", 3,
                 false);
               if (this.rollResult < 5)
                 this.enemy.loadImages(
                   (byte) 4,
                   this.enemy.rank,
                   65536,
                   "pk", 1,
                   true);
               else
                 this.enemy.loadImages(
                   (byte) 6,
                   this.enemy.rank,
                   65536,
                   "hk", 1,
                   true);
             }
             else if (this.choice == 1)
             {
               this.player.loadImages(
                 (byte) 1,
                 (byte)-1,
                 131072, "b", 3,
                 false);
               if (this.rollResult < 5)
                 this.enemy.loadImages(
                   (byte) 3,
                   this.enemy.rank,
                   65536,
                   "pb", 1,
                   true);
               else
               {
                 this.enemy.loadImages(
                   (byte) 5,
                   this.enemy.rank,
                   65536,
                   "hb", 1,
                   true);
               }
             }
           }
         } else {
           rollRound();
           if (ownEnergy < 5)
             ownEnergy = 0;
           this.player.loadImages((byte) 0, (byte)-1, 0, "s0", 1, false);
           if (choice == 0)
           {
             if (rollResult < 5)
               this.player.loadImages(
                 (byte)4,
                 (byte)-1,
                 65536, "pk", 1,
                 true);
             else
               this.player.loadImages(
                 (byte)6,
                 (byte)-1,
                 65536, "hk", 1,
                 true);
             this.enemy.loadImages(
               (byte)2,
               this.enemy.rank,
               65536, "k", 2,
               false);
           } else if (choice == 1)
           {
             this.enemy.loadImages(
               (byte)1,
               this.enemy.rank,
               65536, "b", 2,
               false);
             if (rollResult < 5)
               this.player.loadImages(
                 (byte)3,
                 (byte)-1,
                 65536, "pb", 1,
                 true);
             else
             {
               this.player.loadImages(
                 (byte)5,
                 (byte)-1,
                 65536, "hb", 1,
                 true);
             }
           }
         }
         // Every path from resolution waits in state 3 for the animations.
         state = 3;
         lastEventTime = canvas.gameTime;
         turnReady = true;
       }

       if (state == 12)
       {
         state = 3;
         lastEventTime = canvas.gameTime;
       }
       // Moves on only when both units report animationDone. The energy bars change only here, after
       // the animation.
       if ((state == 3) && (
         (player.animationDone) && (enemy.animationDone)))
       {
         // Bar widths scale energy to 73 px: 30 of 120 gives 18.
         if (enemy.imageSet != 0)
         {
           player.loadImages((byte) 0, (byte)-1, 131072,
             "s", 2, false);
           player.animState = -1;
           enemy.loadImages((byte) 0, enemy.rank, 131072, "s", 2, false);
           enemy.animState = -1;
           leftBarWidth = (73 * ownEnergy / player.stats[5]);
           rightBarWidth = (73 * enemyEnergy / enemy.stats[5]);
         }
         state = 6;
       }
       // During code entry a multi timeout reported as 1 forces the automatic attack.
       if ((this.canvas.screens.cursorNode.ordinal == 16) && (this.canvas.matcher.multiSequence) && (this.canvas.matcher.checkMultiTimeout(this.canvas.gameTime) == 1))
       {
         state = 12;
         autoAttack();
       }

       if (state == 7)
       {
         // Energy below 5 ends the battle. enemyEnergy is tested first, so when both fall below 5
         // the player wins.
         if ((ownEnergy < 5) || (enemyEnergy < 5))
         {
           state = 8;
           if (enemyEnergy < 5)
           {
             enemy.loadImages(
               (byte) 7,
               enemy.rank,
               65536, "d", 2,
               false);
             player.lossStreak = 0;
             player.winStreak += 1;

             if (canvas.subMode == 0)
             {
               // Experience is enemy.reward scaled by the share of correct digits: 50 × 30 / 40
               // gives 37. It is granted only in subMode 0.
               int percentage = enemy.reward * totalScore / totalHits;
               player.stats[1] += percentage;
               player.experience += percentage;
             }

             // The requirement is 100 × (1 + … + level), so 600 at level 3. At most one level is
             // gained per win, and never beyond 21. Each level-up also adds 30 experience.
             int currentLevel = player.stats[0];
             int requiredXp = 0;
             for (int ii = 1; ii <= currentLevel; ii++)
               requiredXp += ii * 100;
             if ((player.experience >= requiredXp) && (player.stats[0] < 21))
             {
               player.stats[1] += 30;
               player.experience += 30;
               player.stats[0] += 1;
               leveledUp = true;
             }
             if (!leveledUp) {
               if (canvas.musicOn == 1)
                 canvas.playMusicFor(2);
             }
             else if (canvas.musicOn == 1)
               canvas.playMusicFor(4);
           }
           else {
             player.loadImages(
               (byte) 7,
               (byte)-1,
               65536, "d", 2,
               false);
             player.winStreak = 0;
             player.lossStreak += 1;
             if (canvas.musicOn == 1)
               canvas.playMusicFor(3);
           }
           // battleCount rises after every finished battle, win or loss.
           player.battleCount += 1;
         }
         // Normal turns move on after 2000 ms in state 7 by alternating the striker.
         if (canvas.gameTime - lastEventTime >= 2000L)
         {
           beginTurn(false);
         }
       }
     }
     catch (Exception exception)
     {
     }
  }

  /**
   * Makes the same CalraRel.classLoaded("a") call as the static initializer.
   */
  public static void staticClinitSuperClone() {
      CalraRel.classLoaded("a");
  }

  /**
   * Has an empty body; calling it does nothing.
   */
  public static void staticSuperCleaningRoutine() {
      
  }
}
