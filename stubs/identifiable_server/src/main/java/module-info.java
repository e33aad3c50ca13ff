/** Stand-in for the platform module identifiable_server: nothing of it is called, so it holds no classes. */
module identifiable_server {
}
