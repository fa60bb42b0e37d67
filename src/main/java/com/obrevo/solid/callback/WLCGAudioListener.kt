package com.obrevo.solid.callback

/**
 * Audio listener handed to the game plugin through WLCGConfig.setWLCGAudioListener; the host side calls nothing on it.
 */
interface WLCGAudioListener
