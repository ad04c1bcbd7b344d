/*
 * Holds one static table of type rows and one static alias map, which every subclass instance
 * shares, and sizes a column from its oid and typmod. Each sizing method first turns an array oid
 * into its element's oid through the owning TypeInfoCache, so the switches only ever see element
 * oids. Precision and display size fall back to that cache's unknownLength when the oid or the
 * length is not known, while scale falls back to 0. getPrecision hands the date and time oids to
 * getDisplaySize, and getColumnSize hands everything to getPrecision, so a change to a display
 * rule moves all three.
 */
package com.prinenia.jdbc;

import com.prinenia.core.BaseConnection;
import com.prinenia.util.TraceLogger;

import java.sql.Types;
import java.util.HashMap;
import java.util.logging.Level;

/**
 * The base of the type caches: the table, aliases and size, scale and precision rules of the
 * native types. A native type with a SQL Server counterpart is sized as that counterpart.
 */
public abstract class AbstractTypeInfoCache {

	/**
	 * The owning cache supplies the array-to-element mapping and unknownLength, so it must be set
	 * before any sizing call.
	 */
	protected TypeInfoCache typeInfoCache;

	public AbstractTypeInfoCache(TypeInfoCache typeInfoCache,
			BaseConnection baseConnection) {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");
		this.typeInfoCache = typeInfoCache;
	}

	/**
	 * Rows are name, oid, java.sql.Types code, Java class name, array oid, in that order.
	 */
	private static final Object[][] types = {
			// name, oid, sqltype, javaclass, array oid
			{ "int2", 21, Types.SMALLINT, "java.lang.Integer", 1005 },
			{ "int4", 23, Types.INTEGER, "java.lang.Integer", 1007 },
			{ "int8", 20, Types.BIGINT, "java.lang.Long", 1016 },
			{ "money", 790, Types.DOUBLE, "java.lang.Double", 791 },
			{ "numeric", 1700, Types.NUMERIC, "java.math.BigDecimal", 1231 },
			{ "float4", 700, Types.REAL, "java.lang.Float", 1021 },
			{ "float8", 701, Types.DOUBLE, "java.lang.Double", 1022 },
			{ "oid", 26, Types.BIGINT, "java.lang.Long", 1028 },
			{ "char", 18, Types.CHAR, "java.lang.String", 1002 },
			{ "bpchar", 1042, Types.CHAR, "java.lang.String", 1014 },
			{ "varchar", 1043, Types.VARCHAR, "java.lang.String", 1015 },
			{ "text", 25, Types.VARCHAR, "java.lang.String", 1009 },
			{ "name", 19, Types.VARCHAR, "java.lang.String", 1003 },
			{ "bytea", 17, Types.BINARY, "[B", 1001 },
			{ "bool", 16, Types.BIT, "java.lang.Boolean", 1000 },
			{ "bit", 1560, Types.BIT, "java.lang.Boolean", 1561 },
			{ "date", 1082, Types.DATE, "java.sql.Date", 1182 },
			{ "time", 1083, Types.TIME, "java.sql.Time", 1183 },
			{ "timetz", 1266, Types.TIME, "java.sql.Time", 1270 },
			{ "timestamp", 1114, Types.TIMESTAMP, "java.sql.Timestamp", 1115 },
			{ "timestamptz", 1184, Types.TIMESTAMP, "java.sql.Timestamp", 1185 },
			{ "json", 114, Types.OTHER, "com.prinenia.util.KBobject", 199 },
			{ "point", 600, Types.OTHER, "com.prinenia.geometric.KBpoint", 1017 },
	};

	/**
	 * Maps an alias to the name of a row in types; getOid swaps the name before scanning the rows,
	 * so "int" becomes int4 and then oid 23.
	 */
	private static final HashMap<String, String> typeAliasesMap = new HashMap<String, String>();
	static {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");
		typeAliasesMap.put("smallint", "int2");
		typeAliasesMap.put("integer", "int4");
		typeAliasesMap.put("int", "int4");
		typeAliasesMap.put("bigint", "int8");
		typeAliasesMap.put("float", "float8");
		typeAliasesMap.put("boolean", "bool");
		typeAliasesMap.put("decimal", "numeric");
	}

	/**
	 * Returns the static array itself, so a caller that writes into it changes the rows for every
	 * cache.
	 */
	public Object[][] getTypes() {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");
		return types;
	}

	/**
	 * Returns the static map itself, so a put here adds an alias for every cache.
	 */
	public HashMap<String, String> getTypeAliases() {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");
		return typeAliasesMap;
	}

