import java.applet.Applet;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import ob.tree.TreeBase;

/**
 * The neighbourhood applet: reads its parameters, makes TheHood, and opens the window whose
 * tree shows the machines, their shares and folders.
 */
public class NetFileApplet extends Applet
{
  TheHood hood;
  DefaultMutableTreeNode root;
  DefaultTreeModel model;
  FileFrame frame;

  public void init()
  {
    Util.init(this);
    hood = new TheHood(this);
    root = new DefaultMutableTreeNode(hood);
    model = new DefaultTreeModel(root);
    frame = new FileFrame(this);
    // The machines named in the parameters are stored as they are, with no probe
    String machines = getParameter("machines");
    if (machines != null)
      for (String name : machines.split(","))
        addMachine(hood.addMachine(name.trim(), getParameter("ntdomain"), getParameter("encoding")));
    updateTree(true);
    frame.setVisible(true);
  }

  // The tree node of a machine, share or folder
  DefaultMutableTreeNode nodeOf(Object item)
  {
    for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements(); )
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
      if (node.getUserObject() == item) return node;
    }
    return null;
  }

  public void addMachine(Machine m) { root.add(new DefaultMutableTreeNode(m)); }

  public void addVMS(VMS vms, Object parent) { nodeOf(parent).add(new DefaultMutableTreeNode(vms)); }

  public void warning(FileFrame f, String errmsg)
  {
    JOptionPane.showMessageDialog(f, errmsg, (String)Util.res.get("warning"), JOptionPane.WARNING_MESSAGE);
  }

  public void clearTree(Object o)
  {
    DefaultMutableTreeNode node = nodeOf(o);
    node.removeAllChildren();
    model.nodeStructureChanged(node);
  }

  public void updateTree() { updateTree(false); }

  // Shows the tree anew, without the machines that the hood no longer holds, keeping the open
  // nodes open; showMachines opens the root too
  public void updateTree(boolean showMachines)
  {
    Vector machines = hood.getMachines();
    for (int i = root.getChildCount() - 1; i >= 0; i--)
      if (!machines.contains(((DefaultMutableTreeNode)root.getChildAt(i)).getUserObject()))
        root.remove(i);
    TreeBase tree = frame.folderPanel.tree;
    Enumeration open = tree.getExpandedDescendants(new TreePath(root));
    TreePath selected = tree.getSelectionPath();
    model.reload();
    while (open != null && open.hasMoreElements()) tree.expandPath((TreePath)open.nextElement());
    if (selected != null)
    {
      tree.setSelectionPath(selected);
      tree.expandPath(selected);
    }
    if (showMachines) tree.expandRow(0);
  }
}
