package com.sun.portal.netfile.applet.java2.model;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node that stands for a local folder: its sub-folders are its children and its files
 * are its file rows.
 */
public abstract class ShareFolderNode extends DefaultMutableTreeNode {

    private Vector fileRows = new Vector();
    private boolean loaded;

    protected ShareFolderNode(String name) {
        super(name);
    }

    public abstract String getLocalPath();

    public Vector getFileRows() {
        return fileRows;
    }

    public void addFileRow(FileRow fileRow) {
        fileRows.add(fileRow);
    }

    public void removeAllFileRows() {
        fileRows.clear();
    }

    public void addFolderNode(FolderNode folderNode) {
        add(folderNode);
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
