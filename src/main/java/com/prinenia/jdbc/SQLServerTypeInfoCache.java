/*
 * Supplies column metadata for this class's type catalog. A static table pairs each type name with
 * an oid, a java.sql.Types code, a Java class name and an array oid, and a static alias map folds
 * alternate spellings onto table names. getPrecision, getDisplaySize and getScale first pass the
 * oid through typeInfoCache.convertArrayToBaseOid. They then switch on the result, decoding the
 * typmod where the type carries one. getColumnSize simply returns getPrecision, and getPrecision
 * hands the date and time oids to getDisplaySize, so a change to a display size can also move
 * those two values.
 */
package com.prinenia.jdbc;

import com.prinenia.core.BaseConnection;
import com.prinenia.util.TraceLogger;

import java.sql.Types;
import java.util.HashMap;
import java.util.logging.Level;

public class SQLServerTypeInfoCache extends AbstractTypeInfoCache {
	public SQLServerTypeInfoCache(TypeInfoCache typeInfoCache,
			BaseConnection baseConnection) {
		super(typeInfoCache, baseConnection);
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");
	}

	/**
	 * Rows are {name, oid, java.sql.Types code, Java class name, array oid}, and "[B" is the JVM
	 * class name of byte[]. Names are not unique: "numeric" appears at 1700 and 5067, and oid 5067
	 * is shared by "decimal" and "numeric". Some rows give -1 as the array oid.
	 */
	private static final Object[][] types = {
			// name, oid, sqltype, javaclass, array oid
			{ "int2", 21, Types.SMALLINT, "java.lang.Integer",
					1005 },
			{ "int4", 23, Types.INTEGER, "java.lang.Integer",
					1007 },
			{ "int8", 20, Types.BIGINT, "java.lang.Long", 1016 },
			{ "money", 790, Types.DOUBLE, "java.lang.Double",
					791 },
			{ "numeric", 1700, Types.NUMERIC, "java.math.BigDecimal",
					1231 },
			{ "float4", 700, Types.REAL, "java.lang.Float",
					1021 },
			{ "float8", 701, Types.DOUBLE, "java.lang.Double",
					1022 },
			{ "oid", 26, Types.BIGINT, "java.lang.Long", 1028 },
			{ "char", 18, Types.CHAR, "java.lang.String", 1002 },
			{ "bpchar", 1042, Types.CHAR, "java.lang.String",
					1014 },
			{ "varchar", 1043, Types.VARCHAR, "java.lang.String",
					1015 },
			{ "text", 25, Types.VARCHAR, "java.lang.String",
					1009 },
			{ "name", 19, Types.VARCHAR, "java.lang.String",
					1003 },
			{ "bytea", 17, Types.BINARY, "[B", 1001 },
			{ "bool", 16, Types.BIT, "java.lang.Boolean", 1000 },
			{ "bit", 7915, Types.BIT, "java.lang.Boolean", 7916 },
			{ "date", 7754, Types.DATE, "java.sql.Date", 7764 },
			{ "time", 7755, Types.TIME, "java.sql.Time", 7765 },
			{ "timetz", 1266, Types.TIME, "java.sql.Time",
					1270 },
			{ "timestamp", 1114, Types.TIMESTAMP,
					"java.sql.Timestamp", 1115 },
			{ "timestamptz", 1184, Types.TIMESTAMP,
					"java.sql.Timestamp", 1185 },
			{ "json", 114, Types.OTHER, "com.prinenia.util.KBobject",
					199 },
			{ "point", 600, Types.OTHER,
					"com.prinenia.geometric.KBpoint", 1017 },
			{ "tinyint", 5026, Types.TINYINT, "java.lang.Short",
					5027 },
			{ "smallint", 5061, Types.SMALLINT, "java.lang.Short",
					5062 },
			{ "int", 5063, Types.INTEGER, "java.lang.Integer", 5064 },
			{ "bigint", 5065, Types.BIGINT, "java.lang.Long",
					5066 },
			{ "decimal", 5067, Types.DECIMAL, "java.math.BigDecimal",
					5068 },
			{ "numeric", 5067, Types.NUMERIC, "java.math.BigDecimal",
					5068 },
			{ "float", 6071, Types.DOUBLE, "java.lang.Double",
					6072 },
			{ "real", 6069, Types.REAL, "java.lang.Float", 6070 },
			{ "datetime", 7881, Types.TIMESTAMP, "java.sql.Timestamp",
					7891 },
			{ "datetime2", 7690, Types.TIMESTAMP, "java.sql.Timestamp",
					7680 },
			{ "smalldatetime", 5045, Types.TIMESTAMP,
					"java.sql.Timestamp", 5046 },
			{ "nchar", 5039, Types.NCHAR, "java.lang.String",
					5040 },
			{ "nvarchar", 5041, Types.NVARCHAR, "java.lang.String",
					5042 },
			{ "binary", 5022, Types.BINARY, "[B", 5023 },
			{ "varbinary", 5024, Types.VARBINARY, "[B",
					5025 },
			{ "char", 8016, Types.CHAR, "java.lang.String",
					8017 },
			{ "varchar", 8018, Types.VARCHAR, "java.lang.String",
					8019 },
			{ "money", 5069, Types.DECIMAL, "java.math.BigDecimal",
					5070 },
			{ "text", 6075, Types.LONGVARCHAR, "java.lang.String", 1009 },
			{ "ntext", 6077, Types.LONGNVARCHAR, "java.lang.String", -1 },
			{ "image", 6073, Types.LONGVARBINARY, "[B", -1 },
			{ "timestamp", 5043, Types.BINARY, "[B",
					-1 },
			{ "xml", 7654, Types.LONGNVARCHAR, "java.lang.String", 12082 },
	};

