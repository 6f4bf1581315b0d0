/*
 * Holds a shipping address form that ShoppingRepository.updateAddress sends field by field as
 * text; is_default is text and is "0" by default.
 */
package com.app.youzhuang.models.form

import android.support.core.helpers.Submitter
import java.io.Serializable

class RegisterForm(
        var id: Int = 0,
        var addressee: String = "",
        var addressee_mobile: String = "",
        var city: String = "",
        var address: String = "",
        var is_default: String = "0"
) : Submitter<RegisterForm>(), Serializable
