package com.prinenia.jdbc;

import com.prinenia.core.BaseConnection;
import com.prinenia.core.DynamicOid;

/** The connection as the driver hands it in, with a raw oid that no table row has. */
class TestConnection implements BaseConnection {

	/**
	 * The size reported for undeclared lengths; the assertions compare against it.
	 */
	static final int UNKNOWN_LENGTH = 4096;

	static final int RAW_OID = 16384;

	/**
	 * Not final, so a test can change the level and then call updateCompatibleLevel.
	 */
	String compatibleLevel;

	TestConnection(String compatibleLevel) {
		this.compatibleLevel = compatibleLevel;
	}

	public String getCompatibleLevel() {
		return compatibleLevel;
	}

	public DynamicOid getDynamicOid() {
		// Each call makes a new DynamicOid, always with the same RAW_OID.
		return new DynamicOid(RAW_OID);
	}

	static AbstractTypeInfoCache cacheFor(TestConnection connection) {
		return new TypeInfoCache(connection, UNKNOWN_LENGTH).getTypeInfoCacheFactory()
				.getTypeInfoCache();
	}
}
