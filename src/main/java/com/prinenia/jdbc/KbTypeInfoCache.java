package com.prinenia.jdbc;

import com.prinenia.core.BaseConnection;
import com.prinenia.util.TraceLogger;

import java.util.logging.Level;

/**
 * Type metadata for connections whose compatible level is neither "mysql" nor "sqlserver"; it
 * keeps the defaults of the base cache.
 */
public class KbTypeInfoCache extends AbstractTypeInfoCache {
	/**
	 * Adds no rows, aliases or size rules, so every result matches the base cache.
	 */
	public KbTypeInfoCache(TypeInfoCache typeInfoCache,
			BaseConnection baseConnection) {
		super(typeInfoCache, baseConnection);
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");
	}
}
