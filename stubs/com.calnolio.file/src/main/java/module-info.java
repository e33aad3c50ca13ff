/** Stand-in for the platform module com.calnolio.file: nothing of it is called, so it holds no classes. */
module com.calnolio.file {
}
