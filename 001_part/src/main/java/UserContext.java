/*
 * Reads three mail settings from the applet's parameters once, at construction, and returns them
 * unchanged. A parameter the host does not give stays null.
 */
import java.applet.Applet;

/**
 * The user's mail settings, from the applet's parameters.
 */
public class UserContext {

    private String fromEmailAddress;
    private String replyToAddress;
    private String mailServer;

    public UserContext(Applet applet) {
        fromEmailAddress = applet.getParameter("FromAddress");
        replyToAddress = applet.getParameter("ReplyToAddress");
        mailServer = applet.getParameter("MailServer");
    }

    public String getFromEmailAddress() {
        return fromEmailAddress;
    }

    public String getReplyToAddress() {
        return replyToAddress;
    }

    public String getMailServer() {
        return mailServer;
    }
}
