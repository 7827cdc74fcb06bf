/*
 * Base of element and text nodes; parent stays null until XmlElement.appendChild sets it, so a
 * root has none.
 */
package com.app.common;

/**
 * A node of the XmlDocument tree, with the element that holds it.
 */
abstract class XmlNode {
	XmlElement parent;

	public XmlElement getParent() {
		return parent;
	}
}
