/*
 * Keeps the login profiles in memory while the game runs and stores them in one record of the
 * "app.profiles" record store. init() fills profiles from record 1, and start() parks a thread
 * that only waits. stop() ends that wait and writes profiles back through save(). The record holds
 * an int count, then each profile's key and value as UTF strings; init and save share this layout.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import calrarel.CalraRel;

/**
 * Background worker that owns the saved settings: the login profiles (KeyValue name/password),
 * read from the record store in init() and written back when the game stops.
 */
public final class GameLoop implements Runnable {
    public Vector profiles;
    public Thread thread;
    public boolean running;

    static {
        CalraRel.classLoaded("aw");
    }

    /**
     * Any failure is only logged, so profiles keeps the entries read before it, possibly none.
     */
    public final void init() {
        profiles = new Vector();
        try {
            RecordStore store = CalraRel.openRecordStore("app.profiles", true, "aw");
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                // Java evaluates the constructor arguments left to right, so the key is read
                // before the value, the order save writes them.
                for (int n = in.readInt(); n > 0; n--) {
                    profiles.addElement(new KeyValue(in.readUTF(), in.readUTF()));
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            CalraRel.out.println("GameLoop.init(): " + e);
        }
    }

    public final void start() {
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    public final synchronized void stop() {
        running = false;
        notifyAll();
        save();
    }

    /**
     * wait() releases the monitor, which lets stop() enter, clear running and call notifyAll; if
     * stop ran first, the loop never waits.
     */
    public final synchronized void run() {
        while (running) {
            try {
                wait();
            } catch (InterruptedException e) {
                // An interrupt ends the thread without clearing running.
                return;
            }
        }
    }

    private void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(profiles.size());
            for (int i = 0; i < profiles.size(); i++) {
                out.writeUTF(((KeyValue) profiles.elementAt(i)).key);
                out.writeUTF(((KeyValue) profiles.elementAt(i)).value);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = CalraRel.openRecordStore("app.profiles", true, "aw");
            // An empty store gets its first record through addRecord, which the record store
            // numbers 1, so later reads of record 1 find it.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            CalraRel.out.println("GameLoop.save(): " + e);
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("aw");
    }

    public static void staticSuperCleaningRoutine() {}
}
