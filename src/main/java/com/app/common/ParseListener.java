/*
 * A streaming parser calls these in document order. characters passes length chars of the array
 * starting at index start, not the whole array.
 */
package com.app.common;

/**
 * Receives a parse as it goes: the source, the document's start and end, elements and text.
 */
interface ParseListener {
	void setParseSource(ParseSource source);

	void startDocument();

	void endDocument();

	void startElement(XmlElement element);

	void endElement(XmlElement element);

	void characters(char[] chars, int start, int length);
}
