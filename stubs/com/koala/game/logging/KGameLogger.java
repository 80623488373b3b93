// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game.logging;

import org.slf4j.LoggerFactory;
import org.slf4j.helpers.SubstituteLogger;

/**
 * An org.slf4j.Logger that hands every call to the slf4j logger of the same name
 * (SubstituteLogger does the delegation).
 */
public class KGameLogger extends SubstituteLogger
{
	private KGameLogger(String name)
	{
		super(name, null, true);
		setDelegate(LoggerFactory.getLogger(name));
	}

	public static KGameLogger getLogger(Class<?> clazz)
	{
		return new KGameLogger(clazz.getName());
	}
}
