// Example game: the skill module extension, it creates the example skill set.
package com.zendalor.kgame.example.skill;

import com.zendalor.kgame.cache.skill.SkillModule;
import com.zendalor.kgame.cache.skill.SkillSet;
import com.zendalor.kgame.cache.skill.impl.KASkillModuleExtension;
import com.zendalor.kgame.example.ExampleHooks;

public class ExampleSkillExtension extends KASkillModuleExtension implements ExampleHooks<SkillModule> {
	public SkillSet newSkillSet(long roleId, boolean isFirstNew) { return new ExampleSkillSet(roleId, isFirstNew); }
}
