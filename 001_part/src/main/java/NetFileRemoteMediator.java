/*
 * Sends the selected files by mail. mailFile builds a JavaMail message from the keys in the data
 * table: server, addresses, subject, body text, file names and their folder. It then sends the
 * message with Transport.send. Any exception along the way is shown as an error in the frame
 * instead of being thrown. getSelectedFilesAsString reads the same table selection as Commands,
 * one name per line.
 */
import java.io.File;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

/**
 * The mediator for the requests that leave this machine: mailing the selected files.
 */
public class NetFileRemoteMediator implements NetFileViewMediator {

    // The selected file names, one a line
    public String getSelectedFilesAsString(NetFileFrame nfFrame) {
        // For example, a.txt and b.txt selected give "a.txt\nb.txt\n".
        String names = "";
        Vector selected = Commands.getFileSelectedData(nfFrame);
        for (int i = 0; i < selected.size(); i++) {
            names += selected.get(i) + "\n";
        }
        return names;
    }

    // Sends one message through the mail server ("host" or "host:port") with the files attached
    public void mailFile(NetFileFrame nfFrame, Hashtable data) {
        try {
            // "host:2525" sets both host and port. Without a colon, no port property is set and
            // JavaMail uses its default SMTP port.
            String[] server = ((String) data.get("MailServer")).split(":");
            Properties props = new Properties();
            props.put("mail.smtp.host", server[0]);
            if (server.length > 1) {
                props.put("mail.smtp.port", server[1]);
            }
            MimeMessage message = new MimeMessage(Session.getInstance(props));
            message.setFrom((String) data.get("FromAddress"));
            message.setRecipients(Message.RecipientType.TO, (String) data.get("ToAddress"));
            message.setRecipients(Message.RecipientType.CC, (String) data.get("CcAddress"));
            message.setRecipients(Message.RecipientType.BCC, (String) data.get("BccAddress"));
            // The reply-to value is parsed as a comma-separated address list.
            message.setReplyTo(InternetAddress.parse((String) data.get("ReplyToAddress")));
            message.setSubject((String) data.get("Subject"));
            // The body text is the first part, followed by one attachment part per file.
            MimeMultipart parts = new MimeMultipart();
            MimeBodyPart text = new MimeBodyPart();
            text.setText((String) data.get("Message"));
            parts.addBodyPart(text);
            Vector fileNames = (Vector) data.get("FileNames");
            for (int i = 0; i < fileNames.size(); i++) {
                MimeBodyPart file = new MimeBodyPart();
                // Each file name is resolved inside the folder given by "localPath".
                file.attachFile(new File((String) data.get("localPath"), (String) fileNames.get(i)));
                parts.addBodyPart(file);
            }
            message.setContent(parts);
            Transport.send(message);
        } catch (Exception e) {
            // Transport.send is the last step, so any earlier failure means no message is sent.
            NetFileUtils.showErrorMessage(nfFrame, nfFrame.getI18NBucketValue("nmd.13") + " " + e.getMessage());
        }
    }
}
