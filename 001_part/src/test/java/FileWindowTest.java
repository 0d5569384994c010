/*
 * Runs end-to-end tests of the file window against a real temporary folder. Each test starts a
 * fresh frame through Host, adds the folder as a share, selects it, and drives Commands directly.
 * Results are checked on disk, in the table rows, in the tree nodes, and through the messages and
 * pages that Host records. The tests cover browsing, open, rename, Zip and GZip compression,
 * folder and file deletion, search, and the error paths.
 */
import static org.junit.Assert.*;

import com.sun.portal.netfile.applet.java2.model.ShareNode;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class FileWindowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    NetFileFrame frame;
    File share;
    ShareNode shareNode;

    static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    static String read(InputStream in) throws IOException {
        try (in) { return new String(in.readAllBytes()); }
    }

    /**
     * The share starts with a.txt, b.txt and sub/deep/a-deep.txt. The frame gets no applet
     * parameters, and selecting the share fills the table before each test.
     */
    @Before
    public void openShare() throws IOException {
        share = tmp.newFolder("share");
        write(new File(share, "a.txt"), "alpha");
        write(new File(share, "b.txt"), "beta");
        write(new File(share, "sub/deep/a-deep.txt"), "deep");
        frame = Host.start(new HashMap<>());
        Commands.addShare(frame, share.getPath());
        shareNode = (ShareNode) frame.root.getChildAt(0);
        Host.select(frame, shareNode);
    }

    @After
    public void close() {
        frame.dispose();
    }

    /**
     * Names are collected into a sorted set, so checks do not depend on the order in which rows
     * are listed.
     */
    Set<Object> rows() {
        Set<Object> names = new TreeSet<>();
        for (int row = 0; row < frame.files.getRowCount(); row++) names.add(frame.files.getValueAt(row, 0));
        return names;
    }

    @Test
    public void addsAndBrowsesAShare() throws IOException {
        try (RandomAccessFile big = new RandomAccessFile(new File(share, "big.img"), "rw")) {
            // 3L << 30 is 3 GiB, a size beyond int range. setLength makes the file that large
            // without writing its contents.
            big.setLength(3L << 30);
        }
        Commands.refreshNodeFully(frame);
        assertEquals(Set.of("a.txt", "b.txt", "big.img"), rows());
        assertEquals("sub", shareNode.getChildAt(0).toString());
        Host.select(frame, shareNode.getChildAt(0));
        // sub holds only the deep folder and no files, so its table is empty.
        assertEquals(Set.of(), rows());
        assertEquals("deep", shareNode.getChildAt(0).getChildAt(0).toString());
    }

    @Test
    public void opensTheSelectedFiles() {
        Host.selectFiles(frame, "a.txt", "b.txt");
        Commands.openFiles(frame);
        // Opening is checked through the file URLs handed to the applet context, one per selected
        // file.
        assertEquals(Set.of("file:///" + share + "/a.txt", "file:///" + share + "/b.txt"),
                Set.of(Host.shown.get(0).toString(), Host.shown.get(1).toString()));
    }

    @Test
    public void renamesUnlessTheNameIsTaken() throws IOException {
        Host.selectFiles(frame, "a.txt");
        Commands.renameFile(frame, "b.txt");
        assertTrue(Host.lastMessage().startsWith(frame.getI18NBucketValue("fileExists")));
        // After the refused rename, b.txt still holds its own contents.
        assertEquals("beta", Files.readString(new File(share, "b.txt").toPath()));
        Commands.renameFile(frame, "c.txt");
        assertEquals("alpha", Files.readString(new File(share, "c.txt").toPath()));
        assertEquals(Set.of("b.txt", "c.txt"), rows());
    }

    @Test
    public void compressesWithZipAndGZip() throws IOException {
        Host.selectFiles(frame, "a.txt", "b.txt");
        Commands.compressFiles(frame, "Zip", 9);
        // Each selected file gets its own archive named after it.
        ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(share, "b.txt.zip")));
        assertEquals("b.txt", zip.getNextEntry().getName());
        assertEquals("beta", read(zip));
        Host.selectFiles(frame, "a.txt");
        Commands.compressFiles(frame, "GZip", 0);
        assertEquals("alpha", read(new GZIPInputStream(new FileInputStream(new File(share, "a.txt.gz")))));
        assertEquals(Set.of("a.txt", "b.txt", "a.txt.zip", "b.txt.zip", "a.txt.gz"), rows());
        List<Object> order = new ArrayList<>();
        for (int row = 0; row < frame.files.getRowCount(); row++) order.add(frame.files.getValueAt(row, 0));
        // The table order of a.txt and b.txt is noted, and the first one listed is then deleted.
        // This checks that compression reports that file under nlm.5 and still compresses the
        // second one.
        order.retainAll(List.of("a.txt", "b.txt"));
        new File(share, (String) order.get(0)).delete();
        new File(share, "a.txt.gz").delete();
        Host.selectFiles(frame, "a.txt", "b.txt");
        Commands.compressFiles(frame, "GZip", 0);
        assertEquals(frame.getI18NBucketValue("nlm.5") + "\n" + order.get(0) + "\n", Host.lastMessage());
        assertTrue(new File(share, order.get(1) + ".gz").exists());
    }

    @Test
    public void createsAndDeletesFolders() throws IOException {
        Commands.createFolder(frame, "new");
        // The link inside "new" points at sub. The later check that sub/deep/a-deep.txt survives
        // shows that deleting "new" removes the link without following it.
        Files.createSymbolicLink(new File(share, "new/link").toPath(), new File(share, "sub").toPath());
        assertTrue(new File(share, "new").isDirectory());
        // The child is picked by name because the order of "new" and "sub" under the share is not
        // fixed.
        Host.select(frame, shareNode.getChildAt("new".equals(shareNode.getChildAt(0).toString()) ? 0 : 1));
        Commands.deleteFolder(frame);
        assertFalse(new File(share, "new").exists());
        assertSame(shareNode, frame.getNetFileTree().getSelectedDataNode());
        assertEquals(1, shareNode.getChildCount());
        assertTrue(new File(share, "sub/deep/a-deep.txt").exists());
    }

    @Test
    public void deletesTheSelectedFiles() {
        Host.selectFiles(frame, "a.txt", "b.txt");
        Commands.deleteFiles(frame);
        assertEquals(List.of(), Arrays.asList(share.list((dir, name) -> name.endsWith(".txt"))));
        assertEquals(Set.of(), rows());
    }

    @Test
    public void searchesBelowTheFolder() {
        Commands.searchFiles(frame, "a-", 100);
        // Only a-deep.txt contains "a-", and it is reported with its full path.
        assertEquals(share + "/sub/deep/a-deep.txt\n", Host.lastMessage());
    }

    @Test
    public void reportsAMissingPathAFailedRenameAndACutShortSearch() {
        Commands.addShare(frame, new File(share, "missing").getPath());
        assertEquals(frame.getI18NBucketValue("nlm.1"), Host.lastMessage());
        // The failed share is not added, so the root still has only the first share.
        assertEquals(1, frame.root.getChildCount());

        Host.selectFiles(frame, "a.txt");
        Commands.renameFile(frame, "missing/c.txt");
        assertTrue(Host.lastMessage().startsWith(frame.getI18NBucketValue("nlm.4")));
        assertTrue(new File(share, "a.txt").exists());

        Commands.searchFiles(frame, "sub", 2);
        // With a limit of 2 folders, the search stops early. The maxSearch text comes first,
        // followed by a blank line and the partial result.
        assertEquals(frame.getI18NBucketValue("maxSearch") + "\n\n" + share + "/sub/\n", Host.lastMessage());
    }
}
