// Stand-in for StompProtocolAndroid (ua.naiksoftware.stomp): a STOMP 1.1 client over okhttp's web socket; reports the connection's life and the messages of subscribed topics as Flowables.
package ua.naiksoftware.stomp.client;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Predicate;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import ua.naiksoftware.stomp.LifecycleEvent;

public class StompClient {

	private static final AtomicInteger IDS = new AtomicInteger();

	private final String uri;
	private final FlowableProcessor<LifecycleEvent> lifecycle = PublishProcessor.<LifecycleEvent>create().toSerialized();
	private final FlowableProcessor<StompMessage> messages = PublishProcessor.<StompMessage>create().toSerialized();
	/** Frames waiting for the server's CONNECTED. */
	private final List<String> pending = new ArrayList<>();
	private WebSocket webSocket;
	private boolean connected;

	public StompClient(String uri) {
		this.uri = uri;
	}

	public void connect() {
		synchronized (this) {
			if (webSocket != null) {
				return;
			}
			webSocket = new OkHttpClient().newWebSocket(new Request.Builder().url(uri).build(), new WebSocketListener() {
				@Override
				public void onOpen(WebSocket socket, Response response) {
					socket.send(new StompMessage("CONNECT", StompMessage.headers("accept-version", "1.1,1.0", "heart-beat", "0,0"), null).compile());
				}

				@Override
				public void onMessage(WebSocket socket, String text) {
					StompMessage message = StompMessage.parse(text);
					if (message == null) {
						return;
					}
					if ("CONNECTED".equals(message.getCommand())) {
						List<String> frames;
						synchronized (StompClient.this) {
							connected = true;
							frames = new ArrayList<>(pending);
							pending.clear();
						}
						for (String frame : frames) {
							socket.send(frame);
						}
						// OPENED comes only after the server's CONNECTED frame here. The library
						// emits it when the web socket opens and sends CONNECT in response.
						lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED, null));
					} else if ("MESSAGE".equals(message.getCommand())) {
						messages.onNext(message);
					} else if ("ERROR".equals(message.getCommand())) {
						lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR, new Exception(message.getPayload())));
					}
				}

				@Override
				public void onClosed(WebSocket socket, int code, String reason) {
					closed();
					lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED, null));
				}

				@Override
				public void onFailure(WebSocket socket, Throwable t, Response response) {
					closed();
					lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR, t instanceof Exception ? (Exception) t : new Exception(t)));
				}
			});
		}
	}

	public void disconnect() {
		WebSocket socket;
		synchronized (this) {
			socket = webSocket;
		}
		if (socket != null) {
			socket.send(new StompMessage("DISCONNECT", StompMessage.headers(), null).compile());
			socket.close(1000, null);
		}
		closed();
	}

	public Flowable<LifecycleEvent> lifecycle() {
		return lifecycle;
	}

	/** The messages sent to the destination; subscribing to the Flowable subscribes to the topic, cancelling unsubscribes. */
	public Flowable<StompMessage> topic(final String destination) {
		return Flowable.defer(new java.util.concurrent.Callable<Flowable<StompMessage>>() {
			@Override
			public Flowable<StompMessage> call() {
				final String id = String.valueOf(IDS.incrementAndGet());
				send(new StompMessage("SUBSCRIBE", StompMessage.headers("id", id, "destination", destination, "ack", "auto"), null).compile());
				return messages.filter(new Predicate<StompMessage>() {
					@Override
					public boolean test(StompMessage message) {
						return id.equals(message.findHeader("subscription")) || destination.equals(message.findHeader("destination"));
					}
				}).doOnCancel(new Action() {
					@Override
					public void run() {
						send(new StompMessage("UNSUBSCRIBE", StompMessage.headers("id", id), null).compile());
					}
				});
			}
		});
	}

	private void send(String frame) {
		WebSocket socket;
		synchronized (this) {
			if (!connected) {
				pending.add(frame);
				return;
			}
			socket = webSocket;
		}
		socket.send(frame);
	}

	private synchronized void closed() {
		webSocket = null;
		connected = false;
		pending.clear();
	}
}
