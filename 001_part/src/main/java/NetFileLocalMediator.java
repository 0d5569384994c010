/*
 * Carries out the NetFile view's file operations directly on the local file system, for shares
 * that map to a local path. Most operations read a Hashtable of request data, usually keyed by
 * "localPath" plus operation-specific names, and act on java.io.File objects. They report failures
 * through NetFileUtils.showErrorMessage with localized message keys, then ask Commands to refresh
 * the view. Directory listings are flattened into String arrays of four entries per item;
 * loadShareFolderNode turns these into tree folders and file rows, and search walks them
 * recursively. The recursive delete and the search keep running state in instance fields, which
 * deleteFolder and searchFiles reset at the start of each run.
 */
import com.sun.portal.netfile.applet.java2.model.FileRow;
import com.sun.portal.netfile.applet.java2.model.FolderNode;
import com.sun.portal.netfile.applet.java2.model.ShareFolderNode;
import com.sun.portal.netfile.applet.java2.model.ShareNode;
import com.sun.portal.netfile.applet.java2.model.SystemNode;
import com.sun.portal.netfile.transport.NetFileResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.tree.TreePath;

/**
 * The local mediator Class for handling locally connected operations
 */

public class NetFileLocalMediator implements NetFileViewMediator {

    // Systems are not added by the local mediator
    public boolean addSystem(SystemNode node, Hashtable data, NetFileFrame nfFrame) {
        return false;
    }

    // Check that the local share path exists
    public boolean addShare(Hashtable data, NetFileFrame nfFrame) {
        // The path comes straight from the "ShareName" entry and only its existence is checked, so
        // a plain file passes as well as a directory.
        File tempFile = new File((String) data.get("ShareName"));
        if (tempFile.exists()) {
            return true;
        } else {
            NetFileUtils.showErrorMessage(nfFrame, nfFrame.getI18NBucketValue("nlm.1"));
            return false;
        }
    }

    public void saveSessionData(NetFileFrame frame, Hashtable data) {
        // Nothing to do here, for the local mediator
    }
    
    public String[] getFilesList(NetFileFrame frame, Hashtable data) {
        return null;
    }

    // Get file listing for the share corresponding to this system
    public String[] getLocalShareListing(String sharePath) {
        // Each visible entry adds four strings: a type ("D" for a folder, "-" for a file), the
        // name, the size in bytes and the formatted modification date. Folders get size "0" and an
        // empty date, so a folder a and a 12-byte file b.txt give "D","a","0","" followed by
        // "-","b.txt","12" and the date.
        ArrayList arrayList = new ArrayList();
        File shareFile = new File(sharePath);
        File tempFile;
        File[] fileListing = shareFile.listFiles();
        String[] totalListings;
        // listFiles returns null both when the path is missing and when it exists but cannot be
        // listed, such as a plain file or an unreadable folder. The first case returns null and
        // the second returns the single marker "ERROR:1", which callers test for.
        if (fileListing == null ) {
            if ( shareFile.exists() ) {
                return new String[]{ "ERROR:1" };
            }
            return null;
        }

        for (int i = 0; i < fileListing.length; i++) {
            tempFile = fileListing[i];
            // Hidden entries are left out, and so is anything that is neither a directory nor a
            // regular file.
            if (!tempFile.isHidden()) {
                if (tempFile.isDirectory()) {
                    arrayList.add("D");
                    arrayList.add(tempFile.getName());
                    arrayList.add("0");
                    arrayList.add("");
                } else if (tempFile.isFile()) {
                    arrayList.add("-");
                    arrayList.add(tempFile.getName());
                    arrayList.add(new Long(tempFile.length()).toString());
                    arrayList.add(getFormattedDate(tempFile.lastModified()));
                }
            }
        }
        // The collected list is always a multiple of four long, one group per entry kept.
        totalListings = new String[arrayList.size()];
        for (int i = 0; i < totalListings.length; i++) {
            totalListings[i] = (String) arrayList.get(i);
        }
        return totalListings;
    }

    // Convert the time in milliseconds to the desired format
    public String getFormattedDate(long time) {
        // A new formatter is built on every call, using the default locale and time zone. The
        // pattern gives an abbreviated month, a two-digit day, a four-digit year and a 12-hour
        // time with an AM/PM marker.
        Date d = new Date(time);

        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy, hh:mm a");

        sdf.setCalendar(new GregorianCalendar());

        return sdf.format(d);
    }

