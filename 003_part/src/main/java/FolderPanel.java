/*
 * Puts the neighbourhood tree in a scroll pane with Open and Refresh buttons below it, both
 * disabled at first. The buttons and a double click on the tree call open. open takes the
 * Expandable held by the selected node and expands it. On a refresh it first has the hood clear
 * the node's children, so that the listing is made anew.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import ob.tree.TreeBase;

/**
 * The tree of the neighbourhood and the folder buttons, Open and Refresh.
 */
public class FolderPanel extends Panel
{
  TreeBase tree;
  Object lastSelected;
  private FileFrame ff;
  Button bOpen = new Button((String)Util.res.get("open"));
  Button bRefresh = new Button((String)Util.res.get("refresh"));

  FolderPanel(TreeModel model, FileFrame ff)
  {
    this.ff = ff;
    tree = new TreeBase(model);
    // TreeMouseListener is given both the panel and the frame.
    tree.addMouseListener(new TreeMouseListener(this, ff));
    tree.addMouseListener(new MouseAdapter() {
      // A double click opens the node without a refresh.
      public void mouseClicked(MouseEvent e) { if (e.getClickCount() == 2) open(false); }
    });
    bOpen.addActionListener(e -> open(false));
    bRefresh.addActionListener(e -> open(true));
    Panel buttons = new Panel();
    buttons.add(bOpen);
    buttons.add(bRefresh);
    setLayout(new BorderLayout());
    add(new JScrollPane(tree), BorderLayout.CENTER);
    add(buttons, BorderLayout.SOUTH);
    disableButtons();
  }

  public Object getSelectedTI() { return tree.getSelectedNode(); }

  public Expandable getSelectedTreeItem()
  {
    Object node = getSelectedTI();
    // Null when nothing is selected, so open does nothing then.
    return node == null ? null : (Expandable)((DefaultMutableTreeNode)node).getUserObject();
  }

  public void setLastSelectedTreeItem(Object o) { lastSelected = o; }

  public void enableButtons() { bOpen.setEnabled(true); bRefresh.setEnabled(true); }
  public void disableButtons() { bOpen.setEnabled(false); bRefresh.setEnabled(false); }

  // Opens the selected node; a refresh clears it and opens it again
  void open(boolean refresh)
  {
    Expandable item = getSelectedTreeItem();
    if (item == null) return;
    TheHood hood = ff.applet.hood;
    try
    {
      // Clearing before expanding keeps a refresh from adding the same folders next to the old
      // ones.
      if (refresh) hood.clearTree(item);
      item.expand(refresh);
    }
    catch (RPException e) { hood.warning(ff, e.getMessage()); }
  }
}
