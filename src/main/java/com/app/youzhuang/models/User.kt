/*
 * Adds member fields to UserDetailModel: ids, nickname, profile text, image path and file pairs,
 * skin types and login state.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

class User : UserDetailModel() {
    var follow = 0
    var idx = 0
    /**
     * Gson fills this from nickname_status; the other fields use their own names as JSON keys.
     */
    @SerializedName("nickname_status")
    var nicknameStatus = 0
    var nickname: String = ""
    var profile: String = ""
    var headimg_path: String = ""
    var headimg_file: String = ""
    var skin_type = ArrayList<String>()
    var bgimage_path: String = ""
    var bgimage_file: String = ""
    var loginStatus = ""
}
