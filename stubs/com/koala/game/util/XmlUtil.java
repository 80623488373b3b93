// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game.util;

import java.io.File;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public final class XmlUtil
{
	private XmlUtil()
	{
	}

	/**
	 * Reads an XML file; a missing or malformed file is an IllegalArgumentException naming the path.
	 */
	public static Document openXml(String path)
	{
		try
		{
			return new SAXBuilder().build(new File(path));
		}
		catch (JDOMException | IOException e)
		{
			throw new IllegalArgumentException("cannot read XML file " + path + ": " + e.getMessage(), e);
		}
	}
}
