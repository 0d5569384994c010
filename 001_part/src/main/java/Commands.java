/*
 * Each method turns a user action in the file window into a request: it reads the selected tree
 * node or the selected table rows from the frame, puts them into a Hashtable, and hands that table
 * to one shared local mediator. The base table comes from the mediator's loadContextData, and each
 * command adds its own keys to it. After the mediator call, the refresh methods rebuild the tree
 * node and the table from the folder's children and file rows. addShare only inserts the new node
 * when the mediator reports success.
 */
import com.sun.portal.netfile.applet.java2.model.FileRow;
import com.sun.portal.netfile.applet.java2.model.ShareFolderNode;
import com.sun.portal.netfile.applet.java2.model.ShareNode;
import com.sun.portal.netfile.transport.NetFileResponse;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * The commands of the file window, each gathering its request and handing it to the local mediator.
 */
public class Commands {

    /**
     * A single static mediator serves every command and every frame. It is created when this class
     * is first loaded.
     */
    static NetFileLocalMediator mediator = new NetFileLocalMediator();

    public static Hashtable getContextData(NetFileFrame nfFrame) {
        return mediator.loadContextData(nfFrame);
    }

    // The names of the files selected in the table
    public static Vector getFileSelectedData(NetFileFrame nfFrame) {
        // Nothing selected gives an empty Vector. The frame sets no row sorter, so the view
        // indexes from getSelectedRows can be used directly as model rows.
        Vector names = new Vector();
        int[] rows = nfFrame.table.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            names.add(nfFrame.files.getValueAt(rows[i], 0));
        }
        return names;
    }

    /**
     * The key differs by caller: "FileNames" for open and compress, "DeleteFiles" for delete.
     */
    private static Hashtable getFileContextData(NetFileFrame nfFrame, String key) {
        Hashtable data = getContextData(nfFrame);
        data.put(key, getFileSelectedData(nfFrame));
        return data;
    }

    public static void loadCurrentSessionData(NetFileFrame nfFrame, Hashtable data) {
        // The root's text is the local host name, or "localhost" when the frame could not look it
        // up.
        data.put("SystemName", nfFrame.root.toString());
    }

    // Lists the selected share or folder again: its sub-folders in the tree, its files in the table
    public static void refreshNodeFully(NetFileFrame nfFrame) {
        // The table is cleared before the check below, so selecting the root, or clearing the
        // selection, leaves an empty table rather than the previous folder's files.
        nfFrame.files.setRowCount(0);
        Object node = nfFrame.getNetFileTree().getSelectedDataNode();
        if (!(node instanceof ShareFolderNode)) {
            return;
        }
        ShareFolderNode folder = (ShareFolderNode) node;
        // The table is filled afterwards from this folder's file rows, so this call has to come
        // first.
        mediator.loadShareFolderNode(nfFrame, folder);
        // This tells the tree that the node's children were replaced, so it shows them again.
        nfFrame.treeModel.nodeStructureChanged(folder);
        nfFrame.getNetFileTree().expandPath(nfFrame.getNetFileTree().getSelectionPath());
        // Each row's cells come in name, size, date order, which matches the column identifiers
        // set by the frame.
        for (int i = 0; i < folder.getFileRows().size(); i++) {
            nfFrame.files.addRow(((FileRow) folder.getFileRows().get(i)).getCells());
        }
    }

    // One listing gives both the files and the sub-folders, so the file view is refreshed in full
    public static void refreshNodeFileView(NetFileFrame nfFrame) {
        refreshNodeFully(nfFrame);
    }

    public static void addShare(NetFileFrame nfFrame, String path) {
        Hashtable data = new Hashtable();
        data.put("ShareName", path);
        if (mediator.addShare(data, nfFrame)) {
            // The new share goes after the last existing share, and expanding row 0 (the root)
            // makes it visible.
            nfFrame.treeModel.insertNodeInto(new ShareNode(path), nfFrame.root, nfFrame.root.getChildCount());
            nfFrame.getNetFileTree().expandRow(0);
        }
    }

    public static void openFiles(NetFileFrame nfFrame) {
        mediator.openFile(nfFrame, getFileContextData(nfFrame, "FileNames"));
    }

    // Renames the selected file, unless a file of the new name is there already
    public static void renameFile(NetFileFrame nfFrame, String newName) {
        // "FileName" carries the new name only for the existence check; the old and new names are
        // added after the check passes.
        Hashtable data = getContextData(nfFrame);
        data.put("FileName", newName);
        if (mediator.checkFileExists(nfFrame, data).intValue() == 2002) {
            NetFileUtils.showErrorMessage(nfFrame, nfFrame.getI18NBucketValue("fileExists") + " " + newName);
            return;
        }
        // Only the first selected file is renamed. With nothing selected, get(0) throws before the
        // mediator is reached.
        data.put("OldFileName", getFileSelectedData(nfFrame).get(0));
        data.put("NewFileName", newName);
        mediator.renameFile(nfFrame, data);
    }

    public static void compressFiles(NetFileFrame nfFrame, String method, int level) {
        Hashtable data = getFileContextData(nfFrame, "FileNames");
        data.put("CompressMethod", method);
        data.put("CompressionLevel", Integer.valueOf(level));
        mediator.compressFile(nfFrame, data);
    }

    public static void createFolder(NetFileFrame nfFrame, String name) {
        Hashtable data = getContextData(nfFrame);
        data.put("NewDirName", name);
        mediator.createFolder(nfFrame, data);
    }

    public static void deleteFiles(NetFileFrame nfFrame) {
        mediator.deleteFiles(nfFrame, getFileContextData(nfFrame, "DeleteFiles"));
    }

    public static void deleteFolder(NetFileFrame nfFrame) {
        mediator.deleteFolder(nfFrame, getContextData(nfFrame));
    }

    // Shows what was found; a search cut short shows its message above the partial results
    public static void searchFiles(NetFileFrame nfFrame, String pattern, int maxSearchDir) {
        Hashtable data = getContextData(nfFrame);
        data.put("SearchPattern", pattern);
        data.put("MaxSearchDir", Integer.valueOf(maxSearchDir));
        NetFileResponse response = mediator.searchFiles(nfFrame, data);
        // Any type other than 2001 means the carried object is taken as a message string and shown
        // as an error.
        if (response.getNetFileResponseType() != 2001) {
            NetFileUtils.showErrorMessage(nfFrame, (String) response.getNetFileResponseObject());
            return;
        }
        String[] found = (String[]) response.getNetFileResponseObject();
        String text = "";
        for (int i = 0; i < found.length; i++) {
            // Only entry 0 is checked for the "ERROR:" prefix, and substring(6) drops those six
            // characters. For example, {"ERROR:limit", "/s/sub/"} becomes "limit\n\n/s/sub/\n".
            text += (i == 0 && found[0].startsWith("ERROR:")) ? found[0].substring(6) + "\n\n" : found[i] + "\n";
        }
        JOptionPane.showMessageDialog(nfFrame, text, nfFrame.getI18NBucketValue("search"),
                JOptionPane.INFORMATION_MESSAGE);
    }

    // Opens the help page of a topic, shipped with the applet
    public static void showOnlineHelp(NetFileFrame nfFrame, String topic) {
        // The page is looked up under /help on the class path and opened in a new browser window
        // through the applet context.
        nfFrame.getNetFileApplet().getAppletContext().showDocument(
                Commands.class.getResource("/help/" + topic + ".html"), "_blank");
    }
}
