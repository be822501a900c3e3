/*
 * Pairs one phone number of a ContactItem with the number proposed in its place and a flag saying
 * whether it is to be written; only the flag takes part in ordering.
 */
package com.zenmevio.android.novesp.bean;

/**
 * One number of a contact, with the number it becomes and whether it is to be changed.
 */
public class ContactPhone implements Comparable<ContactPhone> {

	private long idPhone;
	private ContactItem contact;
	private String oldPhone;
	private String newPhone;
	private boolean change;

	public void setIdPhone(long idPhone) {
		this.idPhone = idPhone;
	}

	public ContactItem getContact() {
		return this.contact;
	}

	public void setContact(ContactItem contact) {
		this.contact = contact;
	}

	public String getOldPhone() {
		return this.oldPhone;
	}

	public void setOldPhone(String oldPhone) {
		this.oldPhone = oldPhone;
	}

	public String getNewPhone() {
		return this.newPhone;
	}

	public void setNewPhone(String newPhone) {
		this.newPhone = newPhone;
	}

	public boolean isChange() {
		return this.change;
	}

	public void setChange(boolean change) {
		this.change = change;
	}

	/**
	 * Numbers to change come first; the others keep their order after them.
	 */
	@Override
	public int compareTo(ContactPhone other) {
		// The arguments are swapped so true sorts first: a ticked this against an unticked other
		// gives Boolean.compare(false, true), which is -1, while equal flags give 0.
		return Boolean.compare(other.change, this.change);
	}
}
