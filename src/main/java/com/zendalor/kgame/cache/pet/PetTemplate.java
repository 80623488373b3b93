/*
 * Template data type that adds only a template ID accessor for pets.
 */
package com.zendalor.kgame.cache.pet;

import com.zendalor.kgame.cache.TemplateData;

public interface PetTemplate extends TemplateData
{
	int getTemplateId();
}
