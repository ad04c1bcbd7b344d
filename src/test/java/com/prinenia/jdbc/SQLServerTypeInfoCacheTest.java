/*
 * Pins down the sizes that the sqlserver-level cache reports for declared and unspecified lengths,
 * long lengths, numeric typmods, both time groups, array oids and the connection's raw oid.
 */
package com.prinenia.jdbc;

import static com.prinenia.jdbc.TestConnection.UNKNOWN_LENGTH;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SQLServerTypeInfoCacheTest {

	private final TestConnection connection = new TestConnection("sqlserver");

	private final AbstractTypeInfoCache cache = TestConnection.cacheFor(connection);

	@Test
	public void typmodMinusOneAgainstDeclaredLength() {
		assertEquals(UNKNOWN_LENGTH, cache.getPrecision(1043, -1, connection));
		assertEquals(10, cache.getPrecision(1043, 14, connection));
		assertEquals(UNKNOWN_LENGTH, cache.getDisplaySize(5022, -1, connection));
		assertEquals(16, cache.getDisplaySize(5022, 12, connection));
	}

	@Test
	public void maxLengthsOver8004() {
		// Oids 5041 and 8018 share the same cut-off between typmod 8004 and 8005 for both
		// precision and display size.
		assertEquals(8000, cache.getPrecision(5041, 8004, connection));
		assertEquals(Integer.MAX_VALUE, cache.getPrecision(5041, 8005, connection));
		assertEquals(8000, cache.getDisplaySize(8018, 8004, connection));
		assertEquals(Integer.MAX_VALUE, cache.getDisplaySize(8018, 8005, connection));
	}

	@Test
	public void numericPrecisionScaleAndDisplayFromTypmod() {
		int numeric30 = (30 << 16) + 4;
		assertEquals(30, cache.getPrecision(1700, numeric30, connection));
		assertEquals(0, cache.getScale(1700, numeric30, connection));
		assertEquals(31, cache.getDisplaySize(1700, numeric30, connection));
		// Unspecified numeric has precision 0 yet a display size of 131089, as in the base rules.
		assertEquals(0, cache.getPrecision(1700, -1, connection));
		assertEquals(131089, cache.getDisplaySize(1700, -1, connection));
		assertEquals(12, cache.getDisplaySize(5067, (10 << 16) + 2 + 4, connection));
	}

	@Test
	public void fractionalSecondsInBothTimeGroups() {
		// Traced through the base rules: 22 plus 7 at -1, plus 0 at 0, plus 3 at 1, plus 4 for
		// typmod 3, and a further 6 for timestamptz.
		assertEquals(29, cache.getDisplaySize(1114, -1, connection));
		assertEquals(22, cache.getDisplaySize(1114, 0, connection));
		assertEquals(25, cache.getDisplaySize(1114, 1, connection));
		assertEquals(26, cache.getPrecision(1114, 3, connection));
		assertEquals(32, cache.getDisplaySize(1184, 3, connection));
		assertEquals(6, cache.getScale(1114, -1, connection));

		// The 7690 group is expected to have its own widths, and a scale of 7 at -1 rather than
		// the 6 of the first group.
		assertEquals(27, cache.getDisplaySize(7690, -1, connection));
		assertEquals(19, cache.getDisplaySize(7690, 0, connection));
		assertEquals(21, cache.getDisplaySize(7690, 1, connection));
		assertEquals(23, cache.getPrecision(7690, 3, connection));
		assertEquals(16, cache.getDisplaySize(7755, -1, connection));
		assertEquals(7, cache.getScale(7690, -1, connection));
	}

	@Test
	public void arrayOidSizedLikeItsElement() {
		// 5064 is an array oid and is expected to size like an integer element: precision 10,
		// display 11.
		assertEquals(10, cache.getPrecision(5064, -1, connection));
		assertEquals(11, cache.getDisplaySize(5064, -1, connection));
	}

	@Test
	public void oracleRawOid() {
		// The raw oid comes from TestConnection's DynamicOid and has no row; with typmod 14 the
		// display size is 10 while the precision is 0.
		assertEquals(0, cache.getPrecision(TestConnection.RAW_OID, 14, connection));
		assertEquals(10, cache.getDisplaySize(TestConnection.RAW_OID, 14, connection));
		assertEquals(UNKNOWN_LENGTH, cache.getDisplaySize(TestConnection.RAW_OID, -1, connection));
	}
}
