/** Stand-in for the platform module ln.base_data: data values, their display and their XML encoding. */
module ln.base_data {
    exports ln.base_data;
    exports ln.base_data.i18n;
    exports ln.base_data.locale;
    exports ln.base_data.other;
    exports ln.base_data.text;
    exports ln.base_data.time.interval;
    exports ln.base_data.time.point;
    exports ln.base_encode;
    exports ln.base_locale;
}
