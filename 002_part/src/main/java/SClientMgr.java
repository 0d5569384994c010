import java.util.Hashtable;
import java.util.Vector;

/**
 * The SClientMgr manages the clients requests coming in via any of the
 * configured rules.
 *
 */
public class SClientMgr implements Runnable
{
	/**
	 * Bounds both the number of configured rules and the number of running proxies.
	 */
	final int MaxProxies = 30;
	private SClient[] allproxies;
	private int numConfig = 0;
	private String sessId[];
	private String ruleNames[];
	private int srcPort[];
	private int destPort[];
	private String destHost[];
	private int proxyPort[];
	private String proxyHost[];
	private boolean proxyMode[];
	private String serverPort[];
	private String serverHost[];
	private String threadname[];
	private Thread t = null;
	private Hashtable clientPorts;
	private boolean started = false;

	private String proxyAuthUsername , proxyAuthPassword; 

	private int keyLength[];
	private String cipherName[];

	/**
	 * SClientMgr constructor
	 */
	public SClientMgr ()
	{
		sessId = new String [MaxProxies];
		ruleNames = new String[MaxProxies];
		srcPort = new int [MaxProxies];
		destPort= new int [MaxProxies];
		destHost = new String[MaxProxies];
		proxyPort =new int[MaxProxies];
		proxyHost = new String[MaxProxies];
		proxyMode = new boolean[MaxProxies];
		serverPort = new String [MaxProxies];
		serverHost = new String[MaxProxies];
		threadname = new String[MaxProxies];
		allproxies = new SClient [MaxProxies];
		keyLength = new int[MaxProxies];
		cipherName = new String[MaxProxies];
		clientPorts = new Hashtable();
	}

	/**
	 * Start a new worker thread 
	 */
	public void start ()
	{
		// Repeated calls start no second thread; after stop() clears t, a new call runs the
		// configuration again.
		if (t==null) {
			t = new Thread (this);
			t.start();
		}
	}

	/*
	 * SClientMgr thread execution; parses through  data members arrays
	 * to establish proxy configuration.
	 */
	public void run ()
	{
		for (int i = 0; i < numConfig; i++) {
			// Every configured rule is started with flag false; rules whose thread name already
			// runs are skipped by addproxy.
			addproxy ( ruleNames[i], srcPort[i], destPort[i], 
				destHost[i], proxyPort[i], proxyHost[i],proxyMode[i],
				serverPort[i], serverHost[i], threadname[i],false,cipherName[i], keyLength[i]);
		}
		System.out.println ("Local port configuration -> " + clientPorts.toString());
		// started is set under the lock before notifying, so a caller that reaches waitToStart
		// after this point returns at once instead of waiting for a notify already sent.
		synchronized(this) {	started = true; }
		notifyStart();
	}

	public synchronized void waitToStart()
	{
		// Returns once started is true or after one wakeup from wait.
		if (started) return;
		try { wait();	} catch (InterruptedException e) { e.printStackTrace(); }
	}
	public synchronized void notifyStart()
	{
		// notify wakes only one thread blocked in waitToStart.
		notify();
	}

	public Hashtable getClientPorts() { return clientPorts; }

	/**
	 * Stops the SClientMgr thread.
	 */
	public void stop()
	{
		if (t !=null) {
			t.stop ();
			t = null;
		}
	}

	/**
	 * Returns the maximum number of proxies that can be active at once.
	 * @return the max proxies
	 */
	public int getMaxProxies() { return MaxProxies; }

	/**
	 * Adds a rule to the configuration that is started by run().
         * @param rule The name of the rule
         * @param src The source port as defined in the rule
         * @param dest The destination port as defined in the rule
         * @param destHostName The host name of the destination host
         * @param proxyPortNum The port that the proxy gate/site is listening on
         * @param proxyHostName The host name of the proxy gate/site
         * @param proxyModeFlag true if in proxy mode false otherwise
         * @param serverPortName The server port
         * @param serverHostName The server host
         * @param threadName Name used as the thread name of the proxy.
         * @param cipher The name of the cipher.
         * @param keyLen the length of the key used to encypt the traffic.
	 */
	public void addconfig ( String rule,   int src, int dest , String destHostName ,  int proxyPortNum,
				 String proxyHostName, boolean proxyModeFlag , String serverPortName,
			String serverHostName, String threadName, String cipher, int keyLen )
	{
		// No bounds check here, so at most MaxProxies rules may be added; one more throws
		// ArrayIndexOutOfBoundsException.
		ruleNames[numConfig] = rule;
		srcPort [numConfig]=  src;
		destPort [numConfig] =  dest;
		// The host, port, thread and cipher names must be non-null, since new String(null) throws
		// NullPointerException.
		destHost [numConfig] = new String (destHostName);
		proxyPort [numConfig] = proxyPortNum;
		proxyHost [numConfig] = new String (proxyHostName);
		proxyMode [numConfig] = proxyModeFlag;
		serverPort [numConfig] = new String (serverPortName);
		serverHost [numConfig] = new String (serverHostName);
		threadname [numConfig] = new String (threadName);
		cipherName [numConfig] = new String(cipher);
		keyLength [numConfig] = keyLen;
		++ numConfig;
	}

