/*
 * Builds an XmlDocument tree from parse callbacks. startElement attaches each element to the one
 * currently open, or makes it the root when none is open; endElement steps back to the parent;
 * character data goes into text nodes under the open element. Callbacks must arrive properly
 * nested, beginning with the root element.
 */
package com.app.common;

class DocBuilder implements DocumentSource, ParseListener {
    private final XmlDocument document;
    private final ParseSettings settings;
    private XmlElement currentNode;
    private ParseSource parseSource;

    public DocBuilder() {
        this(null);
    }

    public DocBuilder(ParseSettings settings) {
        super();
        this.currentNode = null;
        this.document = new XmlDocument();
        this.parseSource = null;
        // A null settings argument falls back to ParseSource.DEFAULT_SETTINGS.
        this.settings = (settings != null ? settings : ParseSource.DEFAULT_SETTINGS);
    }

    public XmlDocument getDocument() {
        return this.document;
    }

    @Override
    public void startElement(XmlElement element) {
        if (this.currentNode == null) {
            this.document.setRootElement(element);
        } else {
            this.currentNode.appendChild(element);
        }
        this.currentNode = element;
    }

    @Override
    public void endElement(XmlElement element) {
        // Moves to the open element's parent and ignores the argument, so calls must nest for this
        // to land on the matching level.
        this.currentNode = this.currentNode.getParent();
    }

    // 相邻的字符数据合并到同一个文本节点中
    @Override
    public void characters(char[] chars, int start, int length) {
        // Needs an open element, since currentNode is dereferenced. Two calls with "ab" then "cd"
        // leave one text node "abcd".
        if (this.currentNode.getLastChild() instanceof XmlText) {
            (((XmlText) (this.currentNode.getLastChild()))).appendData(chars, start, length);
        } else {
            this.currentNode.appendChild(new XmlText(new String(chars, start, length)));
        }
    }

    @Override
    public void setParseSource(ParseSource source) {
        this.parseSource = source;
        // The document's source name is the source's toString value.
        this.document.setSourceName(source.toString());
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void endDocument() {
    }

    @Override
    public String toString() {
        String s;
        // With no source set yet, toString returns null.
        if (this.parseSource != null) {
            s = "BuildDoc: " + this.parseSource.toString();
        } else {
            s = null;
        }
        return s;
    }
}