    /**
     * Load the Share folder node with the files from the corresponding local
     * path
     */
    public void loadShareFolderNode(NetFileFrame frame, ShareFolderNode shareFolderNode) {
        // A null listing means the path does not exist, and the ERROR:1 marker means it could not
        // be listed; in both cases the node keeps its current contents and is not marked loaded.
        String[] listObjs = getLocalShareListing(shareFolderNode.getLocalPath());
        if (listObjs == null) {
            NetFileUtils.showErrorMessage(frame, frame.getI18NBucketValue("nlm.2"));
            return;
        }
        if (listObjs.length == 1 && listObjs[0].startsWith("ERROR:1")) {
            NetFileUtils.showErrorMessage(frame, frame.getI18NBucketValue("nlm.11"));
            return;
        }
        // Old rows and child folders are cleared first so that a reload does not duplicate
        // entries. The node is marked loaded only after a listing has been applied.
        shareFolderNode.removeAllFileRows();
        shareFolderNode.removeAllChildren();
        populateShareFolderNode(frame, shareFolderNode, listObjs);
        shareFolderNode.setLoaded(true);
    }

    //Populate the Share folder node with the entries of the given listing
    public void populateShareFolderNode(NetFileFrame nfFrame, ShareFolderNode shareFolderNode, String[] listObj) {
        // Walks the listing four strings at a time, in the layout produced by
        // getLocalShareListing. The length must be a multiple of four, or the index reads run past
        // the end of the array.
        int listObjLen = listObj.length, count = 0;
        for (count = 0; count < listObjLen; count += 4) {
            String type = listObj[count];
            if (type != null) {
                // Any type other than "d" (in either case) is taken as a file, and a null type
                // skips the group. Folders get 0 as the second constructor argument when the node
                // is a ShareNode and 1 otherwise.
                if (type.equalsIgnoreCase("d")) {
                    FolderNode folderNode = (shareFolderNode instanceof ShareNode)
                            ? new FolderNode(listObj[count + 1], 0)
                            : new FolderNode(listObj[count + 1], 1);
                    shareFolderNode.addFolderNode(folderNode);
                } else {
                    // Built from the name, the date string and the size parsed back into a Long; a
                    // size that is not a number throws NumberFormatException.
                    FileRow fileRow =
                            new FileRow(listObj[count + 1], listObj[count + 3], new Long(listObj[count + 2]));
                    shareFolderNode.addFileRow(fileRow);
                }
            }
        }
    }
    
    public String[] getSelectedFQFiles(NetFileFrame nfFrame) {
        return new String[0];
    }

    public String getSelectedFQFilesAsString(NetFileFrame nfFrame) {
        return null;
    }

    public String getSelectedFilesAsString(NetFileFrame nfFrame) {
        return null;
    }

    // Open the files using the Applet Context in a new browser window
    public void openFile(NetFileFrame nfFrame, Hashtable reqData) {
        String localPath = "";
        URL url;
        NetFileApplet nfApp;
        String fileName = "";
        try {
            nfApp = nfFrame.getNetFileApplet();
            localPath = (String) reqData.get("localPath");
            if (localPath.endsWith(File.separator) == false) {
                localPath += File.separator;
            }
            Vector vecFilesList = (Vector) reqData.get("FileNames");
            for (Enumeration filesList = vecFilesList.elements(); filesList.hasMoreElements();) {
                fileName = (String) filesList.nextElement();
                url = new URL("file:///" + localPath + fileName);
                nfApp.getAppletContext().showDocument(url, "_blank");
            }
        } catch (Exception e) {
            // The first failure ends the loop, so later files are not opened. The message names
            // the file being processed, or no file if the failure came before the loop started.
            NetFileUtils.showErrorMessage(nfFrame, nfFrame.getI18NBucketValue("nlm.6") + fileName);
        }
    }

    // Rename the file specified
    public void renameFile(NetFileFrame nfFrame, Hashtable data) {
        String localPath = (String) data.get("localPath");

        // Both names are resolved against the same localPath, so the rename stays within that
        // folder unless the new name itself contains separators.
        File fromFile = new File(localPath, (String) data.get("OldFileName"));
        if (!fromFile.exists()) {
            NetFileUtils.showErrorMessage(nfFrame, nfFrame.getI18NBucketValue("nlm.3"));
            return;
        }

        File toFile = new File(localPath, (String) data.get("NewFileName"));
        try {
            // renameTo reports most failures by returning false rather than by throwing. Both
            // paths show the same message and return early, so the refresh runs only after a
            // successful rename.
            if (!fromFile.renameTo(toFile)) {
                NetFileUtils.showErrorMessage(nfFrame, nfFrame.getI18NBucketValue("nlm.4") + " " + fromFile.toString());
                return;
            }
        } catch (Exception e) {
            NetFileUtils.showErrorMessage(nfFrame, nfFrame.getI18NBucketValue("nlm.4") + " " + fromFile.toString());
            return;
        }

        Commands.refreshNodeFileView(nfFrame);
    }

