/*
 * Defines an open, mutable user record: an id plus nullable name, sex and token.
 */
package com.app.youzhuang.models

import java.io.Serializable

open class UserDetailModel : Serializable {
    var id: Int = 0
    var username: String? = null
    var userInfoSex: String? = null
    var token: String? = null
}
