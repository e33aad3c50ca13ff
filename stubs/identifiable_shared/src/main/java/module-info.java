/** Stand-in for the platform module identifiable_shared: nothing of it is called, so it holds no classes. */
module identifiable_shared {
}
