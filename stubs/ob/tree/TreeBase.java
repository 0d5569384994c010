/*
 * Stand-in for ob.tree.TreeBase, a third-party tree control that no registry serves, as the
 * neighbourhood applet (003_part) uses it: it hands the work on to Swing's JTree.
 */
package ob.tree;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class TreeBase extends JTree
{
  public TreeBase(TreeModel model) { super(model); }

  public Object getSelectedNode() { return getLastSelectedPathComponent(); }
}
