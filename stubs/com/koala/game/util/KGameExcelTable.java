// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game.util;

import java.util.HashMap;
import java.util.Map;

public class KGameExcelTable
{
	/** Cleans a cell text before use (e.g. strips colour marks). */
	public interface FrontStringFilter
	{
		String filter(String text);
	}

	/** One row of a sheet: column name -> cell text. */
	public static class KGameExcelRow
	{
		private final Map<String, String> data;

		public KGameExcelRow(Map<String, String> data)
		{
			this.data = new HashMap<String, String>(data);
		}

		/** The cell text of the column, null when the row has no such column. */
		public String getData(String columnName)
		{
			return data.get(columnName);
		}
	}
}
