package unnamed;

import calrarel.CalraRel;

/**
 * One fighter of GameCanvas2: the state the canvas sets and reads, and the calls it makes each
 * frame. The fighting rules themselves (moves, hits, AI) are not written yet, so the per-frame
 * calls leave the fighter as it is.
 */
public final class Fighter
{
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

    static
    {
        CalraRel.classLoaded("cb");
    }

    public Fighter()
    {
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
        this.velocity = new int[2];
    }

    /** 0 = player 1's keys, 1/2 = halves of the keypad, 3 = no keys (computer or dummy). */
    public final void setPose(final int pose) {
        this.pose = pose;
    }

    public final void setState(final int pose) {
        this.pose = pose;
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
    }

    public final void idle() {
    }

    public final void advance() {
    }

    public final void retreat() {
    }

    public final void strike() {
    }

    public final void refresh() {
    }

    public final void animate() {
    }

    public final void update() {
    }

    /** Returns >0 for a hit, -1 when blocked, 0 for none. */
    public final int checkHit(final AnimPlayer attacker, final boolean b, final boolean b2) {
        return 0;
    }

    public final void reset() {
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("cb");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
