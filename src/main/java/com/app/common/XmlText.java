/*
 * A text node whose data grows in place: appendData adds length chars of the array, starting at
 * start, so separate character chunks build up one node.
 */
package com.app.common;

class XmlText extends XmlNode {
	final StringBuilder data;

	XmlText(String data) {
		this.data = new StringBuilder(data);
	}

	public void appendData(char[] chars, int start, int length) {
		data.append(chars, start, length);
	}
}
