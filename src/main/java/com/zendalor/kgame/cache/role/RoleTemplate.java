/*
 * Template data identified by an integer template id.
 */
package com.zendalor.kgame.cache.role;

import com.zendalor.kgame.cache.TemplateData;

public interface RoleTemplate extends TemplateData
{
	public int getTemplateId();
}