    /**
     * Copies until read signals end of stream with -1, using a buffer of bufSize bytes. Neither
     * stream is closed here; the caller does that.
     */
    private void readWriteBytes(InputStream is, OutputStream out) throws IOException {
        int len = 0;
        byte buf[] = new byte[bufSize];
        while ((len = is.read(buf)) > -1) {
            out.write(buf, 0, len);
        }
    }

    // Compress files using ZIP compression
    private void doZipCompress(NetFileFrame nfFrame, Hashtable data) {
        // Each selected file gets its own archive, named after the file with .zip appended and
        // written next to it, holding one entry with the file's name. "CompressionLevel" must hold
        // an Integer, which is passed to setLevel.
        Vector fileNames = (Vector) data.get("FileNames");
        int compressLevel = ((Integer) data.get("CompressionLevel")).intValue();
        String localPath = (String) data.get("localPath");
        localPath += File.separator;

        InputStream is = null;
        ZipOutputStream zos = null;
        String unCompressedFiles = "";

        for (int i = 0, n = fileNames.size(); i < n; i++) {
            String fileName = (String) fileNames.get(i);
            try {
                String zipFileName = fileName + ".zip";
                is = new FileInputStream(localPath + fileName);
                zos = new ZipOutputStream(new FileOutputStream(localPath + zipFileName));
                zos.closeEntry();
                zos.putNextEntry(new ZipEntry(fileName));
                zos.setMethod(ZipOutputStream.DEFLATED);
                zos.setLevel(compressLevel);
                readWriteBytes(is, zos);
            } catch (IOException ioe) {
                // A file that cannot be read or written is added to the list and the loop moves on
                // to the next file. Closing in finally also writes the archive's closing records.
                unCompressedFiles += fileName + "\n";
            } finally {
                try {
                    if (zos != null)
                        zos.close();
                    if (is != null)
                        is.close();
                } catch (IOException ioe) {}
            }
        }

        // Every file that failed is reported together, one per line, after the whole batch has
        // run.
        if (unCompressedFiles.length() > 1)
            NetFileUtils.showErrorMessage(nfFrame, nfFrame.getI18NBucketValue("nlm.5") + "\n" + unCompressedFiles);
    }

    // Compress files using GZIP compression
    private void doGZipCompress(NetFileFrame nfFrame, Hashtable data) {
        // Writes name.gz beside each source file; no compression level is applied on this path, so
        // "CompressionLevel" is not read.
        Vector fileNames = (Vector) data.get("FileNames");
        String localPath = (String) data.get("localPath");
        localPath += File.separator;

        InputStream is = null;
        GZIPOutputStream gzip = null;
        String unCompressedFiles = "";
        String fileName = "";
        for (int i = 0, n = fileNames.size(); i < n; i++) {
            try {
                fileName = (String) fileNames.get(i);
                String zipFileName = fileName + ".gz";
                is = new FileInputStream(localPath + fileName);
                gzip = new GZIPOutputStream(new FileOutputStream(localPath + zipFileName));
                readWriteBytes(is, gzip);
                // Finish each archive before starting the next one
                gzip.close();
                is.close();
            } catch (IOException ioe) {
                // fileName is set at the top of the try, so the failure list names the file that
                // was being processed.
                unCompressedFiles += fileName + "\n";
            } finally {
                try {
                    if (gzip != null)
                        gzip.close();
                    if (is != null)
                        is.close();
                } catch (IOException ioe) {}
            }
        }

        if (unCompressedFiles.length() > 1)
            NetFileUtils.showErrorMessage(nfFrame, nfFrame.getI18NBucketValue("nlm.5") + "\n" + unCompressedFiles);
    }

    // Compress selected files using the compression method specified
    public void compressFile(NetFileFrame nfFrame, Hashtable data) {
        // The method must be exactly "Zip" or "GZip". Any other value compresses nothing, but the
        // view is still refreshed.
        String compressType = (String) data.get("CompressMethod");
        if (compressType.equals("Zip")) {
            doZipCompress(nfFrame, data);
        } else if (compressType.equals("GZip")) {
            doGZipCompress(nfFrame, data);
        }
        Commands.refreshNodeFileView(nfFrame);
    }

