package com.lanlatra.basic.bean

import com.lanlatra.basic.global.GlobalValues

/**
 * The signed-in user. The current one lives in [GlobalValues], where screens observe it.
 */
class User(val id: Long, val nickname: String, val token: String, val avatar: String?) {
    companion object {
        /**
         * Null when no one is signed in.
         */
        @JvmStatic
        fun current(): User? = GlobalValues.get(User::class.java)

        @JvmStatic
        fun isLogin(): Boolean = current() != null

        /**
         * Passing null signs the user out.
         */
        @JvmStatic
        fun login(user: User?) = GlobalValues.set(User::class.java, user)
    }
}
