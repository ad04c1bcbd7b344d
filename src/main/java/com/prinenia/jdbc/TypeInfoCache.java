package com.prinenia.jdbc;

import com.prinenia.core.BaseConnection;
import com.prinenia.util.TraceLogger;

import java.sql.Types;
import java.util.logging.Level;

/**
 * The connection's type cache. Each lookup reads the factory's current cache, so a change made
 * by updateCompatibleLevel takes effect at once.
 */
public class TypeInfoCache {

	/** The size reported for a type with no declared length. */
	final int unknownLength;

	private final TypeInfoCacheFactory typeInfoCacheFactory;

	public TypeInfoCache(BaseConnection connection, int unknownLength) {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");
		this.unknownLength = unknownLength;
		// unknownLength is assigned first, so it is already set when this object is handed to the
		// factory.
		this.typeInfoCacheFactory = new TypeInfoCacheFactory(connection, this);
	}

	public TypeInfoCacheFactory getTypeInfoCacheFactory() {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");
		return typeInfoCacheFactory;
	}

	/**
	 * Gives the oid of the first row named by the alias's base name, or by the name itself where
	 * it has no alias; 0 where there is none.
	 */
	public int getOid(String name) {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");
		AbstractTypeInfoCache cache = typeInfoCacheFactory.getTypeInfoCache();
		// Only one alias step is taken; the resolved name is not looked up again.
		String baseName = cache.getTypeAliases().get(name);
		if (baseName != null) {
			name = baseName;
		}
		// Rows are scanned in order and the first match wins, so a name in two rows gives the
		// earlier oid.
		for (Object[] type : cache.getTypes()) {
			if (type[0].equals(name)) {
				return (Integer) type[1];
			}
		}
		return 0;
	}

	public String getTypeName(int oid) {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");
		Object[] type = getTypeRow(oid);
		return type == null ? null : (String) type[0];
	}

	public int getSQLType(int oid) {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");
		Object[] type = getTypeRow(oid);
		// An unknown oid reports Types.OTHER instead of failing.
		return type == null ? Types.OTHER : (Integer) type[2];
	}

	public String getJavaClass(int oid) {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");
		Object[] type = getTypeRow(oid);
		return type == null ? null : (String) type[3];
	}

	/**
	 * Gives the oid of the first row whose array oid this is, else the oid unchanged. The array
	 * oid -1 marks a type with no array form, so it maps to no row.
	 */
	public int convertArrayToBaseOid(int oid) {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");
		if (oid != -1) {
			for (Object[] type : typeInfoCacheFactory.getTypeInfoCache().getTypes()) {
				// The cast unboxes, so ints are compared; comparing two Integer objects would miss
				// values outside the small-integer cache.
				if ((Integer) type[4] == oid) {
					return (Integer) type[1];
				}
			}
		}
		return oid;
	}

	/**
	 * Linear scan on each call; the first row with the oid wins.
	 */
	private Object[] getTypeRow(int oid) {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");
		for (Object[] type : typeInfoCacheFactory.getTypeInfoCache().getTypes()) {
			if ((Integer) type[1] == oid) {
				return type;
			}
		}
		return null;
	}
}
