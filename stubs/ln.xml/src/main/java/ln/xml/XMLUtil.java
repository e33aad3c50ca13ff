package ln.xml;

import org.w3c.dom.NodeList;

/** Stand-in for the platform's XML helpers: an entry is the text of the first element of that name within the element. */
public final class XMLUtil {

    private XMLUtil() {
    }

    public static String getString(LNElement element, String name) {
        NodeList entries = element.getElement().getElementsByTagName(name);
        return (entries.getLength() == 0) ? null : entries.item(0).getTextContent();
    }

    public static int getInteger(LNElement element, String name) {
        return Integer.parseInt(getString(element, name));
    }
}
