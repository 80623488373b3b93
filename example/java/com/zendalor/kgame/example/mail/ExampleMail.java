// Example game: a mail; attachments and attribute are the plain texts attachments and ca.
package com.zendalor.kgame.example.mail;

import com.zendalor.kgame.cache.mail.impl.KAMail;
import com.zendalor.kgame.db.dataobject.DBMailData;

public class ExampleMail extends KAMail {
	/**
	 * Both strings are stored as given; the class never parses them.
	 */
	public String attachments, ca;

	/**
	 * A mail built here starts with attachments and ca both null until the game sets them.
	 */
	public ExampleMail(ExampleMailSet owner, int type, long senderRoleId, String title, String content) {
		super(owner, type, senderRoleId, title, content);
	}
	/**
	 * Loading path: id, time, type, sender, status, title and content go to the base, then both
	 * text fields are copied from the row.
	 */
	ExampleMail(ExampleMailSet owner, DBMailData d) {
		super(owner, d.getId(), d.getCreateTimeMillis(), d.getType(), d.getSenderRoleId(), d.getStatus(), d.getTitle(), d.getContent());
		attachments = d.getAttachments();
		ca = d.getCustomizeAttribute();
	}

	/**
	 * Each encoder writes "" in place of null, so a mail never hands a null attribute to the base.
	 */
	protected String encodeCA() { return ca == null ? "" : ca; }
	protected String encodeAttachments() { return attachments == null ? "" : attachments; }
}
