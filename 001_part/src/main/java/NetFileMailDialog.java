/*
 * Dialog that collects an e-mail for sending the selected files. It shows the chosen file names
 * read-only, fills the sender and reply-to fields from the user's context, and takes recipients,
 * subject and body from the user. On OK it checks the input, then starts a MailHandler thread that
 * copies the field values and context data into a Hashtable and passes it to a remote mediator's
 * mailFile, while the dialog closes. createComponents builds the widgets, createLayout arranges
 * them, and initializeComponents fills them and needs them to exist already.
 */
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class NetFileMailDialog extends NetFileDialog {
    
    private JTextArea filesTextArea;
    private JTextArea messageTextArea;
    
    private JTextField fromText;
    private JTextField toText;
    private JTextField ccText;
    private JTextField subjectText;
    private JTextField replyToText;
    private JTextField bccText;
    
    private JLabel mailFilesLabel;
    private JLabel fromLabel;
    private JLabel toLabel;
    private JLabel ccLabel;
    private JLabel subjectLabel;
    private JLabel replyToLabel;
    private JLabel bccLabel;
    private JLabel messageLabel;
    
    public NetFileMailDialog(NetFileFrame owner) {
        super(owner, owner.getI18NBucketValue("nmd.1"));
        initializeComponents();
    }
      
    /**
     * Runs from the constructor after the superclass constructor has returned. It reads
     * filesTextArea and the text fields, so createComponents must already have built them by then.
     * The file list is taken from a new remote mediator.
     */
    private void initializeComponents() {
	     
        filesTextArea.setText(new NetFileRemoteMediator().getSelectedFilesAsString(getParentFrame()));
	filesTextArea.setCaretPosition(0);
 
        UserContext userContext = getParentFrame().getUserContext();
	String fromEmailAddress = userContext.getFromEmailAddress();
	// A missing address leaves the field empty. The From field is not editable, so the context
	// value is the only way it gets filled.
	if (fromEmailAddress != null) {
            fromText.setText(fromEmailAddress);
	}
	String replyToAddress = userContext.getReplyToAddress();
	if (replyToAddress != null) {
            replyToText.setText(replyToAddress);
	}

        toText.requestFocus();
        pack();
    }
    
    protected void createComponents() {
        mailFilesLabel = createLabel(getParentFrame().getI18NBucketValue("nmd.2"));
        // The file list is read-only and kept to two rows, but it still takes the shared
        // keyListener.
        filesTextArea = new JTextArea();
	 filesTextArea.setEditable(false);
	 filesTextArea.setRows(2);
	 filesTextArea.addKeyListener(keyListener);
			
	 fromLabel = createLabel(getParentFrame().getI18NBucketValue("nmd.3"));
        fromText = createTextField();
	 fromText.setEditable(false);
			
	 toLabel = createLabel(getParentFrame().getI18NBucketValue("nmd.4"));
        toText = createTextField();
			
	 ccLabel = createLabel(getParentFrame().getI18NBucketValue("nmd.5"));
        ccText = createTextField();
			
	 subjectLabel = createLabel(getParentFrame().getI18NBucketValue("nmd.6"));
        subjectText = createTextField();
			
	 replyToLabel = createLabel(getParentFrame().getI18NBucketValue("nmd.7"));
        replyToText = createTextField();
			
	 bccLabel = createLabel(getParentFrame().getI18NBucketValue("nmd.8"));
        bccText = createTextField();
			
	 messageLabel = createLabel(getParentFrame().getI18NBucketValue("nmd.9"));
        messageTextArea = new JTextArea();
	 messageTextArea.setColumns(40);
        messageTextArea.setRows(10);
    }

    protected void createLayout() {
	 
        getContentPane().setLayout(new BorderLayout());
        Insets insets = new Insets(3, 5, 3, 5);
        CustomGridLayout customLayout = new CustomGridLayout(8, 2, 4, 5, insets); 
        JPanel mainPanel = new JPanel(customLayout);
	 
        // Each label is added directly before its own component, eight pairs in all, so the order
        // of these calls decides which label sits beside which field.
        mainPanel.add(mailFilesLabel);
        JScrollPane scrollPane = new JScrollPane(filesTextArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
						     JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	scrollPane.setPreferredSize(new Dimension(96, 68));
	scrollPane.setAutoscrolls(true);
        mainPanel.add(scrollPane);
			 
        mainPanel.add(fromLabel);
        mainPanel.add(fromText);

        mainPanel.add(toLabel);
        mainPanel.add(toText);
			
        mainPanel.add(ccLabel); 
        mainPanel.add(ccText);
			
        mainPanel.add(subjectLabel); 
        mainPanel.add(subjectText); 
			
        mainPanel.add(replyToLabel); 
        mainPanel.add(replyToText); 
			
        mainPanel.add(bccLabel); 
        mainPanel.add(bccText); 
			
        mainPanel.add(messageLabel);
	JScrollPane messageTextScrollPane = new JScrollPane(); 
	messageTextScrollPane.setViewportView(messageTextArea);
	mainPanel.add(messageTextScrollPane);
	 
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        getContentPane().add(getButtonsPanel(), BorderLayout.SOUTH);
        // Focus moves from the help button to the To field.
        helpButton.setNextFocusableComponent(toText);
        
    }

    /**
     * Sends the mail on its own thread. It reads the text fields when it runs, which may be after
     * closeDialog has returned. The request is built from the frame's current context data,
     * selected files and session data.
     */
    protected static final class MailHandler extends Thread {
        
        private final NetFileMailDialog dialog;
        
        protected MailHandler(NetFileMailDialog dialog) {
            this.dialog = dialog;
        }
        
        public void run() {
            Hashtable data = Commands.getContextData(dialog.getParentFrame());
            data.put("FileNames", Commands.getFileSelectedData(dialog.getParentFrame()));
	    
	    data.put("ToAddress", dialog.toText.getText());
	    data.put("FromAddress", dialog.fromText.getText());
	    data.put("ReplyToAddress", dialog.replyToText.getText());
	    data.put("CcAddress", dialog.ccText.getText());
	    data.put("BccAddress", dialog.bccText.getText());
	    data.put("Subject", dialog.subjectText.getText());
	    data.put("Message", dialog.messageTextArea.getText());
	    
	    UserContext userContext = dialog.getParentFrame().getUserContext();
	    data.put("MailServer", userContext.getMailServer());
	    
	    // Session data is added last, after all the mail fields are already in the table.
	    Commands.loadCurrentSessionData(dialog.getParentFrame(), data);
	    NetFileViewMediator mediator = new NetFileRemoteMediator();
	    mediator.mailFile(dialog.getParentFrame(), data);
        }
        
    }
    
    protected final void okCommand(AWTEvent event) {
	 
        // Invalid input keeps the dialog open and starts no thread.
        if (!isValidData()) {
            return;
        }
	 
	Thread mailHandler = new MailHandler(this);
	mailHandler.start();
	 
        closeDialog(event);
    }

    protected final void helpCommand(AWTEvent event) {
	 
	Commands.showOnlineHelp(getParentFrame(), "FILE_MAIL");
    }
	
    /**
     * The reply-to field must be filled, checked through NetFileUtils.checkForEmpty, and at least
     * one of To, Cc or Bcc must be non-empty. The test is against the exact empty string, so a
     * field holding only spaces counts as filled.
     */
    private boolean isValidData() {
	 
        if (!NetFileUtils.checkForEmpty(replyToText, getParentFrame().getI18NBucketValue("nmd.11"), this, getParentFrame())) {
            return false;
        }
        
	if (toText.getText().equals("") && ccText.getText().equals("") && bccText.getText().equals("")) {
	     NetFileUtils.showErrorMessage(getParentFrame(), getParentFrame().getI18NBucketValue("nmd.12"));
            toText.requestFocus();
            return false;
        }

        return true;
    }
    
} // End of NetFileMailDialog
