/*
 * Sends the selected files of a share by mail through NetFileMailDialog and checks what arrives at
 * a GreenMail SMTP server running in the test. Before each test the server is started, a share
 * folder holding a.txt and b.txt is made, and the frame is opened with the mail settings. The
 * frame is then given that share, with both files selected. After each test the frame and the
 * server are closed. The dialog's private text fields are filled by reflection, and okCommand is
 * called as the OK button would.
 */
import static org.junit.Assert.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.swing.JTextField;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class MailTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    GreenMail greenMail = new GreenMail(ServerSetupTest.SMTP);
    NetFileFrame frame;

    @Before
    public void openShare() throws Exception {
        greenMail.start();
        File share = tmp.newFolder("share");
        Files.writeString(new File(share, "a.txt").toPath(), "alpha");
        Files.writeString(new File(share, "b.txt").toPath(), "beta");
        frame = Host.start(Map.of("MailServer", "localhost:" + ServerSetupTest.SMTP.getPort(),
                "FromAddress", "me@localhost", "ReplyToAddress", "reply@localhost"));
        Commands.addShare(frame, share.getPath());
        Host.select(frame, frame.root.getChildAt(0));
        Host.selectFiles(frame, "a.txt", "b.txt");
    }

    @After
    public void close() {
        frame.dispose();
        greenMail.stop();
    }

    /**
     * Sets the text of the dialog's private JTextField with the given field name; a wrong name
     * throws NoSuchFieldException.
     */
    static void type(NetFileMailDialog dialog, String field, String text) throws Exception {
        java.lang.reflect.Field f = NetFileMailDialog.class.getDeclaredField(field);
        f.setAccessible(true);
        ((JTextField) f.get(dialog)).setText(text);
    }

    @Test
    public void mailsTheSelectedFiles() throws Exception {
        NetFileMailDialog dialog = new NetFileMailDialog(frame);
        type(dialog, "toText", "you@localhost");
        type(dialog, "subjectText", "two files");
        dialog.okCommand(null);
        // Waits up to ten seconds for exactly one message to arrive.
        assertTrue(greenMail.waitForIncomingEmail(10000, 1));
        MimeMessage message = greenMail.getReceivedMessages()[0];
        assertEquals("two files", message.getSubject());
        assertEquals("me@localhost", message.getFrom()[0].toString());
        assertEquals("reply@localhost", message.getReplyTo()[0].toString());
        MimeMultipart parts = (MimeMultipart) message.getContent();
        // Three parts hold the two files and one more. The order of the two file parts is not
        // assumed, so the part named b.txt is read from index 1 if its name matches, or else from
        // index 2.
        assertEquals(3, parts.getCount());
        assertEquals("beta", new String(parts.getBodyPart(parts.getBodyPart(1).getFileName().equals("b.txt") ? 1 : 2)
                .getInputStream().readAllBytes()));
        // Once the mail is sent, the dialog has been disposed.
        assertFalse(dialog.isDisplayable());
    }

    @Test
    public void needsAReplyToAndARecipient() throws Exception {
        NetFileMailDialog dialog = new NetFileMailDialog(frame);
        // With reply-to empty the nmd.11 text is reported. Once it is filled, the still empty
        // recipient gives nmd.12. The dialog stays open and nothing is sent.
        type(dialog, "replyToText", "");
        dialog.okCommand(null);
        assertEquals(frame.getI18NBucketValue("nmd.11"), Host.lastMessage());
        type(dialog, "replyToText", "reply@localhost");
        dialog.okCommand(null);
        assertEquals(frame.getI18NBucketValue("nmd.12"), Host.lastMessage());
        assertTrue(dialog.isDisplayable());
        assertEquals(0, greenMail.getReceivedMessages().length);
    }
}
