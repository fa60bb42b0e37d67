package com.obrevo.solid.callback

/**
 * Real-time srs direct-connection listener handed to the game plugin; the host side calls nothing on it.
 */
interface WLCGSrsListener