	/**
	 * Filled once when the class loads and shared by every instance; keys are alternate names and
	 * values are table names, e.g. both "integer" and "int" resolve to "int4", although "int" is
	 * also a table name of its own.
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
	 * Hands out the shared static array itself, so every caller sees the same rows.
	 */
	@Override
	public Object[][] getTypes() {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");
		return types;
	}

	/**
	 * Returns the shared static map, not a per-instance copy.
	 */
	@Override
	public HashMap<String, String> getTypeAliases() {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");
		return SQLServerTypeInfoCache.typeAliasesMap;
	}

	@Override
	public int getPrecision(int oid, int typemod, BaseConnection baseConnection) {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");
		// From here on the switch sees whatever convertArrayToBaseOid returns, not the caller's
		// oid.
		oid = typeInfoCache.convertArrayToBaseOid(oid);
		// ORACLE_RAW is read from the connection at run time, so it cannot be a case label and
		// must be tested before the switch; it reports precision 0.
		if (oid == baseConnection.getDynamicOid().ORACLE_RAW) {
			return 0;
		}
		switch (oid) {
		case 16:
		case 18:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 1;
		case 25:
		case 6077:
			return 65535;
		case 26:
		case 5063:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 10;
		case 27:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 18;
		case 700:
		case 6069:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 7;
		case 790:
		case 5069:
			return 19;
		case 1042:
		case 1043:
		case 5022:
		case 5039:
		case 8016:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			// A typmod of -1 means no declared length, so the shared unknownLength is reported
			// instead of a negative size.
			if (typemod == -1) {
				return typeInfoCache.unknownLength;
			}
			// The typmod carries 4 extra, e.g. a declared length of 50 arrives as 54 and yields
			// 50.
			return typemod - 4;
		case 7915:
			return 1;
		case 1082:
		case 1083:
		case 1114:
		case 1184:
		case 1186:
		case 1266:
		case 5045:
		case 7690:
		case 7754:
		case 7755:
		case 7881:
		case 8020:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			// Date and time precision is defined as their display width, so these oids reuse
			// getDisplaySize.
			return getDisplaySize(oid, typemod, baseConnection);
		case 1560:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return typemod;
		case 1562:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			if (typemod == -1) {
				return typeInfoCache.unknownLength;
			}
			return typemod;
		case 1700:
		case 5067:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			// Worked case: precision 10, scale 2 arrives as typmod 655366; minus 4 gives 655362,
			// whose upper half is 10. With no typmod the precision is 0.
			if (typemod == -1) {
				return 0;
			}
			// precision sits in the upper 16 bits of the typmod
			return ((typemod - 4) & 0xFFFF0000) >> 16;
		case 5024:
		case 5041:
		case 8018:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			if (typemod == -1)
				return typeInfoCache.unknownLength;
			else if (typemod > 8000 + 4) {
				return Integer.MAX_VALUE;
			}
			return typemod - 4;
		case 5026:
		case 7014:
		case 8100:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 3;
		case 5061:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 5;
		case 5065:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 19;
		case 6123:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 23;
		case 6071:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 15;
		case 6073:
			return Integer.MAX_VALUE;
		case 7654:
			return Integer.MAX_VALUE / 2;
		case 7000:
		case 7002:
			// These oids keep precision in bits 8 to 15 and scale in the low byte (see getScale),
			// e.g. typmod 0x0A02 gives precision 10 and scale 2.
			return (typemod >> 8) & 0xFF;
		default:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return typeInfoCache.unknownLength;
		}
	}

