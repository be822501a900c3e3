/*
 * Holds one contact's id and name in plain mutable fields; equals and hashCode both look at the id
 * alone, so the name never affects set or map lookups.
 */
package com.zenmevio.android.novesp.bean;

/**
 * A contact of the phone's contacts provider. Two items are equal when their ids are.
 */
public class ContactItem {

	private long id;
	private String name;

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ContactItem && ((ContactItem) o).id == this.id;
	}

	@Override
	public int hashCode() {
		return Long.valueOf(this.id).hashCode();
	}
}
