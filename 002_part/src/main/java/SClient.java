import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Base64;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * One forwarder of a rule: listens on a local port and carries each connection
 * through the gateway to the rule's destination.
 */
public class SClient implements Runnable
{
	public volatile boolean stopped = false;
	private String rule, destHost, proxyHost, serverHost, threadName, cipher;
	private int srcPortInRule, destPort, proxyPort, serverPort;
	private boolean proxyMode;
	private SClientMgr mgr;
	private ServerSocket listener;

	public SClient ( String rule, int srcPortInRule, int destPort, String destHost, int proxyPort,
			String proxyHost, boolean proxyMode, String serverPort, String serverHost,
			String threadName, SClientMgr mgr, boolean flag, String cipher, int keyLen )
	{
		this.rule = rule;
		this.srcPortInRule = srcPortInRule;
		this.destPort = destPort;
		this.destHost = destHost;
		this.proxyPort = proxyPort;
		this.proxyHost = proxyHost;
		this.proxyMode = proxyMode;
		this.serverPort = Integer.parseInt(serverPort);
		this.serverHost = serverHost;
		this.threadName = threadName;
		this.mgr = mgr;
		this.cipher = cipher;
	}

	/**
	 * Opens the listening port, the rule's own or a free one where that is taken,
	 * and accepts connections on a thread of its own.
	 */
	public void start ()
	{
		InetAddress loopback = InetAddress.getLoopbackAddress();
		try {
			try { listener = new ServerSocket (srcPortInRule, 50, loopback); }
			catch (java.io.IOException taken) { listener = new ServerSocket (0, 50, loopback); }
		} catch (java.io.IOException e) {
			e.printStackTrace();
			stopped = true;
			return;
		}
		new Thread (this, threadName).start();
	}

	public void run ()
	{
		try {
			while (true) {
				final Socket local = listener.accept();
				new Thread (() -> forward (local), threadName + "-conn").start();
			}
		} catch (java.io.IOException e) {
			// the listening socket was closed
		} finally {
			stopped = true;
		}
	}

	private void forward (Socket local)
	{
		Socket link = null;
		try {
			if (proxyMode) {
				link = new Socket (proxyHost, proxyPort);
				String connect = "CONNECT " + serverHost + ":" + serverPort + " HTTP/1.0\r\n";
				if (mgr.getProxyAuth()) {
					String auth = mgr.getProxyAuthUsername() + ":" + mgr.getProxyAuthPassword();
					connect += "Proxy-Authorization: Basic " + Base64.getEncoder().encodeToString (auth.getBytes ("UTF-8")) + "\r\n";
				}
				link.getOutputStream().write ((connect + "\r\n").getBytes ("ISO-8859-1"));
				String status = readLine (link.getInputStream());
				if (!status.matches ("HTTP/\\S+ 200( .*)?"))
					throw new java.io.IOException ("proxy refused: " + status);
				while (readLine (link.getInputStream()).length() > 0) ;
			} else {
				link = new Socket (serverHost, serverPort);
			}
			if (cipher.length() > 0) {
				SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket (link, serverHost, serverPort, true);
				ssl.setEnabledCipherSuites (new String[] { cipher });
				ssl.startHandshake();
				link = ssl;
			}
			link.getOutputStream().write ((destHost + ":" + destPort + "\n").getBytes ("ISO-8859-1"));
			link.getOutputStream().flush();
			final Socket gate = link;
			new Thread (() -> pipe (local, gate)).start();
			pipe (gate, local);
		} catch (Exception e) {
			System.out.println ("Rule " + rule + ": " + e);
			try { local.close(); if (link != null) link.close(); } catch (java.io.IOException ignored) {}
		}
	}

	/** Reads one line, byte by byte, so that nothing after it is taken from the stream. */
	private static String readLine (InputStream in) throws java.io.IOException
	{
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') line.append ((char) c);
		}
		return line.toString();
	}

	/** Copies from one socket to the other until either closes, then closes both. */
	private static void pipe (Socket from, Socket to)
	{
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read (buf)) > -1) {
				out.write (buf, 0, len);
				out.flush();
			}
		} catch (java.io.IOException e) {
			// either side closed
		} finally {
			try { from.close(); to.close(); } catch (java.io.IOException ignored) {}
		}
	}

	/** Closes the listening socket; connections already carried go on until they close. */
	public void stop ()
	{
		try { if (listener != null) listener.close(); } catch (java.io.IOException e) {}
	}

	public String getName () { return threadName; }
	public int getSrcPortInRule () { return srcPortInRule; }
	public int getSrcPort () { return listener == null ? -1 : listener.getLocalPort(); }
}
