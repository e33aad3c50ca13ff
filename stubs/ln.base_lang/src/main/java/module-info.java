/** Stand-in for the platform module ln.base_lang: service lookup. */
module ln.base_lang {
    exports ln.base_lang;
}
