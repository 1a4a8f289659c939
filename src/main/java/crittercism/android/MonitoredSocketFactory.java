/*
 * Wraps an SSLSocketFactory so that every SSL socket it produces comes back inside an aa built
 * with the same listener and monitor. Each createSocket variant lets the delegate do the real
 * work, then passes the result through wrap. Cipher-suite queries go straight to the delegate, and
 * the original factory stays reachable through getDelegate.
 */
package crittercism.android;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class MonitoredSocketFactory extends SSLSocketFactory {

	/**
	 * The delegate that actually creates sockets.
	 */
	private SSLSocketFactory delegate;

	/**
	 * Set once in the constructor and shared by every socket this factory wraps, as is monitor.
	 */
	private d listener;

	private c monitor;

	/**
	 * Our wrapping constructor.
	 * 
	 * @param delegate
	 *            The delegate that actually creates sockets.
	 * @param listener
	 *            Passed on to each wrapped socket.
	 * @param monitor
	 *            Passed on to each wrapped socket.
	 */
	public MonitoredSocketFactory(SSLSocketFactory delegate,
			d listener, c monitor) {

		this.delegate = delegate;
		this.listener = listener;
		this.monitor = monitor;
	}

	/**
	 * Helper method that wraps any non-null sockets.
	 * 
	 * @param socket
	 *            The socket to wrap.
	 * @return A wrapped SSLSocket or what was passed in if it wasn't an
	 *         SSLSocket
	 */
	private Socket wrap(Socket socket) {
		if (socket != null && socket instanceof SSLSocket) {
			return new aa((SSLSocket) socket, listener, monitor);
		}

		return socket;
	}

	/**
	 * A very simple accessor for the underlying delegate socket factory.
	 * 
	 * @return The wrapped delegate socket factory.
	 */
	public SSLSocketFactory getDelegate() {
		return delegate;
	}

	/* All SSLSocketFactory methods here on out. Nothing too interesting. */

	@Override
	public String[] getDefaultCipherSuites() {
		// Returned as is; wrapping changes the socket objects, not the suites offered.
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket() throws IOException {
		// Unconnected sockets are wrapped too, so a later connect call is made on the wrapper.
		return wrap(delegate.createSocket());
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return wrap(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost,
			int localPort) throws IOException {
		return wrap(delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return wrap(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port,
			InetAddress localAddress, int localPort) throws IOException {

		return wrap(delegate.createSocket(address, port, localAddress,
				localPort));
	}

	@Override
	public Socket createSocket(Socket s, String host, int port,
			boolean autoClose) throws IOException {

		// The layered socket s goes to the delegate unchanged. Only the SSL socket returned is
		// wrapped, so s itself is never wrapped.
		return wrap(delegate.createSocket(s, host, port, autoClose));
	}

}
