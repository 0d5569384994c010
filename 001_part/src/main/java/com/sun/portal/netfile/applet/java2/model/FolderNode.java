package com.sun.portal.netfile.applet.java2.model;

import java.io.File;

/**
 * A folder below a share; its path is its parent's path and its name.
 */
public class FolderNode extends ShareFolderNode {

    public FolderNode(String name, int level) {
        super(name);
    }

    public String getLocalPath() {
        return ((ShareFolderNode) getParent()).getLocalPath() + File.separator + getUserObject();
    }
}
