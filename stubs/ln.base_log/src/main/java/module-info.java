/** Stand-in for the platform module ln.base_log: logging. */
module ln.base_log {
    requires ln.base_data;
    exports ln.base_log;
}
