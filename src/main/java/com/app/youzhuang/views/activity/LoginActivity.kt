/*
 * Login screen: checks the two fields locally, then sets MainViewModel.login and closes only when
 * loginSuccess emits; the companion opens it from a fragment or an activity.
 */
package com.app.youzhuang.views.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.functional.Dispatcher
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.viewmodels.MainViewModel

/**
 * Phone and password login; the repository stores the user in AppCache, then the screen closes.
 */
@LayoutId(R.layout.activity_login)
class LoginActivity : AppActivity<MainViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val etPhone = findViewById<EditText>(R.id.etPhone)
        val etPassword = findViewById<EditText>(R.id.etPassword)
        findViewById<View>(R.id.btClose).setOnClickListener { finish() }
        // The phone is checked with isBlank but the password with isEmpty, so an all-space phone
        // is rejected while an all-space password is sent. The phone is trimmed and the password
        // is sent as typed.
        findViewById<View>(R.id.btLogin).setOnClickListener {
            when {
                etPhone.text.isBlank() -> toast(getString(R.string.text_empty_phone))
                etPassword.text.isEmpty() -> toast(getString(R.string.text_empty_password))
                else -> viewModel.login.value = etPhone.text.toString().trim() to etPassword.text.toString()
            }
        }
        // Only success closes the screen, so after a failed login the screen stays open for
        // another try.
        viewModel.loginSuccess.observe(this) { finish() }
    }

    companion object {
        /**
         * Opens the login screen over the caller, which stays open.
         */
        fun showClose(dispatcher: Dispatcher) {
            // A dispatcher that is neither a Fragment nor an Activity matches no branch, and
            // nothing opens.
            when (dispatcher) {
                is Fragment -> dispatcher.startActivity(Intent(dispatcher.requireContext(), LoginActivity::class.java))
                is Activity -> dispatcher.startActivity(Intent(dispatcher, LoginActivity::class.java))
            }
        }
    }
}
