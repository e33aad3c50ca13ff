/** Stand-in for the platform module com.calnolio.program: nothing of it is called, so it holds no classes. */
module com.calnolio.program {
}
