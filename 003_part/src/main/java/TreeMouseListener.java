import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import ob.tree.TreeBase;

/**
 * This class customizes a MouseListener for the tree controls in the program.
 * It determines which menu items and buttons should be enabled/disabled based
 * on what item is currently selected.
 */
class TreeMouseListener extends MouseAdapter
{
  FolderPanel f;
  FileFrame ff;

    /**
     * Constructor; keeps the pointers to the folder panel and the frame.
     *
     * @param fp pointer to FolderPanel object
     * @param ffr pointer to FileFrame object
     */
  TreeMouseListener(FolderPanel fp, FileFrame ffr)
  {
    this.f = fp; 
    this.ff = ffr;
  } 

    /**
     * Returns true if the menu option Add System should be allowed, i.e. if
     * FTP, Netware, Win or NFS is allowed.
     */
    public boolean allowAddSystem()
    {
	  // Add System stays disabled unless at least one protocol is allowed.
	  return (Util.allowFTP || Util.allowNetware || Util.allowWin || Util.allowNFS);
    }

    /**
     * Enables or disables menu options and buttons depending on the kind of
     * tree item that is selected when the mouse is clicked.
     *
     * @param e the mouse event
     */
  public void mouseClicked(MouseEvent e)
  {
      try
      {

	  // Any exception here, including a source that is not a TreeBase, is only printed, and the
	  // menu state stays as it was.
	  TreeBase tree = (TreeBase) e.getSource();
    	  Object o_selected_tree_node = tree.getSelectedNode();
    
	  // With no selected node, no menu item or button changes.
	  if (o_selected_tree_node != null)
    	  {
    	    Expandable selectedItem = f.getSelectedTreeItem();
    	    // we only set it if we've had an event in the tree
    	    if (e.getClickCount() > 0)
    	      f.setLastSelectedTreeItem(f.getSelectedTI());

    	    // All menu items are disabled here, but the folder buttons are neither enabled nor
    	    // disabled.
    	    if (selectedItem == null)
    	    {
              ff.miAddMach.setEnabled(false);
    	      ff.miAddShare.setEnabled(false); 
      	      ff.miRemShare.setEnabled(false); 
    	      ff.miRemMach.setEnabled(false);
    	      ff.miEditHost.setEnabled(false);
      	      ff.miNewFold.setEnabled(false);
	      ff.miRefresh.setEnabled(false);
    	      ff.miEditShare.setEnabled(false);
    	    }
    	    else if (selectedItem instanceof TheHood) 
    	    {
    	      f.disableButtons();
    	      ff.miAddMach.setEnabled(allowAddSystem());
    	      ff.miAddShare.setEnabled(false); 
      	      ff.miRemShare.setEnabled(false); 
    	      ff.miRemMach.setEnabled(false); 
    	      ff.miEditHost.setEnabled(false); 
      	      ff.miNewFold.setEnabled(false);
	      ff.miRefresh.setEnabled(false);
    	      ff.miEditShare.setEnabled(false);
    	    }
    	    else if (selectedItem instanceof Machine) 
    	    {
    	      f.disableButtons();
              ff.miAddMach.setEnabled(false);
    	      ff.miAddShare.setEnabled(true); 
      	      ff.miRemShare.setEnabled(false); 
    	      ff.miRemMach.setEnabled(true); 
    	      ff.miEditHost.setEnabled(true); 
      	      ff.miNewFold.setEnabled(false);
	      ff.miRefresh.setEnabled(false);
    	      ff.miEditShare.setEnabled(false);
    	    }
    	    else if (selectedItem instanceof Directory) 
    	    {
    	      // Only Directory and VMS nodes enable the folder buttons, and every other node type
    	      // disables them.
    	      f.enableButtons();
              ff.miAddMach.setEnabled(false);
    	      ff.miAddShare.setEnabled(false); 
      	      ff.miRemShare.setEnabled(false); 
    	      ff.miRemMach.setEnabled(false); 
    	      ff.miEditHost.setEnabled(false); 
      	      ff.miNewFold.setEnabled(true);
	      ff.miRefresh.setEnabled(true);
    	      ff.miEditShare.setEnabled(false);
    	    }
    	    else if (selectedItem instanceof VMS) 
    	    {
    	      f.enableButtons();
              ff.miAddMach.setEnabled(false);
    	      ff.miAddShare.setEnabled(false); 
      	      ff.miRemShare.setEnabled(true);
    	      ff.miRemMach.setEnabled(false);
    	      ff.miEditHost.setEnabled(false);
      	      ff.miNewFold.setEnabled(true);
	      ff.miRefresh.setEnabled(true);


	      // If the machine or its type cannot be read, the value stays "FTP", so Edit Share ends
	      // up disabled.
	      String type = "FTP";
	      try
	      {
		VMS share = (VMS)selectedItem;
		Machine machine = share.getMachine();
		type = machine.getType();
	      }
	      catch (Exception ex) {}

	      // Edit Share is offered only for shares on NT or WIN machines.
	      if ( ((type.equals("NT")) || (type.equals("WIN"))) )
	      {
    	        ff.miEditShare.setEnabled(true);
	      }
	      else
    	        ff.miEditShare.setEnabled(false);

    	    }
    	    else 
    	    {
    	      f.disableButtons();
              ff.miAddMach.setEnabled(false);
    	      ff.miAddShare.setEnabled(false); 
      	      ff.miRemShare.setEnabled(false); 
    	      ff.miRemMach.setEnabled(false); 
    	      ff.miEditHost.setEnabled(false); 
      	      ff.miNewFold.setEnabled(false);
	      ff.miRefresh.setEnabled(false);
    	      ff.miEditShare.setEnabled(false);
    	    }

    	  }
      } catch(Exception n) { n.printStackTrace(); }
  }
    

}
