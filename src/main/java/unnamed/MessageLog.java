/*
 * Keeps up to ten recent text messages on screen for 8000 ms each. open loads font 1 and creates
 * the list, so it must run before addMessage, update or paint. update subtracts the elapsed time
 * and drops expired entries, and paint stacks the messages upward from the bottom.
 */
package unnamed;

import app.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

// Класс лога сообщений
public final class MessageLog {

    public MainCanvas canvas;
    public Vector     messages;

    static {
        CalraRel.classLoaded("ai");
    }

    // Конструктор
    public MessageLog(MainCanvas mainCanvas) {
        canvas = mainCanvas;
    }

    public final void open()
    {
        canvas.textRenderer.loadFont(1);
        messages = new Vector(10);
    }

    public final void addMessage(String text)
    {
        ItemRecord record = new ItemRecord();

        record.lifetime = 8000;
        record.label = text;

        // At ten entries the oldest is dropped before the new one is added, so the list never
        // holds more than ten.
        if (messages.size() == 10) {
            messages.removeElementAt(0);
        }

        messages.addElement(record);
    }

    public final void update(long deltaTime)
    {
        int size = messages.size();

        // Walking backwards lets removeElementAt(i) run without skipping the next entry.
        for (int i = size - 1; i >= 0; --i) {
            ItemRecord record = (ItemRecord)messages.elementAt(i);

            record.lifetime = (int)(record.lifetime - deltaTime);

            if (((ItemRecord)messages.elementAt(i)).lifetime <= 0) {
                messages.removeElementAt(i);
            }
        }

    }

    public final void paint(Graphics graphics)
    {
        int size = messages.size();

        for (int i = size - 1; i >= 0; --i) {
            // The newest (last) entry is drawn at y = 150 and each older one 8 px higher. With
            // three messages, y is 150, 142 and 134.
            canvas.textRenderer.drawText(1, graphics,
                ((ItemRecord)messages.elementAt(i)).label, 1,
                150 - (size - 1 - i) * 8);
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ai");
    }

    public static void staticSuperCleaningRoutine() {}
}
