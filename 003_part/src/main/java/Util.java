import java.applet.Applet;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

/**
 * The applet's strings and settings, and the server that reaches the machines.
 */
public class Util
{
  public static Properties res = new Properties();
  public static boolean allowFTP, allowNetware, allowWin, allowNFS;
  static String server;

  static
  {
    try { res.load(Util.class.getResourceAsStream("/hood.properties")); }
    catch (IOException e) { e.printStackTrace(); }
  }

  // Reads the settings from the applet's parameters
  static void init(Applet applet)
  {
    allowFTP = "true".equals(applet.getParameter("allowFTP"));
    allowNetware = "true".equals(applet.getParameter("allowNetware"));
    allowWin = "true".equals(applet.getParameter("allowWin"));
    allowNFS = "true".equals(applet.getParameter("allowNFS"));
    server = applet.getParameter("server");
  }

  // Gives the machine the type of its protocol; a protocol that is unknown or not allowed throws
  public static void setMachineType(Machine m, String protocol) throws Exception
  {
    String[] types = { "FTP", "NETWARE", "NT", "WIN", "NFS" };
    boolean[] allowed = { allowFTP, allowNetware, allowWin, allowWin, allowNFS };
    int i = Arrays.asList(types).indexOf(protocol.toUpperCase());
    if (i < 0) throw new Exception(res.get("unknown_protocol") + " " + protocol);
    if (!allowed[i]) throw new Exception(res.get("not_allowed") + " " + protocol);
    m.setType(types[i]);
  }

  // The names of the sub-folders that the server lists at a path: machine[/share[/folder...]]
  static Vector list(String path) throws RPException
  {
    Vector names = new Vector();
    try
    {
      BufferedReader in = new BufferedReader(new InputStreamReader(new URL(server + "/" + path).openStream(), "UTF-8"));
      for (String line = in.readLine(); line != null; line = in.readLine()) names.addElement(line);
      in.close();
    }
    catch (FileNotFoundException e) { throw new RPException(path, (String)res.get("not_found")); }
    catch (IOException e) { throw new RPException(path, e.toString()); }
    return names;
  }
}