    // Mail the selected file
    public void mailFile(NetFileFrame nfFrame, Hashtable data) {
        // Implemented on the remote mediator
    }

    // Create a folder in the corresponding local path of the parent node
    public void createFolder(NetFileFrame nfFrame, Hashtable data) {
        // mkdir creates only the last path element, so it fails if the folder already exists or
        // its parent is missing. The tree is fully refreshed even after a failure.
        String localPath = (String) data.get("localPath");
        String dirName = (String) data.get("NewDirName");
        File file = new File(localPath, dirName);
        if (!file.mkdir()) {
            NetFileUtils.showErrorMessage(nfFrame, nfFrame.getI18NBucketValue("nlm.7") + " "
                    + file.getAbsolutePath());
        }
        Commands.refreshNodeFully(nfFrame);
    }

    // Delete files from the local file system
    public void deleteFiles(NetFileFrame nfFrame, Hashtable data) {
        // Names in "DeleteFiles" are resolved against localPath. File.delete fails on a folder
        // that is not empty, and each name that could not be deleted is collected and reported
        // once at the end.
        Vector fileVector = (Vector) data.get("DeleteFiles");
        String localPath = (String) data.get("localPath");

        File tempFile;

        String undeletedFiles = "";
        for (int i = 0; i < fileVector.size(); i++) {
            tempFile = new File(localPath, (String) fileVector.get(i));
            if (!tempFile.delete()) {
                undeletedFiles += tempFile.getName() + "\n";
            }
        }
        if (undeletedFiles.length() > 0) {
            NetFileUtils.showErrorMessage(nfFrame, nfFrame.getI18NBucketValue("nlm.8") + "\n" + undeletedFiles);
        }
        Commands.refreshNodeFileView(nfFrame);
    }

    /**
     * Collects the absolute paths that could not be removed during one deleteFolder run. It is
     * shared by the recursive deleteSubFolder calls and reset by deleteFolder.
     */
    private String unDeletedFiles = "";

    // Delete the sub-folders recursively
    private void deleteSubFolder(File dir) {
        File temp;
        // A null listing, from a plain file or an unreadable folder, ends this level without
        // recording anything.
        File[] listing = dir.listFiles();
        if (listing == null) {
            return;
        }
        for (int i = 0; i < listing.length; i++) {
            temp = listing[i];
            // A link to a folder is removed as a link, without going into the folder it points to
            if (temp.isDirectory() && !Files.isSymbolicLink(temp.toPath())) {
                deleteSubFolder(temp);
            }
            // Contents are emptied before their folder's delete is tried, so removal goes
            // bottom-up. A failed entry gets a trailing separator if it is still a folder.
            if (!temp.delete()) {
                unDeletedFiles += temp.getAbsolutePath() + ((temp.isDirectory()) ? File.separator : "") + "\n";
            }
        }
    }

    // Delete the folder specified recursively
    public void deleteFolder(NetFileFrame nfFrame, Hashtable data) {
        // Here localPath names the folder itself, not its parent: its contents are removed first,
        // then the folder.
        String localPath = (String) data.get("localPath");
        File file = new File(localPath);
        unDeletedFiles = "";
        deleteSubFolder(file);
        if (!file.delete()) {
            unDeletedFiles += file.getAbsolutePath() + File.separator;
        }
        if (unDeletedFiles.length() > 0) {
            NetFileUtils.showErrorMessage(nfFrame, nfFrame.getI18NBucketValue("nlm.9") + "\n\n" + unDeletedFiles);
        }
        // Select the parent of the deleted folder
        NetFileTree nfTree = nfFrame.getNetFileTree();
        // Needs a selected tree path. Selecting its parent moves the view off the folder that was
        // just removed.
        TreePath path = nfTree.getSelectionPath();
        nfTree.setSelectionPath(path.getParentPath());
        Commands.refreshNodeFileView(nfFrame);
    }

    // Check if the corresponding file referenced by the data exists in the local file system
    public Integer checkFileExists(NetFileFrame nfFrame, Hashtable data) {
        // Returns 2002 when the named file exists under localPath and 2003 when it does not.
        Integer returnInt = null;
        String fileName = (String) data.get("FileName");
        String localPath = (String) data.get("localPath");
        File localFile = new File(localPath, fileName);
        if (localFile.exists()) {
            returnInt = new Integer(2002);
        } else {
            returnInt = new Integer(2003);
        }
        return returnInt;
    }

