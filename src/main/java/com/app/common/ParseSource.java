/*
 * Wraps a name that toString returns, so a source prints as its name. DEFAULT_SETTINGS is one
 * shared, empty ParseSettings.
 */
package com.app.common;

/**
 * Names where parsed text comes from.
 */
class ParseSource {
	static final ParseSettings DEFAULT_SETTINGS = new ParseSettings();

	final String name;

	ParseSource(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
