package com.obrevo.solid.callback

/**
 * Video listener handed to the game plugin through WLCGConfig.setWLCGVideoListener; the host side calls nothing on it.
 */
interface WLCGVideoListener
