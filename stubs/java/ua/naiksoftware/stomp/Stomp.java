// Stand-in for StompProtocolAndroid (ua.naiksoftware.stomp): makes a STOMP client for a web-socket address.
package ua.naiksoftware.stomp;

import ua.naiksoftware.stomp.client.StompClient;

public class Stomp {

	/** The web-socket library the client runs on. */
	public enum ConnectionProvider {
		OKHTTP
	}

	public static StompClient over(ConnectionProvider connectionProvider, String uri) {
		return new StompClient(uri);
	}
}
