package app.markup.parse;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds the information gleaned from an HTML tag.
 * The tag name and the attribute names and values are converted to lowercase.
 */
public final class HtmlTag {
    private String name;
    private Hashtable attributes;
    public int type;
    public int charCount;
    public boolean open = true;

    /**
     * Gets the name/type of the tag. Name is always lower-case.
     *
     * @return the name of the tag.
     */
    public final String getName() {
        return this.name;
    }

    /**
     * Sets the name of the tag. Name is proxied through lower-case.
     *
     * @param value Name of the tag
     */
    public final void setName(String value) {
        String name = value;
        // A trailing slash from a self-closing tag is removed before lowercasing, so "BR/" is
        // stored as "br".
        if (name.endsWith("/")) {
            name = name.substring(0, name.length() - 1);
        }
        this.name = name.toLowerCase();
    }

    /**
     * Gets the attributes of this tag.
     *
     * @return the table of attributes
     */
    public final Hashtable getAttributes() {
        return this.attributes;
    }

    /**
     * Formats the attributes as key='value' pairs joined by single spaces, in Hashtable
     * enumeration order, which is unspecified. Returns an empty string when the tag has no
     * attributes.
     */
    private String buildAttributeString() {
        StringBuffer result = new StringBuffer();
        String value = null;
        if (this.attributes != null) {
            Enumeration keys = this.attributes.keys();
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                value = this.attributes.get(key).toString();
                result.append(key + "='" + value + "'" + (keys.hasMoreElements() ? " " : ""));
            }
        }
        return result.toString();
    }

    /**
     * Gets the value of an attribute.
     *
     * @param name the key of the attribute, such "class" or "id"
     * @return the string value of the attribute.
     */
    public final String getAttribute(String name) {
        // Throws NullPointerException when the tag has no attributes or lacks this key, because
        // the table is created lazily and get returns null.
        return this.attributes.get(name).toString();
    }

    /**
     * Type 4 marks a close tag and adds the slash after '<'.
     */
    public final String toString() {
        return new StringBuffer().append("<").append(this.type == 4 ? "/" : "").append(this.name).append(" ").append(
            this.buildAttributeString()).append(">").toString();
    }

    /**
     * Text with no '=' or starting with '=' is ignored. Only the first '=' splits, so the value
     * may itself contain '='. For example, HREF="A"/ is stored as href -> a. A repeated name
     * overwrites the earlier value.
     */
    public final void parseAttribute(String attribute) {
        if (attribute.indexOf('=') > 0) {
            if (this.attributes == null) {
                this.attributes = new Hashtable();
            }
            String name = attribute.substring(0, attribute.indexOf('=')).trim();
            String value = attribute.substring(attribute.indexOf('=') + 1).trim();
            // drop the slash of a self-closing tag and the surrounding quotes
            if (value.endsWith("/"))
                value = value.substring(0, value.length() - 1);

            // One quote is stripped from each end independently, so the two quotes need not match.
            if (value.startsWith("'") || value.startsWith("\""))
                value = value.substring(1);
            if (value.endsWith("'") || value.endsWith("\""))
                value = value.substring(0, value.length() - 1);
            this.attributes.put(name.toLowerCase(), value.toLowerCase());
        }
    }   
}
