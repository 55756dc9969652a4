/*
 * Stand-in for the vendor's libgnustl_shared (the C++ runtime its SDK was built with): the app
 * only loads it, so it is an empty library.
 */
