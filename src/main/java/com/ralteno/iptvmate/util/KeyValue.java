/*
 * Holds one string key and value; toString gives [host:example] for key host and value example.
 */
package com.ralteno.iptvmate.util;

public final class KeyValue {
	protected String key;
	protected String value;
	
	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}
	
	public final String getKey() {
		return key;
	}
	
	public final String getValue() {
		return value;
	}
	
	@Override
	public final String toString() {
		return "[" + key + ":" + value + "]";
	}
}
