/*
 * Picks the type-metadata cache for a connection from its compatible level. "mysql" and
 * "sqlserver", compared case-insensitively, get their own classes, and any other value gets
 * KbTypeInfoCache.
 */
package com.prinenia.jdbc;

import com.prinenia.core.BaseConnection;
import com.prinenia.util.TraceLogger;

import java.util.logging.Level;

public class TypeInfoCacheFactory {

	/**
	 * Volatile so that a cache replaced by updateCompatibleLevel is seen by threads calling
	 * getTypeInfoCache.
	 */
	private volatile AbstractTypeInfoCache typeInfoCache;

	public TypeInfoCacheFactory(BaseConnection _connection,
			TypeInfoCache typeInfoCache) {
		updateCompatibleLevel(_connection, typeInfoCache);
	}

	public void updateCompatibleLevel(BaseConnection _connection,
			TypeInfoCache typeinfo) {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");

		// A null level makes both equalsIgnoreCase tests false, so it falls through to
		// KbTypeInfoCache.
		if ("mysql"
				.equalsIgnoreCase(_connection.getCompatibleLevel())) {
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");

			this.typeInfoCache = new MysqlTypeInfoCache(typeinfo, _connection);
		} else if ("sqlserver"
				.equalsIgnoreCase(_connection.getCompatibleLevel())) {
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");

			this.typeInfoCache = new SQLServerTypeInfoCache(typeinfo,
					_connection);
		} else {
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");

			this.typeInfoCache = new KbTypeInfoCache(typeinfo, _connection);
		}
	}

	public AbstractTypeInfoCache getTypeInfoCache() {
		return typeInfoCache;
	}

}
