package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import calrarel.CalraRel;

/**
 * One request to the game server, run on its own thread: POST to url with the body "byte op; UTF
 * session" and the fields (String as UTF, Integer as int). The reply "byte status (0 ok); UTF
 * message" and its payload are read whole into input; failure says why there is none.
 */
public final class NetworkConnection implements Runnable {

    /**
     * The HTTP connection and its two streams are null until assigned.
     */
    public HttpConnection     connection     = null;
    public DataInputStream    input          = null;
    public DataOutputStream   output         = null;

    public String url;
    public byte[] request;
    public volatile boolean done;
    public String failure;
    /** Milliseconds from sending to the whole reply. */
    public long time;

    static {
        CalraRel.classLoaded("al");
    }

    public NetworkConnection(String url, int op, String session, Object[] fields) {
        this.url = url;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bytes);
        try {
            body.writeByte(op);
            body.writeUTF(session);
            for (int i = 0; i < fields.length; i++) {
                if (fields[i] instanceof String) {
                    body.writeUTF((String) fields[i]);
                } else {
                    body.writeInt(((Integer) fields[i]).intValue());
                }
            }
        } catch (IOException e) {
            // writing to memory does not fail
        }
        request = bytes.toByteArray();
    }

    public final void run() {
        long start = System.currentTimeMillis();
        try {
            connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            output = connection.openDataOutputStream();
            output.write(request);
            output.close();
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            DataInputStream in = connection.openDataInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                reply.write(b);
            }
            in.close();
            input = new DataInputStream(new ByteArrayInputStream(reply.toByteArray()));
        } catch (Exception e) {
            failure = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        try {
            if (connection != null) connection.close();
        } catch (IOException e) {
            // nothing more to read
        }
        time = System.currentTimeMillis() - start;
        done = true;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("al");
    }

    public static void staticSuperCleaningRoutine() {}
}
