/** Stand-in for the platform module ln.base_util: equality and iterator helpers. */
module ln.base_util {
    exports ln.base_util;
}
