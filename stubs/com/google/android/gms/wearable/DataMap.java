/*
 * Stand-in for Play services' DataMap: the typed values of a data item.
 */
package com.google.android.gms.wearable;

import android.os.Bundle;

public class DataMap {
	private final Bundle values = new Bundle();

	public void putInt(String key, int value) {
		values.putInt(key, value);
	}

	public void putLong(String key, long value) {
		values.putLong(key, value);
	}

	public void putBoolean(String key, boolean value) {
		values.putBoolean(key, value);
	}

	public void putByteArray(String key, byte[] value) {
		values.putByteArray(key, value);
	}

	public int getInt(String key) {
		return values.getInt(key);
	}

	public long getLong(String key) {
		return values.getLong(key);
	}

	public boolean getBoolean(String key) {
		return values.getBoolean(key);
	}

	public byte[] getByteArray(String key) {
		return values.getByteArray(key);
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("{");
		for (String key : values.keySet()) {
			Object value = values.get(key);
			text.append(text.length() > 1 ? ", " : "").append(key).append('=')
					.append(value instanceof byte[] ? ((byte[]) value).length + " bytes" : value);
		}
		return text.append('}').toString();
	}
}
