package unnamed;

import calrarel.CalraRel;

/**
 * One fighter of GameCanvas2: the state the canvas sets and reads, and the calls it makes each
 * frame. Moves are sequences of the fighter's pack (STANCE ... SUPER); a strike's attack box
 * (type 3, kinds 1-4) hits the other's body box (type 2) for strength[kind - 1] of life.
 */
public final class Fighter {
    public AnimPlayer player;
    public Fighter opponent;
    public int posX;
    public int posY;
    public boolean facingRight;
    public int life;
    public int power;
    public int handicap;
    public boolean computer;
    public boolean isPlayer;
    public byte[] attributes;
    public byte[] strength;
    public byte[][] ranges;
    public byte[] params;
    public short[][] scriptIndex;
    public byte[] scriptData;
    public int slotIndex;
    public int slot;
    public int lockIndex;
    public int lockTarget;
    public int actionState;
    public int contact;
    public int flags;
    public int blocked;
    public int winState;
    public int hitCount;
    public int[] thresholds;
    public int percent;
    public int shots;
    public int outcome;
    public int maxLife;
    /** Frames into the current strike from 1; -1 (or 0, as the tutorial clears it) when not striking. */
    public int attackTimer;
    public int targetIndex;
    public int[] moveTable;
    public int hitPause;
    public int[] velocity;
    public int hitTimer;
    public int stunTimer;
    public int jumpTimer;
    public int blockTimer;
    public int moveTimer;
    public int recoilTimer;
    public int chargeTimer;
    public int specialTimer;
    public boolean locked;
    public int stamina;
    public int timer;
    public int stateTime;
    public int pose;
    public boolean active;

    static {
        CalraRel.classLoaded("cb");
    }

    public Fighter() {
        this.player = new AnimPlayer();
        this.facingRight = true;
        this.life = 100;
        this.slot = -1;
        this.lockIndex = -1;
        this.lockTarget = -1;
        this.attackTimer = -1;
        this.targetIndex = -1;
        this.thresholds = new int[4];
        this.moveTable = new int[32];
        this.moveTable[16] = HIT;
        this.moveTable[19] = PUNCH;
        this.moveTable[20] = KICK;
        this.velocity = new int[2];
        this.hitPause = -1;
    }

    /** Sequences of a fighter pack. */
    static final int STANCE = 0, WALK = 1, PUNCH = 2, KICK = 3, BLOCK = 4, HIT = 5, KO = 6, WIN = 7, POWER = 8, SUPER = 9, SHOT = 10, SHOT_END = 11;

    /** Per pose: back-or-forward keys LEFT, RIGHT, then PUNCH, KICK, POWER (bits of buttonState). */
    static final int[][] KEYS = {{0x804, 0x2008, 0x1010, 0x201, 0x8002}, {0x100, 0x400, 0x200, 0x800, 0x1000},
            {0x4000, 0x10000, 0x8000, 0x20000, 0x40000}, {0, 0, 0, 0, 0}};

    /** Holding back: a blockable hit is blocked. */
    private boolean guard;
    /** The current strike has already hit or been blocked. */
    private boolean connected;

    /** 0 = player 1's keys, 1/2 = halves of the keypad, 3 = no keys (computer or dummy). */
    public final void setPose(final int pose) {
        this.pose = pose;
    }

    /** The tutorial's opponent: no keys, and it strikes on the tutorial's beat. */
    public final void setTutorialOpponent(final int pose) {
        this.pose = pose;
        this.computer = true;
    }

    /** Starts move id through the player's sequences. */
    public final void setStance(final int id) {
        this.targetIndex = id;
        if (this.player.pack != null && id >= 0 && id < this.player.pack.seqCount) {
            this.player.startSequence(id);
        }
    }

    public final void setActive(final boolean active) {
        this.active = active;
        this.guard = false;
        this.velocity[0] = 0;
        this.velocity[1] = 0;
        if (active) {
            this.attackTimer = -1;
            this.hitTimer = 0;
            this.blockTimer = 0;
            this.hitPause = -1;
            this.outcome = 0;
            this.shots = 0;
            this.flags = 0;
            this.locked = false;
        }
    }

    private boolean busy() {
        return !this.active || this.life <= 0 || this.attackTimer > 0 || this.hitTimer > 0;
    }

    /** Walks one step: dir 1 towards the opponent, -1 away (holding back guards), 0 stands. */
    private void walk(final int dir) {
        this.guard = dir < 0;
        this.velocity[1] = dir > 0 ? 131072 : dir < 0 ? -98304 : 0;
        this.velocity[0] = this.facingRight ? this.velocity[1] : -this.velocity[1];
        if (this.locked) {
            this.velocity[0] = 0;
        }
        if (this.velocity[0] != 0 && this.targetIndex != WALK && this.blockTimer <= 0) {
            this.setStance(WALK);
        } else if (this.velocity[0] == 0 && this.targetIndex == WALK) {
            this.setStance(STANCE);
        }
    }