	@Override
	public int getDisplaySize(int oid, int typemod, BaseConnection baseConnection) {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");

		oid = typeInfoCache.convertArrayToBaseOid(oid);
		// Same run-time check as in getPrecision, but here the typmod length is reported, minus 4.
		if (oid == baseConnection.getDynamicOid().ORACLE_RAW) {
			if (typemod == -1) {
				return typeInfoCache.unknownLength;
			}
			return typemod - 4;
		}
		switch (oid) {
		case 16:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			// Evaluates to 1.
			return "f".length();
		case 17:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return typeInfoCache.unknownLength;
		case 18:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 1;
		case 25:
		case 6077:
			return 65535;
		case 26:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 10;
		case 27:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 18;
		case 1083:
		case 1114:
		case 1184:
		case 1266:
		case 8020:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			int secondSize;
			// secondSize is the width of the fractional-seconds part: 7 when no typmod is given,
			// none for 0, 3 for 1, and otherwise the digits plus the decimal point.
			switch (typemod) {
			case -1:
				TraceLogger.logLineInfo(Level.ALL, "lineInfo");
				secondSize = 7;
				break;
			case 0:
				TraceLogger.logLineInfo(Level.ALL, "lineInfo");
				secondSize = 0;
				break;
			case 1:
				TraceLogger.logLineInfo(Level.ALL, "lineInfo");
				secondSize = 3;
				break;
			default:
				TraceLogger.logLineInfo(Level.ALL, "lineInfo");
				secondSize = typemod + 1;
				break;
			}
			// Worked case: oid 1114 with typmod 3 gives secondSize 4 and a width of 26, while oid
			// 1184 with the same typmod adds 6 for 32.
			switch (oid) {

			case 1083:
				TraceLogger.logLineInfo(Level.ALL, "lineInfo");
				return 8 + secondSize;
			case 1266:
				TraceLogger.logLineInfo(Level.ALL, "lineInfo");
				return 8 + secondSize + 6;

			case 1184:

				TraceLogger.logLineInfo(Level.ALL, "lineInfo");
				return 22 + secondSize + 6;

			case 8020:
			case 1114:
				TraceLogger.logLineInfo(Level.ALL, "lineInfo");
				return 22 + secondSize;
			default:
				return 22 + secondSize;
			}

		case 1082:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 13;
		case 7754:

			return 10;
		case 1043:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			if (typemod == -1) {
				return typeInfoCache.unknownLength;
			}
			return typemod - 4;

		case 7014:
		case 8100:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 3 + 1;
		case 5061:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 5 + 1;
		case 5063:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");

			return 10 + 1;

		case 6069:

			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 13;
		case 6071:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 22;
		case 790:
		case 5069:
			return 21;
		case 5065:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 19 + 1;

		case 1560:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return typemod;
		case 8016:
		case 5039:

		case 1042:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			if (typemod == -1) {
				return typeInfoCache.unknownLength;
			}
			return typemod - 4;

		case 7915:
			return 1;
		case 1700:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			if (typemod == -1) {
				// The undeclared case returns a fixed width rather than unknownLength.
				return 131089;
			}
			int precisionDecimal = ((typemod - 4) >> 16) & 0xFFFF;
			int scaleDecimal = (typemod - 4) & 0xFFFF;
			// With no scale there is no decimal point, so numeric(10,0) displays in 11.
			if (scaleDecimal == 0) {
				return 1 + precisionDecimal;
			}
			// This leaves room for the sign and the decimal point, so numeric(10,2) displays in 12
			// characters.
			return 1 + precisionDecimal + 1;
		case 5067:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			if (typemod == -1) {
				return 131089;
			}
			// Unlike oid 1700, room for the point is always added, so typmod 655366 (precision 10,
			// scale 2) gives 12.
			int precisionSqlServer = ((typemod - 4) >> 16) & 0xFFFF;
			return 1 + precisionSqlServer + 1;

		case 5041:

			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			if (typemod == -1)

				return typeInfoCache.unknownLength;

			else if (typemod > 8000 + 4) {
				return Integer.MAX_VALUE;
			}
			return typemod - 4;
		case 7000:

			return 11;

		case 7002:

			return 5;
		case 7015:
		case 7016:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 8;
		case 6123:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 23;
		case 6073:
			return Integer.MAX_VALUE;
		case 7654:
			return Integer.MAX_VALUE / 2;
		case 5024:
		case 5022:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			if (typemod == -1) {
				return typeInfoCache.unknownLength;
			} else if (typemod == Integer.MAX_VALUE) {
				return typemod;
			}
			// Two characters per byte, e.g. typmod 14 gives 10 bytes and a width of 20.
			return (typemod - 4) * 2;
		case 5026:
			return 3;
		case 8018:

			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			if (typemod == -1) {
				return typeInfoCache.unknownLength;
			} else if (typemod > 8000 + 4) {
				return Integer.MAX_VALUE;
			}
			return typemod - 4;
		case 5045:

		case 7690:

		case 7881:

		case 7755:

			TraceLogger.logLineInfo(Level.ALL, "lineInfo");

			int secondSizeSqlServer;
			// Here no typmod means 8 characters for the fraction, and there is no special case for
			// 1, unlike the block above.
			switch (typemod) {
			case -1:
				TraceLogger.logLineInfo(Level.ALL, "lineInfo");

				secondSizeSqlServer = 8;

				break;
			case 0:
				TraceLogger.logLineInfo(Level.ALL, "lineInfo");
				secondSizeSqlServer = 0;

				break;
			default:

				TraceLogger.logLineInfo(Level.ALL, "lineInfo");
				secondSizeSqlServer = typemod + 1;
			}

			// Oids 5045 and 7881 have fixed widths of 16 and 23 that ignore the typmod. Oid 7690
			// with typmod 7 gives 10 + 1 + 8 + 8 = 27, and oid 7755 with typmod 7 gives 16.
			switch (oid) {
			case 5045:

				return 10 + 1 + 5;

			case 7881:
				return 10 + 1 + 12;

			case 7690:

				TraceLogger.logLineInfo(Level.ALL, "lineInfo");
				return 10 + 1 + 8 + secondSizeSqlServer;
			case 7755:

				TraceLogger.logLineInfo(Level.ALL, "lineInfo");
				return 8 + secondSizeSqlServer;
			default:
				return 22 + secondSizeSqlServer;
			}

		case 1562:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			if (typemod == -1) {
				return typeInfoCache.unknownLength;
			}
			return typemod;

		case 1186:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 49;

		default:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return typeInfoCache.unknownLength;
		}
	}