	/**
	 * adds a proxy object to the social club ( all running proxies ), by walking through
	 * each slot, looking for an empty or stopped one and placing a new SClient there,
	 * unless a running proxy already has the same thread name.
         * @param rules The name of the rule
         * @param portnum The source port as defined in the rule
         * @param dest The destination port as defined in the rule
         * @param destination The host name of the destination host
         * @param proxy_port The port that the proxy gate/site is listening on
         * @param proxy_host The host name of the proxy gate/site
         * @param proxMode true if in proxy mode false otherwise
         * @param server_port The server port
         * @param server_host The server host
         * @param thdname Name of the proxy thread, used to detect duplicates
         * @param flag passed on to the SClient
         * @param cipher The name of the cipher.
         * @param keyLen the lenght of the key used to encrypt the traffic
	 */
	public void addproxy ( String rules, int portnum, int dest, String destination,
				int proxy_port , String proxy_host, boolean proxMode,
			String server_port , String server_host , String thdname, boolean flag, String cipher, int keyLen)
	{
		int dupproxy = 0;
		int pos = -1;
		for (int i = 0; i < allproxies.length; i++) { // allproxies is the Social Club
			// A slot counts as free when empty or its proxy has stopped; the first such slot is
			// kept while the loop goes on scanning every slot for a running proxy with the same
			// thread name.
			if ((allproxies[i] != null) && (allproxies[i].stopped == false)) {
				String proxyName = allproxies[i].getName();
				if (proxyName.equals ( thdname)) {
					dupproxy = 1;
				}
			} else {
				if (pos == -1) pos = i;
			} // else
		} // for

		// A duplicate name is skipped silently; only a full table is reported.
		if ((dupproxy == 0 ) && (pos != -1)) {
			SClient one = new SClient ( rules, portnum, dest, destination, proxy_port,proxy_host, proxMode, server_port, server_host, thdname, this,flag,cipher, keyLen);
			allproxies [pos] = one;
			allproxies [pos].start ();

			// One rule can have multiple client ports associated with it
			Vector ports = (Vector) clientPorts.get (rules);
			if (ports == null) ports = new Vector();
			// Each entry has the form "srcPortInRule:srcPort", and one rule may collect several.
			ports.addElement (allproxies[pos].getSrcPortInRule()+":"+allproxies[pos].getSrcPort());
			clientPorts.put (rules, ports);
		} else if (pos == -1) {
			System.out.println ("Netlet: SCM Maximum number of proxies already started");
		}
	}

	/**
	 * Stops all of the SClient proxy 'gates' associated with this SClientMgr.
	 */
	public void stopProcessing()
	{
		// Visits only the first numConfig slots and clears each one so addproxy can reuse it.
		for (int i = 0; i < numConfig; i++) {
			if (allproxies[i] != null) {
				allproxies[i].stop ();
				allproxies[i] = null;
			}
		}
	}
	/**
	* @param proxyAuthUsername The proxyAuthUsername to set.
	*/
	public void setProxyAuthUsername(String proxyAuthUsername) {
		this.proxyAuthUsername = proxyAuthUsername;
	}
	/**
	 * @param proxyAuthPassword The proxyAuthPassword to set.
	 */
	public void setProxyAuthPassword(String proxyAuthPassword) {
		this.proxyAuthPassword = proxyAuthPassword;
	}

	public String getProxyAuthUsername() { return proxyAuthUsername; }
	public String getProxyAuthPassword() { return proxyAuthPassword; }
	public boolean getProxyAuth()
	{
		// Proxy authentication counts as on only when both username and password are set.
		if (proxyAuthUsername != null && proxyAuthPassword != null) return true;
		else return false;
	}
}
