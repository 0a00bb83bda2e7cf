package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.HttpConnection;

import calrarel.CalraRel;

public final class NetworkConnection {

    /**
     * The HTTP connection and its two streams are null until assigned.
     */
    public HttpConnection     connection     = null;
    public DataInputStream    input          = null;
    public DataOutputStream   output         = null;

    static {
        CalraRel.classLoaded("al");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("al");
    }

    public static void staticSuperCleaningRoutine() {}
}
