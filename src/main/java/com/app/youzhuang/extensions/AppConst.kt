/*
 * Holds app-wide constants: folder paths on external storage, paging defaults, numeric codes for
 * user types, notifications, uploads and creator states, date-format patterns, and image size
 * limits. It also holds one mutable chat room id that any code can share as global state.
 */
package com.app.youzhuang.extensions

import android.os.Environment

object AppConst {
    /**
     * This path is resolved once, when the object is first accessed. The leading dot makes the
     * folder hidden by Unix convention.
     */
    private val APP_FOLDER = Environment.getExternalStorageDirectory().path + "/.NXIIA"
    val PHOTO_FOLDER = "$APP_FOLDER/photos"
    val APK_FOLDER = "$APP_FOLDER/apk"

    object Api {
        const val PAGE = 1
        const val NUMBER_ITEM_PAGE = 10
    }

    object TypeUser {
        const val MEMBER = 1
        const val CREATOR = 2
    }

    object NotifyType {
        const val NONE = 0
        const val FRIEND_REQUEST = 1
        const val FRIEND_ACCEPT = 2
        const val FRIEND_DECLINE = 3
        const val CHAT = 4
        const val SUBSCRIBE_NEW = 5
        const val NEW_FEES_PAY = 6
        const val UPDATE_MEMBERSHIP_FEE = 7
        const val NEW_FEEDS_NEW = 8
        const val TYPE_UNSUBSCRIBE = 9
    }

    object MAP {
        const val DEFAULT_ZOOM_CAMERA = 14f
    }

    object UploadType {
        const val PHOTO = 0
        const val VIDEO = 1
    }

    object DateTime {
        /**
         * In these patterns MM is the month and mm is the minute, and HH is the 24-hour clock.
         */
        val FORMAT_DATE_TIME_SERVER = "yyyy-MM-dd HH:mm:ss"
        val FORMAT_DATE_TIME_APP = "HH:mm MM/dd/yyyy"
        val FORMAT_DATE_TIME_CHAT = "HH:mm:ss dd/MM/yyyy"
        val FORMAT_TIME_1 = "HH:mm"
        val FORMAT_TIME_2 = "HH:mm:ss"
        const val FORMAT_DATE_SHOW = "MMM dd, yyyy"
        const val FORMAT_MONTH_STRING = "MMM"
        const val FORMAT_DATE_APP = "MM/dd/yyyy"
        const val FORMAT_DATE_SERVER = "yyyy-MM-dd"
        const val FORMAT_DAY_OF_WEEK = "EEE"
    }

    object Chat {
        /**
         * This value is mutable and process-wide, and any code may read or overwrite it. It stays
         * 0 until some caller assigns it.
         */
        var roomIdCurrent: Int = 0
    }

    const val MAX_WIDTH_SIZE = 1600
    const val MAX_HEIGHT_SIZE = 1200

    object CreatorState {
        /**
         * Normal is -1, which keeps it distinct from the request statuses numbered 0 to 4.
         */
        const val STATUS_NORMAL = -1
        const val STATUS_REQUESTING = 0
        const val STATUS_ACCEPTED = 1
        const val STATUS_WAITING = 2
        const val STATUS_DECLINED = 3
        const val STATUS_BLOCKED = 4
    }
}
