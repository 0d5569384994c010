import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class NetFileUtils {

    public static void showErrorMessage(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, "", JOptionPane.ERROR_MESSAGE);
    }

    // An empty field shows the message over the dialog and takes the focus
    public static boolean checkForEmpty(JTextField field, String message, Component dialog, NetFileFrame nfFrame) {
        if (field.getText().length() > 0) {
            return true;
        }
        showErrorMessage(dialog, message);
        field.requestFocus();
        return false;
    }
}
