package com.sun.portal.netfile.applet.java2.model;

import java.io.File;

/**
 * A folder below a share; its path is its parent's path and its name.
 */
public class FolderNode extends ShareFolderNode {

    // 0 for a folder right under its share, 1 for one deeper down; kept as given
    private int level;

    public FolderNode(String name, int level) {
        super(name);
        this.level = level;
    }

    public String getLocalPath() {
        return ((ShareFolderNode) getParent()).getLocalPath() + File.separator + getUserObject();
    }
}