	@Override
	public int getScale(int oid, int typemod, BaseConnection baseConnection) {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");

		oid = typeInfoCache.convertArrayToBaseOid(oid);
		switch (oid) {
		case 790:
		case 5069:
			return 4;
		case 5045:
			return 0;
		case 1114:
		case 1083:
		case 1266:
		case 1184:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");

			// Without a typmod these oids assume 6 fractional digits; otherwise the typmod is the
			// digit count itself.
			if (typemod == -1) {
				return 6;
			}

			return typemod;
		case 1186:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");

			if (typemod == -1) {
				return 6;
			}

			// Only the low 16 bits hold the scale for this oid.
			return typemod & 0xFFFF;
		case 1700:
		case 5067:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");

			if (typemod == -1) {
				return 0;
			}

			// Mirrors the precision decoding: typmod 655366 minus 4 leaves 2 in the low half.
			return (typemod - 4) & 0xFFFF;
		case 6069:

			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 0;
		case 6071:

			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 0;
		case 7000:
		case 7002:
			return typemod & 0xFF;
		case 7690:
		case 7755:

			TraceLogger.logLineInfo(Level.ALL, "lineInfo");

			// No typmod means 7 fractional digits for these oids.
			if (typemod == -1) {
				return 7;
			}

			return typemod;

		case 7881:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			return 3;
		default:
			TraceLogger.logLineInfo(Level.ALL, "lineInfo");
			// Any oid not listed, including the integer and string types, reports scale 0.
			return 0;
		}

	}

	@Override
	public int getColumnSize(int oid, int typemod, BaseConnection baseConnection) {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");

		// Column size and precision are the same figure here, so both follow the rules in
		// getPrecision.
		return getPrecision(oid, typemod, baseConnection);
	}
}
