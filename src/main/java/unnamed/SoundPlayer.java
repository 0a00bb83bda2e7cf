/*
 * Plays MIDI tracks read from a stream, one at a time, with a priority check between tracks. load
 * creates and realizes one Player per track. play either starts a track already in the prefetch
 * queue, or starts a thread that calls preload and then starts the track. queue is a ring of
 * capacity slots, which is 1 after load. Prefetching a track deallocates whichever track held its
 * slot. playingIndex records the last track started, and stop resets it to -1. setPriorities must
 * have been called before play meets a started track.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import calrarel.CalraRel;

public class SoundPlayer {
    /**
     * One Player per track, capped at 999. A slot stays null if load failed before reaching it.
     */
    public static Player[] players;
    /**
     * Each track's volume control, set to 100 on load.
     */
    private static VolumeControl[] volumes;
    private static int capacity;
    /**
     * Track indices held prefetched. A value of -1 marks an empty slot.
     */
    public static int[] queue;
    /**
     * Next slot in queue that preload writes to. It wraps to 0 at capacity.
     */
    public static int queuePos;
    /**
     * Track last started, or -1 when none is playing.
     */
    public static int playingIndex;
    public static int requestedIndex;
    public static int requestedLoops;
    /**
     * One priority per track. A started track blocks any request with a lower value.
     */
    private static byte[] priorities;

    static {
        CalraRel.classLoaded("e");
        playingIndex = -1;
    }

    public static void load(DataInputStream stream) {
        try {
            // On the first load capacity is still 0, so this only sets queuePos to 0.
            clearQueue();
            playingIndex = -1;
            // Stream layout: a track count, then for each track an int length followed by that
            // many MIDI bytes.
            int count = stream.readInt();
            capacity = 1;
            queue = new int[capacity];
            int index;

            if (count > 999) {
                players = new Player[999];
                volumes = new VolumeControl[999];
            } else {
                players = new Player[count];
                volumes = new VolumeControl[count];
            }

            for (index = 0; index < count; index++) {
                byte[] bytes = new byte[stream.readInt()];
                stream.readFully(bytes);
                ByteArrayInputStream is = new ByteArrayInputStream(bytes);

                // Tracks past 999 are still read, so the stream stays aligned, but no Player is
                // made for them.
                if (index < 999) {
                    players[index] = Manager.createPlayer(is, "audio/midi");
                    players[index].realize();
                    volumes[index] = (VolumeControl) players[index].getControl("VolumeControl");
                    volumes[index].setLevel(100);
                }

                is.close();
            }
        } catch (Exception e) {
        }
    }

    public static void setPriorities(byte[] parPriorities) {
        priorities = parPriorities;
    }

    /**
     * A track still playing with a higher priority blocks the request;
     * otherwise it is stopped. priorities must cover both indices. The loop count is set only when
     * not started, because setLoopCount is not allowed on a started Player.
     */
    public static void play(int index, int parRequestedLoops) {
        if (playingIndex >= 0) {
            if (players[playingIndex].getState() == Player.STARTED) {
                if (priorities[playingIndex] > priorities[index]) {
                    return;
                }

                stop();
            }
        }

        try {
            requestedIndex = index;
            requestedLoops = parRequestedLoops;
            int queued = 0;

            // Checks whether the requested track is already prefetched in the ring.
            for (int n = capacity; --n >= 0;) {
                if (requestedIndex == queue[n]) {
                    queued = 1;
                    break;
                }
            }

            if (queued != 0) {
                // A track in the queue starts on this thread at once.
                if (players[requestedIndex].getState() != Player.STARTED) {
                    players[requestedIndex].setLoopCount(requestedLoops);
                }

                players[requestedIndex].start();
                playingIndex = requestedIndex;
            } else {
                // The thread keeps this call's track and loop count in its own fields, so a new
                // play call made before it runs does not change which track it starts.
                new Thread() {
                    int requestedIndex = index, requestedLoops = parRequestedLoops;

                    public void run() {
                        try {
                            preload(requestedIndex, queuePos);

                            if (players[requestedIndex].getState() != Player.STARTED) {
                                players[requestedIndex].setLoopCount(requestedLoops);
                            }

                            players[requestedIndex].start();
                            playingIndex = requestedIndex;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frees the track in slot parQueuePos, stopping it first if it is the one playing. It then
     * prefetches the new track and writes it at queuePos. With capacity 1 both positions are slot
     * 0.
     */
    public static void preload(int index, int parQueuePos) {
        try {
            int n = queue[parQueuePos];

            if (n >= 0) {
                if (n == playingIndex) {
                    stop();
                }

                players[n].deallocate();
            }

            players[index].prefetch();
            queue[queuePos++] = index;

            if (queuePos >= capacity) {
                queuePos = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on a valid, started track. The rewind makes the next start begin at the top. If
     * the track was not started, playingIndex is left unchanged.
     */
    public static void stop() {
        if (playingIndex >= 0) {
            if (playingIndex < players.length) {
                if (players[playingIndex].getState() == Player.STARTED) {
                    try {
                        players[playingIndex].stop();
                        players[playingIndex].setMediaTime(0L);
                        playingIndex = -1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Marks every slot empty, so the next play goes through preload.
     */
    public static void clearQueue() {
        for (int n = capacity; --n >= 0;) {
            queue[n] = -1;
        }

        queuePos = 0;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("e");
        playingIndex = -1;
    }

    /**
     * Clears all static state. load must run again before play.
     */
    public static void staticSuperCleaningRoutine() {
        players = null;
        volumes = null;
        capacity = 0;
        queue = null;
        queuePos = 0;
        playingIndex = -1;
        requestedIndex = 0;
        requestedLoops = 0;
        priorities = null;
    }
}
