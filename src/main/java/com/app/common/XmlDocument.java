/*
 * Holds the root element of a parsed XML tree and the name of its source, each set through its own
 * setter.
 */
package com.app.common;

class XmlDocument {
	XmlElement rootElement;
	String sourceName;

	public void setRootElement(XmlElement element) {
		this.rootElement = element;
	}

	public void setSourceName(String name) {
		this.sourceName = name;
	}
}
