/*
 * Shows a NewProduct passed as argument: its name, its brand, and two images. The carousel and
 * detailed image addresses are built from a fixed host, the product's filePath and each file name,
 * with default_product as placeholder. The screen makes no requests and sets no listeners.
 */
package com.app.youzhuang.views.fragment.product

import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.NewProduct
import com.app.youzhuang.viewmodels.ProductViewModel
import kotlinx.android.synthetic.main.fragment_new_product.*

@LayoutId(R.layout.fragment_new_product)
@ActionBarOptions(title = R.string.text_product_detail, visible = true, back = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class NewProductFragment : AppFragment<ProductViewModel>() {

    private val mProduct: NewProduct by argument()

    companion object {
        fun show(nav: Navigable, product: NewProduct) {
            nav.animNavigate(R.id.newProductFragment, product.toBundle())
        }
    }

    override fun initView() {
        super.initView()
        // Host, filePath and pro_Carousel are concatenated with no separator added, so filePath
        // must already end where the file name begins.
        ivCarousel.setImageUrlHolder("https://api.productsite.example${mProduct.filePath}${mProduct.pro_Carousel}", R.drawable.default_product)
        tvProductName.text = mProduct.productName
        tvBrandName.text = mProduct.brandName
        // Built the same way as the carousel address, using pro_Detailed.
        ivDetailed.setImageUrlHolder("https://api.productsite.example${mProduct.filePath}${mProduct.pro_Detailed}", R.drawable.default_product)
    }
}
