/*
 * Implements PopularizeModel directly over the server API.
 */
package app.popularize.presenter

import com.lanlatra.network.ApiClient
import com.lanlatra.novel.modules.index.bean.PopularizeBean
import io.reactivex.rxjava3.core.Observable

class PopularizeBinder : PopularizeModel {
    override fun loadPopularize(): Observable<PopularizeBean> = ApiClient.serverApi.getInviteInfo()

    /**
     * Turns the award response into its "expire" value alone.
     */
    override fun loadInviteAward(): Observable<Long> = ApiClient.serverApi.getInviteAward().map { it.getValue("expire") }
}
