import java.util.Hashtable;

/**
 * A mediator between the file window and where the files are.
 */
public interface NetFileViewMediator {

    public void mailFile(NetFileFrame nfFrame, Hashtable data);
}
