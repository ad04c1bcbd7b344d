package com.prinenia.jdbc;

import com.prinenia.core.BaseConnection;
import com.prinenia.util.TraceLogger;

import java.util.logging.Level;

/**
 * Type metadata for connections whose compatible level is "mysql"; it keeps the
 * defaults of the base cache.
 */
public class MysqlTypeInfoCache extends AbstractTypeInfoCache {
	/**
	 * Overrides nothing, so sizes, rows and aliases are exactly those of the base cache.
	 */
	public MysqlTypeInfoCache(TypeInfoCache typeInfoCache,
			BaseConnection baseConnection) {
		super(typeInfoCache, baseConnection);
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");
	}
}
