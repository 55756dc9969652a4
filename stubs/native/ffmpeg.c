/*
 * Stand-in for the vendor's libffmpeg (the codecs behind its media SDK): the app only loads it,
 * so it is an empty library; the Host Box stand-in sends frames already decoded.
 */
