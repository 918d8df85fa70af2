// Stands in for the Easemob chat server's client (com.easemob.chat.TextMessageBody): the text of
// an EMMessage.
package com.easemob.chat;

public class TextMessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
