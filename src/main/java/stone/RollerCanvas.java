/*
 * Full-screen Nokia canvas that drives a RollerGame. The constructor stores the screen size in
 * static fields, builds the game and zeroes the static score. startGame launches a thread whose
 * loop repaints the whole screen about every 60 ms. Painting and the uppercase key methods forward
 * to the game, and exitGame asks the owning MIDlet to quit. The loop keeps going only while the
 * thread field still points at it.
 */
package stone;

import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

public class RollerCanvas extends FullCanvas implements Runnable {
    
    static {
        CalraRel.classLoaded("stone.a");
    }
    
    /**
     * Static, so every canvas shares it; the constructor and staticSuperCleaningRoutine both set
     * it back to zero.
     */
    public static int score = 0; 
    private static Random random = new Random(System.currentTimeMillis());   
    private RollerMIDlet midlet;
    public static int screenWidth, screenHeight;  
    private RollerGame game;
    public boolean active, initialized;
    public Thread thread = null;
    int imageCount = 5;
    Image[] images = new Image[imageCount];
    
    RollerCanvas(RollerMIDlet gameMidlet){    
        midlet = gameMidlet;
        screenWidth = getWidth();
        screenHeight = getHeight();
        game = new RollerGame(this);       
        score = 0;
        active = true;
        initialized  = true;
    }   
     
    public synchronized void startGame(){
        // A new thread is made only when none is current, so after stopThread a later call starts
        // a fresh loop.
        if (thread == null){
            thread = new Thread(this);
            thread.start();
        }
    }
    
    public synchronized void stopThread(){
        thread = null;
    }
   
    public void run(){
        Thread t = Thread.currentThread(); 
        // Checked on each pass, so once stopThread clears the field or a new thread replaces it,
        // this loop ends after its current frame.
        while (t == thread){
            long time =  System.currentTimeMillis();     
            repaint (0,0,screenWidth,screenHeight);
            serviceRepaints();
            time = System.currentTimeMillis() - time;
            // Frames are paced to 60 ms: if painting took 15 ms the thread sleeps 45 ms, and at 60
            // ms or more it goes on without sleeping.
            if (time < 60) {
                try {
                    // The sleep holds this object's lock, so startGame and stopThread wait until
                    // it ends.
                    synchronized (this) {
                        Thread.sleep(60-time);
                    }  
                } catch (InterruptedException e){
                    CalraRel.out.println("error="+e);
                } 
            }          
        }
    }
    
    public void paint(Graphics g) { 
            game.paint(g);
    }

    public void KEYPRESSED(int key){
        game.KEYPRESSED(key);
    }

    public void KEYRELEASED(int key){
        game.KEYRELEASED(key);
    }   
    
    public void exitGame(){
        midlet.exitApp();
    }
    
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("stone.a");
        random = new Random(System.currentTimeMillis());
    }

    public static void staticSuperCleaningRoutine() {
        score = 0;
        screenWidth = 0;
        screenHeight = 0;
    }
}
