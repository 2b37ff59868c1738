package com.app.basic.ad

import storage.kv.SpCache

/** Ads show unless the invite award, stored under "invite_award_long", is still running. */
fun isAdEnabled(): Boolean = SpCache.getLong("invite_award_long") <= System.currentTimeMillis()
