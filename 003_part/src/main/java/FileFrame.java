/*
 * Builds the neighbourhood window: one menu of eight items, all created disabled with this frame
 * as their listener, over a FolderPanel that shows the applet's tree model. actionPerformed
 * handles Add System, Remove System, Add Share and Refresh. Each acts through the applet's hood or
 * the panel, and an RPException is shown as a warning holding its message. Remove System and Add
 * Share act on the panel's lastSelected node, so a node must have been clicked first.
 */
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The window of the neighbourhood: the folder panel, and a menu whose items follow the node
 * last clicked in the tree.
 */
public class FileFrame extends Frame implements ActionListener
{
  MenuItem miAddMach, miRemMach, miAddShare, miRemShare, miEditHost, miNewFold, miRefresh, miEditShare;
  FolderPanel folderPanel;
  NetFileApplet applet;

  FileFrame(NetFileApplet applet)
  {
    // Properties.get returns Object, hence the casts on every resource string.
    super((String)Util.res.get("title"));
    this.applet = applet;
    Menu menu = new Menu((String)Util.res.get("menu"));
    miAddMach = item(menu, "add_system");
    miRemMach = item(menu, "remove_system");
    miAddShare = item(menu, "add_share");
    miRemShare = item(menu, "remove_share");
    miEditHost = item(menu, "edit_host");
    miNewFold = item(menu, "new_folder");
    miRefresh = item(menu, "refresh");
    miEditShare = item(menu, "edit_share");
    MenuBar bar = new MenuBar();
    bar.add(menu);
    setMenuBar(bar);
    folderPanel = new FolderPanel(applet.model, this);
    add(folderPanel);
    setSize(400, 500);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { dispose(); }
    });
  }

  private MenuItem item(Menu menu, String key)
  {
    MenuItem mi = new MenuItem((String)Util.res.get(key));
    // Items start disabled; nothing in this class enables them.
    mi.setEnabled(false);
    mi.addActionListener(this);
    menu.add(mi);
    return mi;
  }

  // The node last clicked in the tree
  Expandable lastSelected()
  {
    return (Expandable)((DefaultMutableTreeNode)folderPanel.lastSelected).getUserObject();
  }

  // Remove Share, Edit Host, New Folder and Edit Share have no action
  public void actionPerformed(ActionEvent e)
  {
    Object src = e.getSource();
    if (src == miAddMach)
    {
      // The protocol box is editable, so any typed protocol is passed on as it is; cancelling or
      // closing the dialog adds nothing.
      JTextField name = new JTextField(), domain = new JTextField(), encoding = new JTextField("UTF-8");
      JComboBox protocol = new JComboBox(new String[] { "WIN", "NT", "NFS", "FTP", "NETWARE" });
      protocol.setEditable(true);
      Object[] fields = { Util.res.get("name"), name, Util.res.get("domain"), domain,
                          Util.res.get("protocol"), protocol, Util.res.get("encoding"), encoding };
      if (JOptionPane.showConfirmDialog(this, fields, miAddMach.getLabel(), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
        addSystem(name.getText(), domain.getText(), (String)protocol.getSelectedItem(), encoding.getText());
    }
    else if (src == miRemMach) removeSystem();
    else if (src == miAddShare)
    {
      // A null answer means the dialog was cancelled.
      String share = JOptionPane.showInputDialog(this, Util.res.get("share_name"));
      if (share != null) addShare(share);
    }
    else if (src == miRefresh) folderPanel.open(true);
  }

  void addSystem(String name, String domain, String protocol, String encoding)
  {
    // The warning shows the exception's message, which RPException builds as "name: text", such as
    // "ghost: not found".
    try { applet.hood.addMachine(name, domain, protocol, encoding, true); }
    catch (RPException e) { applet.hood.warning(this, e.getMessage()); }
  }

  void removeSystem()
  {
    // Clearing first keeps updateTree, which restores the old selection path, from selecting the
    // removed machine again.
    folderPanel.tree.clearSelection();
    applet.hood.removeMachine((Machine)lastSelected());
    applet.updateTree();
  }

  void addShare(String share)
  {
    // A Machine adds the share without opening it, since doExpand is false. A VMS throws an
    // RPException, which is shown as a warning.
    try { lastSelected().DataEntry(this, null, share, null, false); }
    catch (RPException e) { applet.hood.warning(this, e.getMessage()); }
  }
}
