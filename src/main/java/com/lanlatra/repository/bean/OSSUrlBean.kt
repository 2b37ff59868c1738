/*
 * Holds one set of domains and saves it as JSON in SpCache under two keys, one for the whole list
 * and one for the entry in use. saveCurrent writes the entry, then reads it back through
 * getCurrent only to log the round trip.
 */
package com.lanlatra.repository.bean

import android.util.Log
import com.lanlatra.common.util.GsonProvider
import storage.kv.SpCache

class OSSUrlBean {
    var apiDomain: String? = null
    var staticDomain: String? = null
    var cacheDomain: String? = null
    var shareDownUrl: String? = null

    companion object {
        const val KEY_LIST = "OSSUrlBean.API.LIST"
        const val KEY_USE = "OSSUrlBean.API.USE"
        /**
         * This is one shared placeholder, and callers compare against it by reference.
         */
        val EMPTY = OSSUrlBean()

        val emptyBean
            get() = EMPTY

        /**
         * The parameter is typed Any?, so any value is serialized. A null value stores null under
         * KEY_LIST.
         */
        fun saveList(list: Any?) {
            if (list == null) {
                SpCache.put(KEY_LIST, null)
            } else {
                GsonProvider.get().toJson(list).let {
                    SpCache.put(KEY_LIST, it)
                }
            }
        }

        fun saveCurrent(bean: OSSUrlBean?) {
            if (bean == null) {
                SpCache.put(KEY_USE, null)
            } else {
                GsonProvider.get().toJson(bean).let {
                    SpCache.put(KEY_USE, it)
                    Log.d("R-TAG-3-saveCurrent", it)
                    // The bean read back here is thrown away, so this call only logs it.
                    getCurrent()
                }
            }
        }

        fun getCurrent(): OSSUrlBean? {
            // Returns null when nothing is stored under KEY_USE.
            return SpCache.getString(KEY_USE)?.let {
                val bean = GsonProvider.get().fromJson(it, OSSUrlBean::class.java)
                Log.d("R-TAG-3-getCurrent", GsonProvider.get().toJson(bean))
                bean
            }
        }
    }


}
