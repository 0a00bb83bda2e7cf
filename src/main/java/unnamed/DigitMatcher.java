/*
 * Checks timed digit entry against either one target sequence or a set of alternative sequences,
 * and records for each digit how long it came after a minimum gap. startSequence or startMulti
 * resets the shared state (position, lastTime, entered, timings) and picks the mode. onDigit or
 * onMultiDigit then take key codes as they arrive, while checkTimeout or checkMultiTimeout, called
 * with the current time, skip a digit or end entry after too long a silence. After entry ends,
 * countMatches, progressPercent and the timing percentages summarize the result, and failed,
 * timedOut and mismatched tell how it ended.
 */
package unnamed;

import calrarel.CalraRel;

public class DigitMatcher {

    /**
     * Digits typed so far, one per position. A -1 marks a slot that was not typed or was skipped,
     * and it never equals a digit from 0 to 9.
     */
    byte[] entered;
    byte[] target;
    byte[][] alternatives;
    /**
     * Per-position delay in ms beyond windowMs, capped at maxDelay. Slots start at maxDelay, so
     * untyped ones count as slowest.
     */
    int[] timings;
    boolean failed;
    boolean active;
    boolean multiSequence;
    boolean timedOut;
    boolean mismatched;
    boolean slowTyping;
    byte errors;
    byte maxErrors;
    byte position;
    GameCanvas owner;
    int lastDelay;
    /**
     * Minimum gap in ms between accepted digits; presses that come sooner are ignored.
     */
    int windowMs;
    int maxDelay;
    long lastTime;
    long startTime;

    static {
        CalraRel.classLoaded("bs");
    }

    public DigitMatcher(GameCanvas owner) {
        position = -1;
        errors = 0;
        // With maxErrors at 1, the first wrong digit or timeout in onDigit or checkTimeout makes
        // errors equal maxErrors and fails the sequence.
        maxErrors = 1;
        startTime = -1L;
        lastTime = -1L;
        active = false;
        multiSequence = false;
        slowTyping = true;
        timedOut = false;
        mismatched = false;
        failed = false;
        this.owner = owner;
    }

    /**
     * Clears the sequence data but leaves maxErrors, slowTyping and mismatched as they are.
     * progressPercent and the timing methods need a new start call after this.
     */
    public void reset() {
        entered = null;
        timings = null;
        target = null;
        alternatives = null;
        startTime = -1L;
        lastTime = -1L;
        position = -1;
        errors = 0;
        active = false;
        multiSequence = false;
        timedOut = false;
        failed = false;
    }

    public int progressPercent() {
        // Percent of target digits typed correctly, for example 3 of 4 gives 75. target must be
        // set and non-empty.
        return countMatches() * 100 / target.length;
    }

    public int timingPercent() {
        if (timedOut || mismatched) {
            return 100;
        }
        int totalDelay = 0;
        for (int i = 0; i < target.length; i++)
            totalDelay += timings[i];
        // Average delay as a percent of maxDelay: timings 100 and 200 with maxDelay 200 give
        // 300*100/2/200 = 75. Any wrong digit or timeout forces 100.
        return totalDelay * 100 / target.length / maxDelay;
    }

    public int alternativesTimingPercent() {
        int totalDelay = 0;
        for (int i = 0; i < alternatives.length; i++)
            totalDelay += timings[i];
        // The same average, taken over the first alternatives.length timings, which startMulti
        // sizes to the number of alternatives.
        return totalDelay * 100 / alternatives.length / maxDelay;
    }

    public byte countMatches() {
        if (target == null || target == null)
            return 0;
        byte matches = 0;
        // Assumes entered is at least as long as target, as startSequence makes it.
        for (byte i = 0; i < target.length; i++)
            if (target[i] == entered[i])
                matches++;
        return matches;
    }

    public byte onDigit(int digit, long time) {
        // Only key codes 48 to 57, the characters '0' to '9', count, and they become 0 to 9 below.
        if (digit < 48 || digit > 57)
            return 0;
        if (active == false)
            return 0;
        digit -= 48;
        if (position >= target.length) {
            active = false;
            return 1;
        }
        // A press within windowMs of the last accepted digit, or of the start, skips this block
        // and returns 0 without effect.
        if (time - lastTime >= windowMs) {
            if (digit != target[position]) {
                mismatched = true;
                errors++;
                // Once errors reaches maxErrors, position jumps to the end, so countMatches and
                // checkTimeout treat entry as finished.
                if (errors == maxErrors) {
                    position = (byte) target.length;
                    failed = true;
                    active = false;
                    return 1;
                }
            }
            // Only the time past the window counts: lastTime 1000, windowMs 200 and time 1500 give
            // 300, which is then capped at maxDelay.
            lastDelay = (int) (time - lastTime - windowMs);
            if (lastDelay > maxDelay)
                lastDelay = maxDelay;
            if (position >= 0 && position < target.length) {
                timings[position] = lastDelay;
            }
            entered[position] = (byte) digit;
            position++;
            // Returns 1 on the last digit. lastTime moves forward only while digits remain.
            if (position == target.length) {
                active = false;
                return 1;
            }
            lastTime = time;
        }
        return 0;
    }

