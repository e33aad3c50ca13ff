package ln.xml;

import org.w3c.dom.Element;

/** Stand-in for the platform's XML element: a DOM element. */
public class LNElement {

    private final Element element;

    public LNElement(Element element) {
        this.element = element;
    }

    public Element getElement() {
        return element;
    }
}