	public int getPrecision(int oid, int typemod, BaseConnection baseConnection) {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");
		// Array oids are mapped to their element first, so an int4 array (1007) becomes 23 and
		// reports 10.
		oid = typeInfoCache.convertArrayToBaseOid(oid);
		switch (oid) {
		case 16:
		case 18:
			return 1;
		case 21:
			return 5;
		case 23:
		case 26:
			return 10;
		case 20:
			return 19;
		case 25:
			return 65535;
		case 27:
			return 18;
		case 700:
			return 7;
		case 701:
			return 15;
		case 790:
			return 19;
		case 1042:
		case 1043:
			// -1 means no declared length, so the owner's unknownLength is reported.
			if (typemod == -1) {
				return typeInfoCache.unknownLength;
			}
			// The typmod is 4 more than the length, so a varchar with typmod 14 reports 10.
			return typemod - 4;
		case 1082:
		case 1083:
		case 1114:
		case 1184:
		case 1186:
		case 1266:
			// Date and time precision is their display size, so time with typmod 1 reports 8 + 3 =
			// 11.
			return getDisplaySize(oid, typemod, baseConnection);
		case 1560:
			return typemod;
		case 1562:
			if (typemod == -1) {
				return typeInfoCache.unknownLength;
			}
			return typemod;
		case 1700:
			if (typemod == -1) {
				return 0;
			}
			// Precision is the upper 16 bits of typmod minus 4: (10 << 16) + 2 + 4 gives 10.
			return ((typemod - 4) & 0xFFFF0000) >> 16;
		default:
			return typeInfoCache.unknownLength;
		}
	}

	/**
	 * Gives the printed width of a column for the same oid and typmod pairs that getPrecision
	 * takes.
	 */
	public int getDisplaySize(int oid, int typemod, BaseConnection baseConnection) {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");
		oid = typeInfoCache.convertArrayToBaseOid(oid);
		switch (oid) {
		case 16:
		case 18:
			return 1;
		case 21:
			return 5 + 1;
		case 23:
			return 10 + 1;
		case 20:
			return 19 + 1;
		case 25:
			return 65535;
		case 26:
			return 10;
		case 27:
			return 18;
		case 700:
			return 13;
		case 701:
			return 22;
		case 790:
			return 21;
		case 1082:
			return 13;
		case 1083:
		case 1114:
		case 1184:
		case 1266:
			// Fractional-second digits: -1 (unspecified) allows 6 digits plus the point, 0 allows
			// none, 1 allows 3, and n allows n digits plus the point.
			int secondSize;
			switch (typemod) {
			case -1:
				secondSize = 7;
				break;
			case 0:
				secondSize = 0;
				break;
			case 1:
				secondSize = 3;
				break;
			default:
				// Any other n, for example 3, gives 4: n digits and the point.
				secondSize = typemod + 1;
			}
			// Worked: time at -1 is 8 + 7 = 15, timetz at 0 is 8 + 0 + 6 = 14, timestamp at -1 is
			// 22 + 7 = 29, and timestamptz at 3 is 22 + 4 + 6 = 32.
			if (oid == 1083) {
				return 8 + secondSize;
			} else if (oid == 1266) {
				return 8 + secondSize + 6;
			} else if (oid == 1184) {
				return 22 + secondSize + 6;
			}
			return 22 + secondSize;
		case 1042:
		case 1043:
			if (typemod == -1) {
				return typeInfoCache.unknownLength;
			}
			return typemod - 4;
		case 1186:
			return 49;
		case 1560:
			return typemod;
		case 1562:
			if (typemod == -1) {
				return typeInfoCache.unknownLength;
			}
			return typemod;
		case 1700:
			if (typemod == -1) {
				return 131089;
			}
			// numeric(10,2), with typmod (10 << 16) + 2 + 4, splits into precision 10 and scale 2.
			int precisionDecimal = ((typemod - 4) >> 16) & 0xFFFF;
			int scaleDecimal = (typemod - 4) & 0xFFFF;
			// Room for the sign, and for the decimal point where there is a scale.
			if (scaleDecimal == 0) {
				// So numeric(30,0) shows 31 and numeric(10,2) shows 1 + 10 + 1 = 12.
				return 1 + precisionDecimal;
			}
			return 1 + precisionDecimal + 1;
		default:
			return typeInfoCache.unknownLength;
		}
	}

	/**
	 * Gives the digits after the point; types without a fractional part fall to 0.
	 */
	public int getScale(int oid, int typemod, BaseConnection baseConnection) {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");
		oid = typeInfoCache.convertArrayToBaseOid(oid);
		switch (oid) {
		case 790:
			return 4;
		case 1083:
		case 1114:
		case 1184:
		case 1266:
			// At -1 (unspecified) this reports 6 digits, the same count getDisplaySize allows;
			// otherwise the typmod is the digit count.
			if (typemod == -1) {
				return 6;
			}
			return typemod;
		case 1186:
			if (typemod == -1) {
				return 6;
			}
			// Here the typmod is masked to its lower 16 bits without first subtracting 4, unlike
			// numeric.
			return typemod & 0xFFFF;
		case 1700:
			if (typemod == -1) {
				return 0;
			}
			// Scale is the lower 16 bits of typmod minus 4, so numeric(10,2) gives 2.
			return (typemod - 4) & 0xFFFF;
		default:
			return 0;
		}
	}

	/**
	 * Column size is the precision, so it shares every rule and fallback of getPrecision,
	 * including the array mapping.
	 */
	public int getColumnSize(int oid, int typemod, BaseConnection baseConnection) {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");
		return getPrecision(oid, typemod, baseConnection);
	}
}
