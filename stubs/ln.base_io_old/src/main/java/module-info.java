/** Stand-in for the platform module ln.base_io_old: nothing of it is called, so it holds no classes. */
module ln.base_io_old {
}
