package com.sun.portal.netfile.applet.java2.model;

/**
 * A local share: a folder of this machine, named by its path.
 */
public class ShareNode extends ShareFolderNode {

    public ShareNode(String path) {
        super(path);
    }

    public String getLocalPath() {
        return (String) getUserObject();
    }
}
