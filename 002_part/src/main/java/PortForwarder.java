/**
 * Starts the forwarders: java PortForwarder gatewayHost:gatewayPort rule,srcPort,destHost,destPort[,cipher] ...
 */
public class PortForwarder
{
	public static void main (String[] args)
	{
		String[] gateway = args[0].split (":");
		SClientMgr mgr = new SClientMgr();
		for (int i = 1; i < args.length; i++) {
			String[] r = args[i].split (",");
			// addconfig takes the source port, then the destination port, then the destination
			// host; the rule name doubles as the thread name, and an optional fifth field is the
			// cipher.
			mgr.addconfig (r[0], Integer.parseInt (r[1]), Integer.parseInt (r[3]), r[2], 0, "", false,
				gateway[1], gateway[0], r[0], r.length > 4 ? r[4] : "", 0);
		}
		mgr.start();
		mgr.waitToStart();
	}
}