    /** Starts a strike; the power strike costs 25 power and the super all of it. */
    private void attack(final int move) {
        if (move == POWER) {
            this.power -= 25;
        } else if (move == SUPER) {
            this.power = 0;
        }
        GameCanvas2.dirtyMask |= 4 << this.slotIndex;
        this.walk(0);
        this.guard = false;
        this.blockTimer = 0;
        this.attackTimer = 1;
        this.connected = false;
        this.setStance(move);
    }

    public final void playKeys() {
        if (this.busy() || this.pose > 2) {
            return;
        }
        final int[] keys = KEYS[this.pose];
        final int held = GameCanvas2.buttonState;
        final int pressed = held & ~GameCanvas2.buttonMask;
        int kind = 0;
        if ((pressed & keys[2]) != 0) {
            this.attack(PUNCH);
            kind = 1;
        } else if ((pressed & keys[3]) != 0) {
            this.attack(KICK);
            kind = 2;
        } else if ((pressed & keys[4]) != 0 && this.power >= 25) {
            this.attack(this.power >= 100 ? SUPER : POWER);
            kind = this.targetIndex == POWER ? 4 : 0;
        } else {
            final int back = this.facingRight ? keys[0] : keys[1];
            final int forward = this.facingRight ? keys[1] : keys[0];
            final int speed = this.velocity[1];
            this.walk((held & forward) != 0 ? 1 : (held & back) != 0 ? -1 : 0);
            if (speed == this.velocity[1] || this.velocity[1] <= 0) {
                return;
            }
        }
        // Only the basic tutorial's steps are moves (each call also restarts the opponent's beat).
        if (GameCanvas2.basicTutorial) {
            GameCanvas2.checkTutorialInput(kind, 0, 0, this.targetIndex == SUPER, this);
        }
    }

    public final void playComputer() {
        if (this.busy()) {
            this.guard = false;
            return;
        }
        final int dist = Math.abs(this.opponent.posX - this.posX);
        if (this.opponent.attackTimer > 0 && dist < 70) {
            // A strike coming: guard for its length, more often the stronger the computer.
            if (this.opponent.attackTimer == 1) {
                this.guard = GameCanvas2.randomRange(0, 100) < this.handicap / 2 + 10;
            }
            this.walk(this.guard ? -1 : 0);
        } else if (dist > 48) {
            this.walk(1);
        } else if (--this.moveTimer < 0 && GameCanvas2.randomRange(0, 100) < 2 + this.handicap / 10) {
            // Between two strikes the computer waits 1.5 s down to 0.5 s, the stronger the sooner.
            this.moveTimer = 45 - this.handicap * 3 / 10;
            this.attack(this.power >= 100 ? SUPER : this.power >= 25 && GameCanvas2.randomRange(0, 4) == 0 ? POWER : GameCanvas2.randomRange(0, 2) == 0 ? PUNCH : KICK);
        } else {
            this.walk(0);
        }
    }

    /**
     * The training dummy: dummySelection[0] is the setting (0 move, 1 block, 2 strike, 3 computer) and
     * dummyChoices[dummySelection[0]][dummySelection[1]] its choice (0 none; 1 forward, 2 back, 3 to and fro,
     * 4 follow; 5 always; 6 punch, 7 kick; 8 easy, 9 hard computer).
     */
    public final void playDummy() {
        final int choice = GameCanvas2.dummyChoices[GameCanvas2.dummySelection[0]][GameCanvas2.dummySelection[1]];
        if (choice >= 8) {
            this.handicap = choice == 8 ? 20 : 90;
            this.playComputer();
            return;
        }
        if (this.busy()) {
            return;
        }
        final int dist = Math.abs(this.opponent.posX - this.posX);
        if (choice == 6 || choice == 7) {
            if (dist <= 48 && GameCanvas2.randomRange(0, 30) == 0) {
                this.attack(choice == 6 ? PUNCH : KICK);
            } else {
                this.walk(dist > 48 ? 1 : 0);
            }
        } else if (choice == 3) {
            this.walk((GameCanvas2.frameCounter & 63) < 32 ? 1 : -1);
        } else if (choice == 4) {
            this.walk(dist > 60 ? 1 : dist < 40 ? -1 : 0);
        } else {
            this.walk(choice == 1 ? 1 : choice == 2 || choice == 5 ? -1 : 0);
        }
    }

    /** The tutorial opponent's strike: it throws a shot, which reaches across the tutorial's gap. */
    public final void strike() {
        if (!this.busy()) {
            this.attack(PUNCH);
            GameCanvas2.addSlot(this, this.posX + (this.facingRight ? 30 : -30), this.posY - 50, 4, 0, SHOT, SHOT_END, 7);
        }
    }

