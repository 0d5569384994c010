/*
 * Stands in for the applet host and the user during the tests. start builds a NetFileApplet whose
 * stub answers parameters from a map and whose context records every page shown. A Swing timer
 * closes each JOptionPane dialog and keeps its message, so modal message boxes do not block a
 * test. select and selectFiles set the tree and table selections the way a user would.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Window;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** The tests' applet host: gives the parameters, records the pages shown, and answers the message boxes. */
class Host {
    /**
     * Vectors are used because the timer adds to these lists on the event thread while tests read
     * them.
     */
    static List<URL> shown = new Vector<>();
    static List<String> messages = new Vector<>();
    static Set<Window> seen = new HashSet<>();

    static {
        // Every 50 ms, any showing dialog whose first content component is a JOptionPane is noted
        // on its first tick. On the next tick its message is recorded and the dialog is disposed,
        // which ends the modal wait inside the command.
        new Timer(50, e -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane
                        && !seen.add(w)) { // a tick after it shows, once its modal loop has begun
                    messages.add(String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()));
                    w.dispose();
                }
            }
        }).start();
    }

    static NetFileFrame start(Map<String, String> parameters) {
        // The context records the first argument of each call, the URL passed to showDocument.
        AppletContext context = (AppletContext) Proxy.newProxyInstance(Host.class.getClassLoader(),
                new Class[] { AppletContext.class }, (p, m, a) -> { shown.add((URL) a[0]); return null; });
        NetFileApplet applet = new NetFileApplet();
        // getParameter is answered from the map, and getAppletContext receives the recording
        // context.
        applet.setStub((AppletStub) Proxy.newProxyInstance(Host.class.getClassLoader(), new Class[] { AppletStub.class },
                (p, m, a) -> m.getName().equals("getParameter") ? parameters.get(a[0]) : context));
        applet.init();
        // Both lists are cleared after init, so tests see only what their own commands produced.
        messages.clear();
        shown.clear();
        return applet.frame;
    }

    static void select(NetFileFrame frame, Object node) {
        // Setting the path fires the frame's selection listener, which lists the node in the
        // table.
        frame.getNetFileTree().setSelectionPath(new TreePath(((DefaultMutableTreeNode) node).getPath()));
    }

    static void selectFiles(NetFileFrame frame, String... names) {
        // The old selection is cleared, so only the named rows end up selected.
        frame.table.clearSelection();
        for (int row = 0; row < frame.table.getRowCount(); row++) {
            if (Arrays.asList(names).contains(frame.files.getValueAt(row, 0))) {
                frame.table.addRowSelectionInterval(row, row);
            }
        }
    }

    static String lastMessage() {
        // Returns an empty string when no message has been recorded.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }
}
