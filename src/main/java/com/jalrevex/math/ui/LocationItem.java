package com.jalrevex.math.ui;

/**
 * A province, city or district from the server. Two items are equal when their names are, so
 * the user's stored names match the server's rows; the list shows the name.
 */
class LocationItem {
	final int id;
	final String code;
	final String name;

	LocationItem(int id, String code, String name) {
		this.id = id;
		this.code = code;
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LocationItem && String.valueOf(name).equals(String.valueOf(((LocationItem) o).name));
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
