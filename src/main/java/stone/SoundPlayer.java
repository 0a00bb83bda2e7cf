/*
 * Plays two fixed Nokia Sound tunes, one for the intro and one for a crash. Each SoundPlayer
 * creates a single Sound object on its first tune and then reloads it for every later one. Any
 * exception while loading or playing is swallowed, so a failed sound never reaches the caller. The
 * static helpers re-create the tune arrays with the same bytes and drop the buffer.
 */
package stone;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;

import calrarel.CalraRel;

class SoundPlayer implements SoundListener{

    static {
        CalraRel.classLoaded("stone.c");
    }

    private static byte [] buffer = new byte[3300];
    /**
     * Null until the first playTone; after that the same Sound is reused and only re-initialised
     * with the new data.
     */
    private Sound player = null;
    private static byte[] introMelody = {
        0x02, 0x4A, 0x3A, 0x40, 0x04, 0x01, -0x01, 0x12,
        0x46, -0x5B, 0x6A, 0x62, -0x5C, 0x6A, 0x46, -0x5B, -0x56, 0x6A, -0x5C, 0x6A, 
        0x46, -0x5B, 0x6A, 0x62, -0x5C, 0x6A, 0x46, -0x5B, -0x56, 0x6A, -0x5C, 0x6A, 
        0x4E, -0x5B, -0x56, 0x6A, -0x5C, -0x16, 0x46, -0x5C, 0x20, 0x6A, -0x5B, -0x56, 
        0x4E, -0x5A, -0x56, 0x42, 0x05, -0x56, 0x46, -0x5C, 0x20, 0x6A, -0x5C, -0x16, 
        -0x7D, 0x75, 0x49, 0x4A};
    private static byte[] crashMelody = {
         0x02, 0x4A, 0x3A, -0x80, 0x40, 0x41, 0x33, 0x0D, 
        -0x58, -0x6E, -0x50, 0x23, 0x04, 0x1A, -0x7F, 0x68, -0x80, 0x00};  
    
    public void soundStateChanged(Sound sound, int state){/* empty listener method */} 
        
    /**
     * On the first call the data is loaded twice, once by the constructor and once by init, with
     * type 1 both times; loops is passed straight to play.
     */
    private void playTone(byte data[], int loops){
        try{
            if(player == null){
                player = new Sound(data, 1);
                player.setSoundListener(this);
                player.setGain(250);
            }
            player.init(data, 1);
            player.play(loops);
        }catch (Exception e){/* empty catch for all exceptions */}
    } 
    
    public void playIntro(){
        try{
            playTone(introMelody, 1);
        }catch(IllegalArgumentException e){/* empty catch */}
    }    
    
    public void playCrash(){
        playTone(crashMelody, 1);
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("stone.c");
        buffer = new byte[3300];
        introMelody = new byte[]{
            0x02, 0x4A, 0x3A, 0x40, 0x04, 0x01, -0x01, 0x12,
            0x46, -0x5B, 0x6A, 0x62, -0x5C, 0x6A, 0x46, -0x5B, -0x56, 0x6A, -0x5C, 0x6A, 
            0x46, -0x5B, 0x6A, 0x62, -0x5C, 0x6A, 0x46, -0x5B, -0x56, 0x6A, -0x5C, 0x6A, 
            0x4E, -0x5B, -0x56, 0x6A, -0x5C, -0x16, 0x46, -0x5C, 0x20, 0x6A, -0x5B, -0x56, 
            0x4E, -0x5A, -0x56, 0x42, 0x05, -0x56, 0x46, -0x5C, 0x20, 0x6A, -0x5C, -0x16, 
            -0x7D, 0x75, 0x49, 0x4A};
        crashMelody = new byte[]{
             0x02, 0x4A, 0x3A, -0x80, 0x40, 0x41, 0x33, 0x0D, 
            -0x58, -0x6E, -0x50, 0x23, 0x04, 0x1A, -0x7F, 0x68, -0x80, 0x00};
    }

    public static void staticSuperCleaningRoutine() {
        buffer = null;
    }
}