    /**
     * Returns -2 while entry goes on or input is ignored, -1 when the typed prefix matches no
     * alternative, or the index of the alternative this digit completes.
     */
    public byte onMultiDigit(int digit, long time) {
        if (digit < 48 || digit > 57) {
            mismatched = false;
            return -2;
        }
        if (multiSequence == false) {
            mismatched = false;
            return -2;
        }
        digit -= 48;
        if (time - lastTime >= windowMs) {
            // entered has room for the 10 digits that startMulti allocates.
            entered[position] = (byte) digit;
            position++;
            // Alternatives are tried in order, and the first whose leading digits equal every
            // typed digit wins. With {1,2} and {1,3}, typing 1 matches the first and returns -2.
            // Typing 3 then fails the first at k=1, matches the second and returns 1.
            for (byte i = 0; i < alternatives.length; i++) {
                boolean ok = true;
                for (byte k = 0; k < position; k++) {
                    if (k < alternatives[i].length && alternatives[i][k] == entered[k])
                        continue;
                    ok = false;
                    break;
                }
                if (ok) {
                    lastDelay = (int) (time - lastTime - windowMs);
                    if (lastDelay > maxDelay)
                        lastDelay = maxDelay;
                    // timings is sized by the number of alternatives, not of digits, so a delay is
                    // kept only while position stays within that count.
                    if (position >= 0 && position <= alternatives.length) {
                        timings[position - 1] = lastDelay;
                    }
                    entered[position - 1] = (byte) digit;
                    if (position == alternatives[i].length) {
                        multiSequence = false;
                        mismatched = false;
                        return i;
                    }
                    lastTime = time;
                    mismatched = false;
                    return -2;
                }
            }
            // No alternative fits, so multi entry stops.
            multiSequence = false;
            mismatched = true;
            return -1;
        }
        mismatched = false;
        return -2;
    }

    /**
     * Keeps the caller's target array, sets every entered slot to -1 and every timing to maxDelay,
     * and starts both startTime and lastTime at time.
     */
    public void startSequence(long time, byte[] target,
            int maxDelay, int windowMs) {
        active = true;
        multiSequence = false;
        failed = false;
        timedOut = false;
        mismatched = false;
        startTime = time;
        lastTime = time;
        this.target = target;
        this.maxDelay = maxDelay;
        this.windowMs = windowMs;
        position = 0;
        errors = 0;
        entered = new byte[this.target.length];
        for (byte i = 0; i < this.target.length; i++)
            entered[i] = -1;
        timings = new int[this.target.length];
        for (byte i = 0; i < timings.length; i++)
            timings[i] = maxDelay;
    }

    public void startMulti(long time, byte[][] alternatives,
            int maxDelay, int windowMs) {
        // active is false so that onDigit and checkTimeout do nothing, and multiSequence sends
        // input to onMultiDigit. mismatched and errors are not reset here.
        active = false;
        multiSequence = true;
        failed = false;
        timedOut = false;
        startTime = time;
        lastTime = time;
        this.alternatives = alternatives;
        this.maxDelay = maxDelay;
        this.windowMs = windowMs;
        position = 0;
        entered = new byte[10];
        for (byte i = 0; i < entered.length; i++)
            entered[i] = -1;
        timings = new int[this.alternatives.length];
        for (byte i = 0; i < timings.length; i++)
            timings[i] = maxDelay;
    }

    public byte checkTimeout(long time) {
        if (active) {
            if (position >= target.length) {
                active = false;
                return 1;
            }
            // A silence longer than maxDelay + windowMs (for example 800 + 200 = 1000 ms) skips
            // the current digit as -1, counts an error and starts the wait again from time.
            if (time - lastTime > maxDelay + windowMs) {
                timedOut = true;
                lastTime = time;
                entered[position] = -1;
                position++;
                if (owner.musicOn == 1) {
                }
                lastDelay = maxDelay;
                if (position >= 0 && position < target.length) {
                    timings[position] = lastDelay;
                }
                errors++;
                if (errors == maxErrors) {
                    position = (byte) target.length;
                    failed = true;
                    active = false;
                    return 1;
                }
            } else if (active) {
                timedOut = false;
                // slowTyping becomes true whenever less than windowMs - 25 ms have passed since
                // the last digit.
                if (time - lastTime >= windowMs - 25) {
                    if (slowTyping && owner.musicOn == 1) {
                    }
                } else {
                    slowTyping = true;
                }
            }
        }
        return 0;
    }

    public byte checkMultiTimeout(long time) {
        if (multiSequence) {
            // Uses the same silence limit, but here it ends multi entry at once and returns 1,
            // with position set to alternatives.length.
            if (time - lastTime > maxDelay + windowMs) {
                timedOut = true;
                lastTime = time;
                entered[position] = -1;
                position = (byte) alternatives.length;
                if (owner.musicOn == 1) {
                }
                multiSequence = false;
                return 1;
            }
            if (multiSequence) {
                timedOut = false;
                if (time - lastTime >= windowMs - 25) {
                    if (slowTyping && owner.musicOn == 1) {
                    }
                } else {
                    slowTyping = true;
                }
            }
        }
        return 0;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bs");
    }

    public static void staticSuperCleaningRoutine() {}
}
