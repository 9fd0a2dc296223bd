/*
 * The native library "hello-jni". Splashscreen, MainMenuActivity and PairedActivity load it in
 * their static initializers and declare no native method, so it exports nothing.
 */
