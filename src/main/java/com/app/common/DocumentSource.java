/*
 * A one-method contract for code that hands out an XmlDocument it has produced.
 */
package com.app.common;

/**
 * Gives the document it has built.
 */
interface DocumentSource {
	XmlDocument getDocument();
}
