/*
 * Adjusts each avatar image request so the image is center-cropped and, while loading, shows a
 * default blank head drawable wrapped in WrappedDrawable. bindCommentAvatars applies one per
 * avatar view.
 */
package bookdetail.ui

import android.graphics.drawable.Drawable

import com.lanlatra.novel.skin.skin2.widget.SkinHeadImageView2

import com.app.basic.R
import com.app.basic.drawable.WrappedDrawable
import com.app.basic.image.ImageRequest
import com.app.basic.util.drawableOf

class HeadImageTransform(private val view: SkinHeadImageView2): (ImageRequest<Drawable>) -> ImageRequest<*> {
    override fun invoke(request: ImageRequest<Drawable>): ImageRequest<*> {
        return request.centerCrop().placeholder(
            WrappedDrawable(
                view.context.drawableOf(
                    R.drawable.ic_default_head_img_blank
                )
            )
        )
    }

}
