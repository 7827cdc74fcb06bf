/*
 * An element node with a name and an ordered child list. appendChild sets the child's parent link
 * to this element before adding it, so links and list stay in step.
 */
package com.app.common;

import java.util.ArrayList;
import java.util.List;

class XmlElement extends XmlNode {
	final String name;
	final List<XmlNode> children = new ArrayList<XmlNode>();

	XmlElement(String name) {
		this.name = name;
	}

	public void appendChild(XmlNode child) {
		child.parent = this;
		children.add(child);
	}

	/**
	 * Gives null for an element with no children instead of throwing.
	 */
	public XmlNode getLastChild() {
		return children.isEmpty() ? null : children.get(children.size() - 1);
	}
}
