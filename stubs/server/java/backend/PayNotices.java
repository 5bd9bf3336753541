// Stand-in backend: the pay server's notices to the app, STOMP over a web socket at https://pay.example/notify/app
// (PaymentCode, PayDetailsActivity). The hosts file points pay.example at this machine; its certificate (backend/pay.p12) is the one in
// stubs/server/trust.p12, the trust store given to the JVM. OkHttp's MockWebServer carries the socket; this answers the
// few frames the client sends (CONNECT, SUBSCRIBE, UNSUBSCRIBE, DISCONNECT) and sends MESSAGE frames to the subscribers.
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class PayNotices {
	static final char[] PASSWORD = "changeit".toCharArray();

	private final MockWebServer server = new MockWebServer();
	/** destination -> (socket -> its subscription id) */
	private final Map<String, Map<WebSocket, String>> subscriptions = new ConcurrentHashMap<>();
	private final AtomicInteger messageIds = new AtomicInteger();

	void start() throws IOException {
		try {
			SSLSocketFactory sockets = tls().getSocketFactory();
			// sets up the JDK's TLS classes now: once Robolectric puts Conscrypt first among the providers, they fail to
			sockets.createSocket().close();
			server.useHttps(sockets, false);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				return "/notify/app".equals(request.getPath())
						? new MockResponse().withWebSocketUpgrade(new Broker()) : new MockResponse().setResponseCode(404);
			}
		});
		server.start(InetAddress.getByName("127.0.0.1"), 443);
	}

	/** The TLS context with pay.example's key. */
	static SSLContext tls() throws IOException, GeneralSecurityException {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = PayNotices.class.getResourceAsStream("pay.p12")) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		return tls;
	}

	void stop() {
		try {
			server.shutdown();
		} catch (Exception ignored) {
			// never started
		}
	}

	/** Whether a client listens to the destination. */
	public boolean listening(String destination) {
		Map<WebSocket, String> subs = subscriptions.get(destination);
		return subs != null && !subs.isEmpty();
	}

	/** Sends the JSON text to each subscriber of the destination. */
	void send(String destination, String json) {
		Map<WebSocket, String> subs = subscriptions.get(destination);
		if (subs == null) {
			return;
		}
		for (Map.Entry<WebSocket, String> s : subs.entrySet()) {
			s.getKey().send("MESSAGE\ndestination:" + destination + "\nsubscription:" + s.getValue() + "\nmessage-id:"
					+ messageIds.incrementAndGet() + "\ncontent-type:application/json\n\n" + json + "\u0000");
		}
	}

	/** One client's connection. */
	class Broker extends WebSocketListener {
		@Override
		public void onMessage(WebSocket socket, String text) {
			String frame = text.replace("\u0000", "").replace("\r\n", "\n").trim();
			if (frame.isEmpty()) {
				return;
			}
			String[] lines = frame.split("\n\n", 2)[0].split("\n");
			Map<String, String> headers = new ConcurrentHashMap<>();
			for (int i = 1; i < lines.length; i++) {
				int colon = lines[i].indexOf(':');
				if (colon > 0) {
					headers.putIfAbsent(lines[i].substring(0, colon), lines[i].substring(colon + 1));
				}
			}
			switch (lines[0].trim()) {
				case "CONNECT":
				case "STOMP":
					socket.send("CONNECTED\nversion:1.1\nheart-beat:0,0\n\n\u0000");
					break;
				case "SUBSCRIBE":
					subscriptions.computeIfAbsent(headers.get("destination"), d -> new ConcurrentHashMap<>()).put(socket, headers.get("id"));
					break;
				case "UNSUBSCRIBE":
					for (Map<WebSocket, String> subs : subscriptions.values()) {
						subs.remove(socket, headers.get("id"));
					}
					break;
				case "DISCONNECT":
					closed(socket);
					break;
				default:
					socket.send("ERROR\nmessage:unknown frame\n\n\u0000");
			}
		}

		@Override
		public void onClosing(WebSocket socket, int code, String reason) {
			closed(socket);
			socket.close(1000, null);
		}

		@Override
		public void onFailure(WebSocket socket, Throwable t, okhttp3.Response response) {
			closed(socket);
		}

		private void closed(WebSocket socket) {
			for (Map<WebSocket, String> subs : subscriptions.values()) {
				subs.remove(socket);
			}
		}
	}
}
