/*
 * Stand-in for the sign-in screen (route /user/login): a name field and a button that sign the
 * user in against the book server stand-in and set User.
 */
package com.lanlatra.stub

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.util.onMain
import com.lanlatra.network.ApiClient

class LoginActivity : Activity() {
    lateinit var nameView: EditText
    lateinit var loginButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nameView = EditText(this).apply { hint = "用户名" }
        loginButton = Button(this).apply { text = "登录" }
        loginButton.setOnClickListener {
            ApiClient.serverApi.login(nameView.text.toString()).onMain().subscribe({
                User.login(it)
                finish()
            }, { nameView.error = "登录失败" })
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(nameView)
            addView(loginButton)
        })
    }
}
