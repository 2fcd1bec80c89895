import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class RealFootball extends MIDlet
{
    /**
     * GameCanvas's static initialisers call getAppProperty through this field, so it is set here,
     * before startApp first touches GameCanvas. GameCanvas clears it after its last destroyApp.
     */
    public static RealFootball midlet;
    private GameCanvas canvas;
    private boolean destroyed;
    
    public RealFootball() {
        midlet = this;
    }
    
    protected void startApp() {
        // A resume only shows the canvas again: its run() already re-schedules itself.
        if (this.canvas == null) {
            this.canvas = new GameCanvas();
            Display.getDisplay(this).setCurrent(this.canvas);
            Display.getDisplay(this).callSerially(this.canvas);
        }
        else {
            Display.getDisplay(this).setCurrent(this.canvas);
        }
    }
    
    protected void pauseApp() {
        // GameCanvas.hideNotify() does the pausing.
    }
    
    // No throws clause: GameCanvas calls this on its two exit paths, and the emulator may call it too.
    public void destroyApp(final boolean unconditional) {
        if (!this.destroyed) {
            this.destroyed = true;
            this.notifyDestroyed();
        }
    }
}
