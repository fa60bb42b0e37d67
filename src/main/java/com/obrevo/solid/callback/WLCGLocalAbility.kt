package com.obrevo.solid.callback

/**
 * A local ability of the host handed to the game plugin; the host side calls nothing on it.
 */
interface WLCGLocalAbility
