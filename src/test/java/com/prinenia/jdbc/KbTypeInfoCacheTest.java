/*
 * Builds a native-level TypeInfoCache and checks against the base table that names, aliases and
 * array oids resolve, and that sizes follow the base cache's typmod rules.
 */
package com.prinenia.jdbc;

import static com.prinenia.jdbc.TestConnection.UNKNOWN_LENGTH;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The base cache's defaults, as the native level sees them. */
public class KbTypeInfoCacheTest {

	private final TestConnection connection = new TestConnection("native");

	private final TypeInfoCache typeInfoCache = new TypeInfoCache(connection, UNKNOWN_LENGTH);

	private final AbstractTypeInfoCache cache = typeInfoCache.getTypeInfoCacheFactory()
			.getTypeInfoCache();

	@Test
	public void nativeRowsAndAliases() {
		assertEquals(1082, typeInfoCache.getOid("date"));
		assertEquals(21, typeInfoCache.getOid("smallint"));
		assertEquals(1083, typeInfoCache.convertArrayToBaseOid(1183));
		// nvarchar has no row in the base table, so the lookup falls back to 0.
		assertEquals(0, typeInfoCache.getOid("nvarchar"));
	}

	@Test
	public void nativeTypesSizedAsTheirCounterparts() {
		assertEquals(5, cache.getPrecision(21, -1, connection));
		assertEquals(6, cache.getDisplaySize(21, -1, connection));
		assertEquals(10, cache.getColumnSize(1007, -1, connection));
		assertEquals(15, cache.getPrecision(701, -1, connection));
		assertEquals(22, cache.getDisplaySize(701, -1, connection));
		// 5063 has no row and no case in the base rules, so it gets UNKNOWN_LENGTH.
		assertEquals(UNKNOWN_LENGTH, cache.getPrecision(5063, -1, connection));
	}

	@Test
	public void lengthsNumericAndTimes() {
		assertEquals(UNKNOWN_LENGTH, cache.getPrecision(1043, -1, connection));
		// Typmod 14 minus 4 gives 10.
		assertEquals(10, cache.getDisplaySize(1042, 14, connection));
		assertEquals(31, cache.getDisplaySize(1700, (30 << 16) + 4, connection));
		// Precision 10 with scale 2 is the sign, ten digits and the point: 12.
		assertEquals(12, cache.getDisplaySize(1700, (10 << 16) + 2 + 4, connection));
		assertEquals(2, cache.getScale(1700, (10 << 16) + 2 + 4, connection));
		assertEquals(15, cache.getDisplaySize(1083, -1, connection));
		// The precision of time is its display size: 8 plus 3 for typmod 1.
		assertEquals(11, cache.getPrecision(1083, 1, connection));
		assertEquals(14, cache.getDisplaySize(1266, 0, connection));
		assertEquals(13, cache.getPrecision(1082, -1, connection));
		assertEquals(3, cache.getScale(1184, 3, connection));
	}
}
