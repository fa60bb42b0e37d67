package com.obrevo.solid.callback

/**
 * The host's file ability handed to the game plugin; the host side calls nothing on it.
 */
interface WLCGFileAbility
