package ln.base_encode;

import ln.base_data.Data;
import ln.base_data.other.Bool;
import ln.base_data.text.NameData;

/** Stand-in for the platform's XML encoding of data values, for the values that are stored here: Bool and NameData. */
public final class Encodings {

    private Encodings() {
    }

    public static String encodeToXML(Data data) {
        if (data instanceof Bool bool) {
            return "<bool>" + bool.isTrue() + "</bool>";
        }
        if (data instanceof NameData name) {
            return "<name>" + name.name().replace("&", "&amp;").replace("<", "&lt;") + "</name>";
        }
        throw new IllegalArgumentException("no XML encoding for " + data);
    }

    public static Data decodeFromXML(String xml) {
        if (xml.startsWith("<bool>") && xml.endsWith("</bool>")) {
            return Bool.valueOf(Boolean.parseBoolean(xml.substring(6, xml.length() - 7)));
        }
        if (xml.startsWith("<name>") && xml.endsWith("</name>")) {
            return new NameData(xml.substring(6, xml.length() - 7).replace("&lt;", "<").replace("&amp;", "&"));
        }
        throw new IllegalArgumentException("no data encoded in " + xml);
    }
}
