import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * The tree of the file window: this machine, its shares and their folders.
 */
public class NetFileTree extends JTree {

    public NetFileTree(TreeModel model) {
        super(model);
    }

    public Object getSelectedDataNode() {
        return getLastSelectedPathComponent();
    }
}
