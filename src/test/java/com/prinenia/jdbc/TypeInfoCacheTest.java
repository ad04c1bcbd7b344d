/*
 * Checks the TypeInfoCache lookups over the sqlserver-level cache: how the factory picks a cache
 * by level and swaps it, alias and first-row lookups, the fallbacks for unknown names and oids,
 * and numeric sizing.
 */
package com.prinenia.jdbc;

import static com.prinenia.jdbc.TestConnection.UNKNOWN_LENGTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Types;

import org.junit.Test;

public class TypeInfoCacheTest {

	// numeric(10,2): precision 10 in the upper 16 bits, scale 2 in the lower, plus the 4-byte header
	private static final int NUMERIC_10_2 = (10 << 16) + 2 + 4;

	private final TestConnection connection = new TestConnection("sqlserver");

	private final TypeInfoCache typeInfoCache = new TypeInfoCache(connection, UNKNOWN_LENGTH);

	private final AbstractTypeInfoCache cache = typeInfoCache.getTypeInfoCacheFactory()
			.getTypeInfoCache();

	@Test
	public void factoryPicksCacheByCompatibleLevelAndUpdateSwapsIt() {
		// Level names are expected to match regardless of case, and a level that is neither mysql
		// nor sqlserver, or null, gives KbTypeInfoCache.
		assertEquals(MysqlTypeInfoCache.class,
				TestConnection.cacheFor(new TestConnection("MySQL")).getClass());
		assertEquals(SQLServerTypeInfoCache.class,
				TestConnection.cacheFor(new TestConnection("SQLServer")).getClass());
		assertEquals(KbTypeInfoCache.class,
				TestConnection.cacheFor(new TestConnection("oracle")).getClass());
		TestConnection nullLevel = new TestConnection(null);
		TypeInfoCache swapped = new TypeInfoCache(nullLevel, UNKNOWN_LENGTH);
		assertEquals(KbTypeInfoCache.class,
				swapped.getTypeInfoCacheFactory().getTypeInfoCache().getClass());
		assertEquals(1560, swapped.getOid("bit"));

		// After the swap the same TypeInfoCache resolves "bit" to a different oid, because each
		// lookup asks the factory for its current cache instead of holding one.
		nullLevel.compatibleLevel = "sqlserver";
		swapped.getTypeInfoCacheFactory().updateCompatibleLevel(nullLevel, swapped);
		assertEquals(SQLServerTypeInfoCache.class,
				swapped.getTypeInfoCacheFactory().getTypeInfoCache().getClass());
		assertEquals(7915, swapped.getOid("bit"));
	}

	@Test
	public void lookupsUseAliasesAndFirstMatchingRow() {
		assertEquals(23, typeInfoCache.getOid("int"));
		// getOid applies the cache's alias map before it scans the rows; the test expects
		// "decimal" to give 1700, while oid 5067 still reports the name "decimal".
		assertEquals(1700, typeInfoCache.getOid("decimal"));
		assertEquals(5041, typeInfoCache.getOid("nvarchar"));
		assertEquals("decimal", typeInfoCache.getTypeName(5067));
		assertEquals(Types.DECIMAL, typeInfoCache.getSQLType(5067));
		assertEquals("com.prinenia.geometric.KBpoint", typeInfoCache.getJavaClass(600));
		assertEquals(5063, typeInfoCache.convertArrayToBaseOid(5064));
		assertEquals(25, typeInfoCache.convertArrayToBaseOid(1009));
	}

	@Test
	public void unknownNamesAndOidsFallBack() {
		assertEquals(0, typeInfoCache.getOid("nosuchtype"));
		assertNull(typeInfoCache.getTypeName(4242));
		assertEquals(Types.OTHER, typeInfoCache.getSQLType(4242));
		assertNull(typeInfoCache.getJavaClass(4242));
		// An oid that is no row's array oid comes back unchanged, and -1 is returned without any
		// scan.
		assertEquals(4242, typeInfoCache.convertArrayToBaseOid(4242));
		assertEquals(-1, typeInfoCache.convertArrayToBaseOid(-1));
		// Oid 0 hits the default branches: UNKNOWN_LENGTH for the sizes and 0 for the scale.
		assertEquals(UNKNOWN_LENGTH, cache.getPrecision(0, -1, connection));
		assertEquals(UNKNOWN_LENGTH, cache.getDisplaySize(0, -1, connection));
		assertEquals(0, cache.getScale(0, -1, connection));
	}

	@Test
	public void precisionAndColumnSize() {
		// (10 << 16) + 2 + 4 - 4, masked to its upper half and shifted down, gives 10, and the
		// column size is the same value.
		assertEquals(10, cache.getPrecision(1700, NUMERIC_10_2, connection));
		assertEquals(10, cache.getColumnSize(1700, NUMERIC_10_2, connection));
	}

	@Test
	public void displaySize() {
		assertEquals(12, cache.getDisplaySize(1700, NUMERIC_10_2, connection));
	}

	@Test
	public void scale() {
		assertEquals(2, cache.getScale(1700, NUMERIC_10_2, connection));
	}
}
