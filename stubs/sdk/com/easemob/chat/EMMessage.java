// Stands in for the Easemob chat server's client (com.easemob.chat.EMMessage): a message between
// two users with its body and string attributes. EMChatManager.sendMessage sets the sender and time.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class EMMessage {

	public enum Type {
		TXT
	}

	private final Type type;
	private String from;
	private String to;
	private long msgTime;
	private TextMessageBody body;
	private final Map<String, String> attributes = new HashMap<String, String>();

	private EMMessage(Type type) {
		this.type = type;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	public Type getType() {
		return type;
	}

	public String getFrom() {
		return from;
	}

	void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	/** the user the message goes to */
	public void setReceipt(String to) {
		this.to = to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public TextMessageBody getBody() {
		return body;
	}

	public synchronized void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/**
	 * Throws NoSuchElementException when the message has no such attribute.
	 */
	public synchronized String getStringAttribute(String name) {
		if (!attributes.containsKey(name))
			throw new NoSuchElementException("no attribute " + name);
		return attributes.get(name);
	}
}
