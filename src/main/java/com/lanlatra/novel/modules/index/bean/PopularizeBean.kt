/*
 * Holds the invite code and invited-people count from invite/info, both as nullable strings.
 */
package com.lanlatra.novel.modules.index.bean

class PopularizeBean(val inviteCode: String?, val peopleCount: String?)
