// Example game: a mount; its attribute is the plain text ca.
package com.zendalor.kgame.example.mount;

import com.zendalor.kgame.cache.mount.impl.KAMount;
import com.zendalor.kgame.db.dataobject.DBMount;

public class ExampleMount extends KAMount {
	public String ca;

	public ExampleMount(ExampleMountSet owner, int templateId) { super(owner, templateId); }
	ExampleMount(ExampleMountSet owner, DBMount d) {
		super(owner, d.getId(), d.getUUID(), d.getTemplateId(), d.getCreateTimeMillis());
		ca = d.getCustomizeAttribute();
	}

	protected String encodeCA() { return ca == null ? "" : ca; }
}
