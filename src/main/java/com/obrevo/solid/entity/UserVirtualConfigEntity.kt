/*
 * Open mutable record of nine properties, each defaulting to 0, false or an empty string, so none
 * are null before they are set.
 */
package com.obrevo.solid.entity

open class UserVirtualConfigEntity {
    var activeFlag: Int = 0
    var isDefault: Boolean = false
    var id: String = ""
    var gameId: String = ""
    var mappingType: String = ""
    var mappingName: String = ""
    var createTime: String = ""
    var updateTime: String = ""
    var userId: String = ""
}
