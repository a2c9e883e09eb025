/*
 * Every createSocket overload passes its arguments to the wrapped factory and filters the returned
 * socket through restrictToTls before returning it; cipher suite queries go straight through. The
 * filter only removes enabled protocols and never adds one, so a socket ends up with the overlap
 * between its own enabled list and PROTOCOLS.
 */
package com.velrino.quadrooter.support;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps an SSLSocketFactory and keeps only the TLS protocols enabled on created sockets.
 */

public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Matched with equals, so entries must spell the standard protocol names exactly.
     */
    private static final String[] PROTOCOLS = new String[]{"TLSv1", "TLSv1.1", "TLSv1.2"};

    private final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory base) {
        delegate = base;
    }

    private SSLSocket restrictToTls(Socket socket) {
        // Assumes the wrapped factory returns an SSLSocket; any other Socket makes this cast throw
        // ClassCastException.
        SSLSocket sslSocket = (SSLSocket) socket;

        String[] protocols = sslSocket.getEnabledProtocols();
        List<String> stringList = new ArrayList<>();

        // Keeps the socket's own order. For example, enabled SSLv3, TLSv1, TLSv1.2 becomes TLSv1,
        // TLSv1.2, and a null list gives an empty result.
        if (protocols != null) for (String protocol : protocols) {
            for (String supported : PROTOCOLS) {
                if (protocol.equals(supported)) {
                    stringList.add(protocol);
                    break;
                }
            }
        }
        protocols = new String[stringList.size()];
        stringList.toArray(protocols);

        // An empty array is passed when none of the enabled protocols is in PROTOCOLS.
        sslSocket.setEnabledProtocols(protocols);
        return sslSocket;
    }

    public Socket createSocket(String host, int port) throws IOException {
        return restrictToTls(delegate.createSocket(host, port));
    }

    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return restrictToTls(delegate.createSocket(host, port, localHost, localPort));
    }

    public Socket createSocket(InetAddress host, int port) throws IOException {
        return restrictToTls(delegate.createSocket(host, port));
    }

    public Socket createSocket(InetAddress host, int port, InetAddress localAddress, int localPort) throws IOException {
        return restrictToTls(delegate.createSocket(host, port, localAddress, localPort));
    }

    /**
     * Layers TLS over the existing socket s; autoClose decides whether closing the returned socket
     * also closes s.
     */
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return restrictToTls(delegate.createSocket(s, host, port, autoClose));
    }

    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

}
