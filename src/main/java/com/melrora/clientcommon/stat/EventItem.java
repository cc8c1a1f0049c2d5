/*
 * Holder for one t_event row: its id, a numeric type that picks the upload array in
 * BehaviorDataFormatter, and the comma-separated key:value data string.
 */
package com.melrora.clientcommon.stat;

public final class EventItem {

	private int id;
	private int type;
	private String data;

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setData(final String data) {
		this.data = data;
	}

	public final int getType() {
		return type;
	}

	public final void setType(final int type) {
		this.type = type;
	}

	public final String getData() {
		return data;
	}

	@Override
	public final String toString() {
		return "EventItem [id=" + id + ", type=" + type + ", data=" + data + "]";
	}
}
