package com.eugene.fithealth;

import com.orm.androrm.Model;

/**
 * Holder of the search-text log model registered with the app's database.
 */
public class LogQuickSearchData {

	/**
	 * One searched text and when it was searched (epoch millis).
	 */
	public static class LogQuickSearch extends Model {

		protected String query;
		protected long searchDate;
	}
}
