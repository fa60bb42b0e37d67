package com.obrevo.solid.entity

/**
 * Content of a virtual (controller) configuration, as returned for a configuration request. The
 * host side reads none of it.
 */
open class UserVirtualConfigContentEntity
