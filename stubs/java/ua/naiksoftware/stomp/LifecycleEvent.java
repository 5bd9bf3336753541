// Stand-in for StompProtocolAndroid (ua.naiksoftware.stomp): the connection was opened, failed or closed.
package ua.naiksoftware.stomp;

public class LifecycleEvent {

	public enum Type {
		OPENED, ERROR, CLOSED
	}

	private final Type type;
	private final Exception exception;

	public LifecycleEvent(Type type, Exception exception) {
		this.type = type;
		this.exception = exception;
	}

	public Type getType() {
		return type;
	}

	public Exception getException() {
		return exception;
	}
}
