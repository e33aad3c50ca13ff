/** Stand-in for the platform module ln.xml: XML elements and reading their entries. */
module ln.xml {
    requires transitive java.xml;
    exports ln.xml;
}
