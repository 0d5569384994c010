package com.sun.portal.netfile.applet.java2.model;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A machine: the root of the tree, with its shares below it.
 */
public class SystemNode extends DefaultMutableTreeNode {

    public SystemNode(String name) {
        super(name);
    }
}
