import javax.swing.JApplet;

/**
 * The applet that the host starts: it opens the file window.
 */
public class NetFileApplet extends JApplet {

    NetFileFrame frame;

    public void init() {
        frame = new NetFileFrame(this);
    }
}