    /**
     * Full paths that matched during the current searchFiles run; folder paths end with a
     * separator.
     */
    private ArrayList searchResults;

    /*
     * Search a file or directory starting with localPath.
     */
    void search(String pattern, String localPath, int maxsrchdir) {
        // Each call counts one directory against maxsrchdir, and once the count passes the limit
        // this call and the loops of all its callers stop. With a limit of 2, the start folder
        // counts 1 and its first subfolder 2; the next subfolder visited raises the count to 3,
        // which ends the search.
        directoriesTraversed++;
        if (directoriesTraversed > maxsrchdir)
            return;
        String[] fileListing = getLocalShareListing(localPath);
        String subFile, subFileName;
        String newLocalPath;
        if (fileListing == null)
            return;
        // Folders that exist but cannot be listed are skipped without a message.
        if (fileListing.length == 1 && fileListing[0].startsWith("ERROR:")) {
            return;
        }
        for (int i = 0; i < fileListing.length && directoriesTraversed <= maxsrchdir; i += 4) {
            subFile = fileListing[i];
            subFileName = fileListing[i + 1];
            if (subFile.equalsIgnoreCase("d")) {
                newLocalPath = localPath + File.separator + subFileName;
                // A subfolder is searched before its own name is tested, so matches inside it are
                // listed ahead of the folder itself. Matching is a case-sensitive substring test
                // on the entry name only.
                search(pattern, newLocalPath, maxsrchdir);
                if (subFileName.indexOf(pattern) > -1)
                    searchResults.add(newLocalPath + File.separator);
            } else if (subFileName.indexOf(pattern) > -1)
                searchResults.add(localPath + File.separator + subFileName);
        }
    }

    /**
     * Number of search calls made so far in the current searchFiles run.
     */
    private int directoriesTraversed = 0;

    // Search the corresponding share being referred to for the file/directory referenced
    public NetFileResponse searchFiles(NetFileFrame nfFrame, Hashtable data) {
        NetFileResponse response = null;
        try {
            response = new NetFileResponse("reqId", "session");
            // The shared counter and result list are reset at the start of each run, before search
            // reads them.
            directoriesTraversed = 0;
            String pattern, localPath;
            searchResults = new ArrayList();

            pattern = (String) data.get("SearchPattern");
            localPath = (String) data.get("localPath");

            int maxSrchDir = ((Integer) data.get("MaxSearchDir")).intValue();

            search(pattern, localPath, maxSrchDir);
            // When the limit is passed, the partial results are returned with an "ERROR:" message
            // placed first.
            if (directoriesTraversed > maxSrchDir) {
                String[] searchStr = new String[searchResults.size() + 1];
                searchStr[0] = "ERROR:" + nfFrame.getI18NBucketValue("maxSearch");

                for (int i = 1; i < searchStr.length; i++) {
                    searchStr[i] = (String) searchResults.get(i - 1);
                }
                response.setNetFileResponseObject(searchStr);
            } else {
                if (searchResults.size() == 0) {
                    // A search with no matches returns a single string of spaces rather than an
                    // empty array.
                    response.setNetFileResponseObject(new String[] { "     " });
                } else {
                    String[] finalSearchResults = new String[searchResults.size()];
                    for (int i = 0; i < finalSearchResults.length; i++) {
                        finalSearchResults[i] = (String) searchResults.get(i);
                    }
                    response.setNetFileResponseObject(finalSearchResults);
                }
            }
            // Type 2001 marks a completed search; any exception instead sets 2100, with a
            // localized message as the response object.
            response.setNetFileResponseType(2001);
        } catch (Exception e) {
            e.printStackTrace();
            response.setNetFileResponseType(2100);
            response.setNetFileResponseObject(nfFrame.getI18NBucketValue("nlm.10"));
        }
        return response;
    }

    public boolean delTempFile(NetFileFrame nfFrame, Hashtable data) {
        return false;
    }
    
    public Hashtable loadContextData(NetFileFrame nfFrame) {
        // The selected tree node must be a ShareFolderNode or the cast throws. The table holds
        // only that node's "localPath".
        Hashtable table = new Hashtable();
        ShareFolderNode shareFolderNode = (ShareFolderNode)nfFrame.getNetFileTree().getSelectedDataNode();
        table.put("localPath", shareFolderNode.getLocalPath());
        return table;
    }
    
    // Variables
    int bufSize = 4096;
    
}
