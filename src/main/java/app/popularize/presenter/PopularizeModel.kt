package app.popularize.presenter

import com.lanlatra.novel.modules.index.bean.PopularizeBean
import io.reactivex.rxjava3.core.Observable

/**
 * The invite data of the signed-in user.
 */
interface PopularizeModel {
    /**
     * Emits the invite code and the count of invited people.
     */
    fun loadPopularize(): Observable<PopularizeBean>

    /** The expiry of the invite award, in milliseconds; -1 when it has none. */
    fun loadInviteAward(): Observable<Long>
}
