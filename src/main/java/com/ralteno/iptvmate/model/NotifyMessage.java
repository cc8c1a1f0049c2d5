package com.ralteno.iptvmate.model;

/**
 * A pushed message: its text, and the type and cast ids that the notification carries.
 */
public final class NotifyMessage {
	public int id;
	public String text;
	public int typeId;
	public int castId;

	public NotifyMessage(int id, String text, int typeId, int castId) {
		this.id = id;
		this.text = text;
		this.typeId = typeId;
		this.castId = castId;
	}
}
