/** Stand-in for the platform module ln.application: nothing of it is called, so it holds no classes. */
module ln.application {
}
