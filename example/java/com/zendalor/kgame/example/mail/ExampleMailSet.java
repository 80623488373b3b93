// Example game: a role's mails; the set's attribute is the plain text ca.
package com.zendalor.kgame.example.mail;

import com.zendalor.kgame.cache.mail.impl.KAMailSet;
import com.zendalor.kgame.db.dataobject.DBMailData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExampleMailSet extends KAMailSet<ExampleMail> {
	public String ca;

	public ExampleMailSet(long roleId, boolean isFirstNew) { super(roleId, isFirstNew); }

	protected Map<Long, ExampleMail> initDBMails(List<DBMailData> dbMails) {
		// A LinkedHashMap keeps the mails in the order of the DB list.
		Map<Long, ExampleMail> mails = new LinkedHashMap<>();
		// If two rows share an id, the later mail replaces the earlier one but keeps the position
		// of the first. For example, ids 3, 4, 3 give the order 3, 4 with the second row's mail
		// stored under 3.
		dbMails.forEach(d -> mails.put(d.getId(), new ExampleMail(this, d)));
		return mails;
	}
	/**
	 * Stores the set attribute text unchanged.
	 */
	protected void decodeCA(String attribute) { ca = attribute; }
	protected String encodeCA() { return ca == null ? "" : ca; }
}
