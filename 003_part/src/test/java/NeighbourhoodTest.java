/*
 * Drives NetFileApplet against HoodServer, which serves a temporary directory tree of
 * machine/share/folder over HTTP. A Swing Timer dismisses every option-pane dialog and records its
 * message in warnings. Each test makes an applet whose stub answers getParameter from a map, and
 * then acts through FileFrame methods and clicks dispatched to the tree. Results are checked as
 * sorted child names and as the enabled menu labels.
 */
import static org.junit.Assert.*;

import java.applet.AppletStub;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.*;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class NeighbourhoodTest {
    @ClassRule
    public static TemporaryFolder machines = new TemporaryFolder();
    static String server;
    static List<String> warnings = new Vector<>();
    static Set<Window> seen = new HashSet<>();
    NetFileApplet applet;
    FileFrame frame;

    @BeforeClass
    public static void startServer() throws Exception {
        // Machine alpha has share docs with folders a, which holds deep, and b; machine beta has
        // share pub.
        new File(machines.getRoot(), "alpha/docs/a/deep").mkdirs();
        new File(machines.getRoot(), "alpha/docs/b").mkdirs();
        new File(machines.getRoot(), "beta/pub").mkdirs();
        int port;
        try (ServerSocket free = new ServerSocket(0)) { port = free.getLocalPort(); }
        HoodServer.main(new String[] { machines.getRoot().getPath(), "" + port });
        server = "http://127.0.0.1:" + port;
        new Timer(50, e -> { // answers the warnings
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane
                        && !seen.add(w)) { // a tick after it shows, once its modal loop has begun
                    warnings.add(String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()));
                    w.dispose();
                }
            }
        }).start();
    }

    @Before
    public void start() {
        // Only WIN and NFS are allowed, so FTP is refused later; beta is named as a machine from
        // the start.
        Map<String, String> parameters = Map.of("server", server, "allowWin", "true", "allowNFS", "true", "machines", "beta");
        applet = new NetFileApplet();
        // Every stub call is answered by looking up its first argument in the map, so an unknown
        // parameter name gives null.
        applet.setStub((AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { AppletStub.class },
                (p, m, a) -> parameters.get(a[0])));
        applet.init();
        frame = applet.frame;
        // Cleared after init, so that only the warnings of the test itself are counted.
        warnings.clear();
    }

    @After
    public void close() {
        frame.dispose();
    }

    /**
     * Walks down from the root, picking at each level the child whose text equals the name. No
     * names gives the root, and a missing name throws NoSuchElementException.
     */
    DefaultMutableTreeNode node(String... names) {
        DefaultMutableTreeNode node = applet.root;
        for (String name : names) {
            Enumeration children = node.children();
            for (node = null; node == null || !node.toString().equals(name); ) node = (DefaultMutableTreeNode) children.nextElement();
        }
        return node;
    }

    List<String> children(String... names) {
        List<String> list = new ArrayList<>();
        // Sorted, so the order in which the server lists the folders does not matter.
        for (Enumeration e = node(names).children(); e.hasMoreElements(); ) list.add(e.nextElement().toString());
        Collections.sort(list);
        return list;
    }

    void click(int count, String... names) {
        frame.folderPanel.tree.setSelectionPath(new TreePath(node(names).getPath()));
        // dispatchEvent runs the tree's mouse listeners at once on this thread, so their effects
        // can be checked right after.
        frame.folderPanel.tree.dispatchEvent(new MouseEvent(frame.folderPanel.tree, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, count, false));
    }

    String enabled() {
        // Gives "buttons" when Open is enabled, then ",label" for each enabled item; with only the
        // root selected this is ",Add System".
        String labels = frame.folderPanel.bOpen.isEnabled() ? "buttons" : "";
        for (MenuItem mi : new MenuItem[] { frame.miAddMach, frame.miRemMach, frame.miAddShare, frame.miRemShare,
                frame.miEditHost, frame.miNewFold, frame.miRefresh, frame.miEditShare }) {
            if (mi.isEnabled()) labels += "," + mi.getLabel();
        }
        return labels;
    }

    @Test
    public void addsAMachineBesideTheNamedOnes() {
        assertEquals(List.of("beta"), children());
        click(1);
        frame.addSystem("alpha", "WORK", "win", "UTF-8");
        // The protocol "win" is given in lower case and stored as the type WIN.
        assertEquals("WIN", applet.hood.getMachine("alpha").getType());
        assertEquals(List.of("alpha", "beta"), children());
    }

    @Test
    public void reportsAMachineNotFoundAndAProtocolNotAllowed() {
        frame.addSystem("ghost", "", "WIN", "");
        assertEquals("ghost: not found", warnings.get(0));
        // alpha exists on the server, but FTP is not allowed in the parameters.
        frame.addSystem("alpha", "", "FTP", "");
        assertEquals("alpha: Protocol not allowed: FTP", warnings.get(1));
        assertEquals(List.of("beta"), children());
        assertNull(applet.hood.getMachine("alpha"));
    }

    @Test
    public void removesAMachine() {
        click(1, "beta");
        frame.removeSystem();
        assertNull(applet.hood.getMachine("beta"));
        assertEquals(List.of(), children());
    }

    @Test
    public void addsAShareAndOpensAndRefreshesItsFolders() {
        frame.addSystem("alpha", "", "NFS", "");
        click(1, "alpha");
        frame.addShare("docs");
        click(2, "alpha", "docs");
        assertEquals(List.of("a", "b"), children("alpha", "docs"));
        click(2, "alpha", "docs", "a");
        // A double click on folder a lists its sub-folder deep.
        assertEquals(List.of("deep"), children("alpha", "docs", "a"));
        new File(machines.getRoot(), "alpha/docs/c").mkdir();
        click(1, "alpha", "docs");
        frame.actionPerformed(new ActionEvent(frame.miRefresh, 0, ""));
        assertEquals(List.of("a", "b", "c"), children("alpha", "docs"));
        // The refresh replaced a with a new node that has not been opened, so it shows no
        // children.
        assertEquals(List.of(), children("alpha", "docs", "a"));

        click(1, "alpha");
        frame.addShare("none");
        click(2, "alpha", "none");
        // The error names the path machine/share as it was asked of the server.
        assertEquals(List.of("alpha/none: not found"), warnings);
    }

    @Test
    public void menusFollowTheSelection() {
        frame.addSystem("alpha", "", "WIN", "");
        frame.addSystem("beta", "", "NFS", "");
        click(1);
        assertEquals(",Add System", enabled());
        click(1, "alpha");
        assertEquals(",Remove System,Add Share,Edit Host", enabled());
        frame.addShare("docs");
        click(1, "alpha", "docs");
        // A share gets the buttons and four items, one of them Edit Share.
        assertEquals("buttons,Remove Share,New Folder,Refresh,Edit Share", enabled());
        // The double click lists docs, so that folder a exists to be clicked.
        click(2, "alpha", "docs");
        click(1, "alpha", "docs", "a");
        assertEquals("buttons,New Folder,Refresh", enabled());
        click(1, "beta");
        frame.addShare("pub");
        click(1, "beta", "pub");
        // The share of the NFS machine beta lacks Edit Share, which the WIN machine's share had.
        assertEquals("buttons,Remove Share,New Folder,Refresh", enabled());
    }
}