    public final void refresh() {
        if (this.hitPause >= 0) {
            --this.hitPause;
        }
        if (this.attackTimer > 0 && ++this.attackTimer > 3 && this.player.finished) {
            this.attackTimer = -1;
            this.setStance(STANCE);
        }
        if (this.hitTimer > 0 && --this.hitTimer == 0 && this.life > 0) {
            this.setStance(STANCE);
        }
        if (this.blockTimer > 0 && --this.blockTimer == 0) {
            this.setStance(STANCE);
        }
        if (!this.active) {
            this.velocity[0] = 0;
            if (this.outcome == 1 && this.targetIndex != WIN && this.attackTimer <= 0 && this.hitTimer <= 0) {
                this.setStance(WIN);
            } else if (this.outcome == 2 && this.targetIndex != KO) {
                this.setStance(KO);
            }
        }
        this.posX += this.velocity[0] >> 16;
        if (this.opponent == null) {
            return;
        }
        // Each faces the other, stays on the stage, within a screen of the other and not inside it.
        this.facingRight = this.opponent.posX >= this.posX;
        this.opponent.facingRight = !this.facingRight;
        if (!GameCanvas2.bonusRound) {
            final int dir = this.facingRight ? 1 : -1;
            final int dist = (this.opponent.posX - this.posX) * dir;
            if (dist < 30) {
                this.posX = this.opponent.posX - 30 * dir;
            } else if (dist > 150) {
                this.posX = this.opponent.posX - 150 * dir;
            }
        }
        this.posX = Math.max(16, Math.min(302, this.posX));
    }

    public final void animate() {
        this.player.facingRight = this.facingRight;
        this.player.renderFrame(this.posX, this.posY, true);
    }

    /** After drawing: a projectile hit shows for one frame; life and power stay in 0..100. */
    public final void update() {
        this.flags &= ~64;
        this.power = Math.max(0, Math.min(100, this.power));
    }

    /**
     * Tests attacker's attack boxes against this fighter's body boxes. With damage false it only
     * reports the touch (a fighter catching its own returning slot); a blockable hit on a fighter
     * holding back is blocked. A strike of the opponent lands once.
     * Returns >0 for a hit, -1 when blocked, 0 for none.
     */
    public final int checkHit(final AnimPlayer attacker, final boolean damage, final boolean blockable) {
        final boolean melee = this.opponent != null && attacker == this.opponent.player;
        if (this.life <= 0 || melee && (this.opponent.connected || this.opponent.attackTimer <= 0 || !this.active)) {
            return 0;
        }
        final int kind = cMIDlet.game.checkOverlap(attacker, this.player);
        if (kind == -1) {
            return 0;
        }
        if (melee) {
            this.opponent.connected = true;
        }
        if (!damage) {
            return 1;
        }
        // A hit or a block pushes back, but not in a bonus stage: its camera does not follow.
        final int dir = GameCanvas2.bonusRound ? 0 : this.facingRight ? -1 : 1;
        if (blockable && this.guard && this.attackTimer <= 0 && this.hitTimer <= 0) {
            this.setStance(BLOCK);
            this.blockTimer = 10;
            this.posX += 3 * dir;
            GameCanvas2.playSfx(3, 1, 100, 10);
            GameCanvas2.checkTutorialInput(0, 0, 0, false, this);
            return -1;
        }
        final Fighter by = this.opponent;
        final int lost = by == null || by.strength == null ? 10 : by.strength[(kind < 1 || kind > 4 ? 1 : kind) - 1];
        if (this.attackTimer > 0 && by != null) {
            // A counter hit: struck while striking, announced.
            GameCanvas2.bannerSequence = 15;
            GameCanvas2.bannerTimer = 30;
            GameCanvas2.hudSprite.startSequence(15);
        }
        this.life = Math.max(0, this.life - lost);
        this.attackTimer = -1;
        this.guard = false;
        this.hitTimer = 12;
        this.hitPause = 3;
        this.velocity[0] = 0;
        this.posX += 6 * dir;
        this.setStance(this.life > 0 ? HIT : KO);
        GameCanvas2.dirtyMask |= 1 << this.slotIndex | 4 << this.slotIndex;
        if (by != null) {
            // A hit moves 10 power from the one hit to the striker.
            this.power = Math.max(0, this.power - 10);
            by.power = Math.min(100, by.power + 10);
            by.shots++;
            by.percent = lost;
            GameCanvas2.scores[by.slotIndex] += lost * 10;
            GameCanvas2.bonusPoints[by.slotIndex] += 100;
            GameCanvas2.dirtyMask |= 4 << by.slotIndex | 256;
            GameCanvas2.showMessage(by.slotIndex, 68);
        }
        GameCanvas2.startShake(this.life > 0 ? 0 : 1);
        GameCanvas2.playSfx(4, 1, 100, 10);
        return lost + 1;
    }

    /** On pause and resume: held keys are let go. */
    public final void reset() {
        this.guard = false;
        this.velocity[0] = 0;
        this.velocity[1] = 0;
        if (this.targetIndex == WALK) {
            this.setStance(STANCE);
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("cb");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
