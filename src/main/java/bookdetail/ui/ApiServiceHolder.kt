/*
 * Supplies an ad loader built by the factory for the ad platform named in the app config.
 */
package bookdetail.ui

import com.lanlatra.repository.bean.AppConfig

import com.app.adv.AdFactory
import com.app.adv.AdLoader

object ApiServiceHolder : () -> AdLoader {
    override fun invoke(): AdLoader {
        return AdFactory.of(AppConfig.getAppConfig().getAdPlatform()).createAdLoader()
    }
}
