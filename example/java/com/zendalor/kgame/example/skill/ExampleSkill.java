// Example game: a skill; its attribute is the plain text ca.
package com.zendalor.kgame.example.skill;

import com.zendalor.kgame.cache.skill.impl.KASkill;
import com.zendalor.kgame.db.dataobject.DBSkillData;

public class ExampleSkill extends KASkill {
	public String ca;

	public ExampleSkill(ExampleSkillSet owner, int templateId) { super(owner, templateId); }
	ExampleSkill(ExampleSkillSet owner, DBSkillData d) {
		super(owner, d.getId(), d.getTemplateId());
		ca = d.getCustomizeAttribute();
	}

	protected String encodeCA() { return ca == null ? "" : ca; }
}
