/*
 * Provides the base for the file window's modal dialogs. Subclasses supply their components, their
 * layout and the OK and Help actions. Text fields and buttons made through the helpers share one
 * key listener, so keyboard and buttons reach the same three actions. Labels come from the owner
 * frame's resource bundle.
 */
import java.awt.AWTEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The base of the file window's dialogs. The constructor builds the dialog by calling
 * createComponents and then createLayout; OK, Cancel and Help call okCommand, closeDialog and
 * helpCommand, and so do Enter and Escape in its fields.
 */
public abstract class NetFileDialog extends JDialog {

    protected JButton helpButton;

    /**
     * The listener is one instance shared by every field and button made through the helpers
     * below.
     */
    protected KeyListener keyListener = new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                okCommand(e);
            } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                closeDialog(e);
            }
        }
    };

    public NetFileDialog(NetFileFrame owner, String title) {
        // The dialog is modal, so setVisible(true) blocks the caller until the dialog is disposed.
        super(owner, title, true);
        // These hooks run inside the base constructor, before a subclass's field initializers. A
        // subclass field that has an initializer would overwrite whatever createComponents stored
        // in it.
        createComponents();
        createLayout();
    }

    protected abstract void createComponents();

    protected abstract void createLayout();

    protected abstract void okCommand(AWTEvent event);

    protected abstract void helpCommand(AWTEvent event);

    protected JLabel createLabel(String text) {
        return new JLabel(text);
    }

    protected JTextField createTextField() {
        JTextField field = new JTextField(20);
        field.addKeyListener(keyListener);
        return field;
    }

    private JButton createButton(String key, ActionListener listener) {
        // The label comes from the owner's bundle, which is why the owner must be a NetFileFrame.
        JButton button = new JButton(getParentFrame().getI18NBucketValue(key));
        button.addActionListener(listener);
        button.addKeyListener(keyListener);
        return button;
    }

    protected JPanel getButtonsPanel() {
        JPanel panel = new JPanel();
        panel.add(createButton("ok", e -> okCommand(e)));
        panel.add(createButton("cancel", e -> closeDialog(e)));
        // The Help button is kept in a field so that subclasses can reach it after the panel is
        // built.
        helpButton = createButton("help", e -> helpCommand(e));
        panel.add(helpButton);
        return panel;
    }

    protected void closeDialog(AWTEvent event) {
        dispose();
    }

    public NetFileFrame getParentFrame() {
        // The constructor only accepts a NetFileFrame owner, so this cast holds.
        return (NetFileFrame) getOwner();
    }
}
