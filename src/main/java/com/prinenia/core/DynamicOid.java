package com.prinenia.core;

import com.prinenia.util.TraceLogger;

import java.util.logging.Level;

/**
 * The oids that the server assigns per database, which the connection learns when it connects.
 */
public class DynamicOid {

	public final int ORACLE_RAW;

	public DynamicOid(int oracleRaw) {
		TraceLogger.logLineInfo(Level.ALL, "lineInfo");
		// Final, so the oid stays fixed for the object's life.
		this.ORACLE_RAW = oracleRaw;
	}
}
