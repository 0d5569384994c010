/*
 * Builds and shows the file window: a tree rooted at this machine's name, a read-only table of the
 * selected folder's files, and one menu with an item for each command. Tree selection and the
 * Refresh item both call Commands.refreshNodeFully, which fills the table. Menu items route
 * through actionPerformed to Commands. Commands that need input first ask for it with an input
 * box, and a cancel stops there. All visible text comes from the "NetFile" resource bundle.
 */
import com.sun.portal.netfile.applet.java2.model.SystemNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;

/**
 * The file window: this machine's local shares as a tree, the selected folder's files in a
 * table, and a menu with one item per command.
 */
public class NetFileFrame extends JFrame implements ActionListener, TreeSelectionListener {

    /**
     * Each entry is both the bundle key for the item's label and its action command, and the array
     * order is the menu order.
     */
    private static final String[] COMMANDS = { "addShare", "open", "rename", "compress", "newFolder",
            "delete", "deleteFolder", "search", "mail", "refresh" };

    /**
     * getString throws MissingResourceException for any key the bundle lacks.
     */
    private ResourceBundle bucket = ResourceBundle.getBundle("NetFile");
    private NetFileApplet netFileApplet;
    private UserContext userContext;
    SystemNode root;
    DefaultTreeModel treeModel;
    NetFileTree netFileTree;
    DefaultTableModel files = new DefaultTableModel();
    JTable table = new JTable(files);

    public NetFileFrame(NetFileApplet applet) {
        netFileApplet = applet;
        userContext = new UserContext(applet);
        setTitle(getI18NBucketValue("title"));
        String hostName = "localhost";
        try {
            // If the lookup fails, the name stays "localhost". It becomes the root node's text and
            // the session's SystemName.
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {}
        root = new SystemNode(hostName);
        treeModel = new DefaultTreeModel(root);
        netFileTree = new NetFileTree(treeModel);
        netFileTree.addTreeSelectionListener(this);
        files.setColumnIdentifiers(new Object[] { getI18NBucketValue("name"), getI18NBucketValue("size"),
                getI18NBucketValue("date") });
        // Removing the default editor for Object stops cells from being edited, since the model's
        // columns report Object.
        table.setDefaultEditor(Object.class, null);

        JMenu menu = new JMenu(getI18NBucketValue("menu"));
        for (int i = 0; i < COMMANDS.length; i++) {
            JMenuItem item = menu.add(getI18NBucketValue(COMMANDS[i]));
            item.setActionCommand(COMMANDS[i]);
            item.addActionListener(this);
        }
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(menu);
        setJMenuBar(menuBar);
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(netFileTree),
                new JScrollPane(table));
        splitPane.setDividerLocation(250);
        getContentPane().add(splitPane);
        setSize(750, 450);
        // The window is shown as soon as the applet's init builds it.
        setVisible(true);
    }

    public String getI18NBucketValue(String key) {
        return bucket.getString(key);
    }

    public NetFileApplet getNetFileApplet() {
        return netFileApplet;
    }

    public NetFileTree getNetFileTree() {
        return netFileTree;
    }

    public UserContext getUserContext() {
        return userContext;
    }

    // Selecting a share or a folder lists it
    public void valueChanged(TreeSelectionEvent e) {
        // Clearing the selection also arrives here, and the refresh then just empties the table.
        Commands.refreshNodeFully(this);
    }

    // Asks for a command's input; null when the user cancels
    private String ask(String key, String initial) {
        // The title comes from the command's key and the prompt from key + ".ask". For example,
        // "rename" uses "rename.ask".
        return (String) JOptionPane.showInputDialog(this, getI18NBucketValue(key + ".ask"), getI18NBucketValue(key),
                JOptionPane.QUESTION_MESSAGE, null, null, initial);
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        // Open, delete, deleteFolder, mail and refresh act on the current selection without asking
        // for input.
        if (command.equals("open")) {
            Commands.openFiles(this);
        } else if (command.equals("delete")) {
            Commands.deleteFiles(this);
        } else if (command.equals("deleteFolder")) {
            Commands.deleteFolder(this);
        } else if (command.equals("mail")) {
            new NetFileMailDialog(this).setVisible(true);
        } else if (command.equals("refresh")) {
            Commands.refreshNodeFully(this);
        } else {
            // The commands that take an input
            String input = ask(command, command.equals("compress") ? "Zip 9" : "");
            if (input == null) {
                return;
            }
            if (command.equals("addShare")) {
                Commands.addShare(this, input);
            } else if (command.equals("rename")) {
                Commands.renameFile(this, input);
            } else if (command.equals("newFolder")) {
                Commands.createFolder(this, input);
            } else if (command.equals("compress")) {
                // "Zip" or "GZip", and for Zip a level from 0 to 9
                String[] words = input.trim().split("\\s+");
                // "GZip" gives the method GZip with level 9, and "Zip 5" gives level 5. A
                // non-numeric level makes parseInt throw NumberFormatException.
                Commands.compressFiles(this, words[0], words.length > 1 ? Integer.parseInt(words[1]) : 9);
            } else {
                // Search is the remaining command. It asks a second question, and cancelling that
                // one also stops the search.
                String maxDirs = ask("maxDirs", "100");
                if (maxDirs != null) {
                    Commands.searchFiles(this, input, Integer.parseInt(maxDirs.trim()));
                }
            }
        }
    }
}
