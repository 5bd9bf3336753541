// Stand-in for StompProtocolAndroid (ua.naiksoftware.stomp): a STOMP frame: its command, headers and body.
package ua.naiksoftware.stomp.client;

import java.util.LinkedHashMap;
import java.util.Map;

public class StompMessage {

	private final String command;
	private final Map<String, String> headers;
	private final String payload;

	StompMessage(String command, Map<String, String> headers, String payload) {
		this.command = command;
		this.headers = headers;
		this.payload = payload;
	}

	public String getPayload() {
		return payload;
	}

	String getCommand() {
		return command;
	}

	String findHeader(String name) {
		return headers.get(name);
	}

	String compile() {
		StringBuilder sb = new StringBuilder(command).append('\n');
		for (Map.Entry<String, String> e : headers.entrySet()) {
			sb.append(e.getKey()).append(':').append(e.getValue()).append('\n');
		}
		sb.append('\n');
		if (payload != null) {
			sb.append(payload);
		}
		return sb.append('\u0000').toString();
	}

	/** Reads one frame; null for a heart-beat (an empty line). */
	static StompMessage parse(String text) {
		String frame = text;
		int end = frame.indexOf('\u0000');
		if (end >= 0) {
			frame = frame.substring(0, end);
		}
		frame = frame.replace("\r\n", "\n");
		while (frame.startsWith("\n")) {
			frame = frame.substring(1);
		}
		if (frame.isEmpty()) {
			return null;
		}
		int split = frame.indexOf("\n\n");
		String head = split >= 0 ? frame.substring(0, split) : frame;
		String body = split >= 0 ? frame.substring(split + 2) : "";
		String[] lines = head.split("\n");
		Map<String, String> headers = new LinkedHashMap<>();
		for (int i = 1; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			if (colon > 0 && !headers.containsKey(lines[i].substring(0, colon))) {
				headers.put(lines[i].substring(0, colon), lines[i].substring(colon + 1));
			}
		}
		return new StompMessage(lines[0].trim(), headers, body);
	}

	static Map<String, String> headers(String... keyValues) {
		Map<String, String> headers = new LinkedHashMap<>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			headers.put(keyValues[i], keyValues[i + 1]);
		}
		return headers;
	}
}
