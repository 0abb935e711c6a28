package com.jalrevex.math.ui;

/**
 * A school from the server. Two items are equal when their names are, so the user's stored
 * school matches the server's row; the list shows the name.
 */
class SchoolItem {
	final String name;
	final String code;

	SchoolItem(String name, String code) {
		this.name = name;
		this.code = code;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SchoolItem && String.valueOf(name).equals(String.valueOf(((SchoolItem) o).name));
	}

	@Override
	public int hashCode() {
		return String.valueOf(name).hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
