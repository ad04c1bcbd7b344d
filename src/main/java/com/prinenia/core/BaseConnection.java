package com.prinenia.core;

/**
 * The connection as the type caches see it. The driver's connection implements it and hands it
 * in.
 */
public interface BaseConnection {

	/**
	 * Chooses the type cache; the tests expect case to be ignored and null to mean native.
	 */
	String getCompatibleLevel();

	DynamicOid getDynamicOid();
}
