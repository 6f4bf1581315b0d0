/*
 * Wraps the shipping address and goods exchange endpoints and sends every field as text. Two
 * methods choose between a gold endpoint and a point endpoint using a mode flag.
 */
package com.app.youzhuang.repositories

import android.support.core.di.Inject
import com.app.youzhuang.app.network.ApiClient
import com.app.youzhuang.app.network.fetch
import com.app.youzhuang.models.GoodPoint
import com.app.youzhuang.models.ShoppingAddress
import com.app.youzhuang.models.form.RegisterForm

@Inject(singleton = true)
class ShoppingRepository(apiClient: ApiClient) {
    private val api = apiClient.apiService

    fun getMyShippingAddress(id: Int): ShoppingAddress = api.getMyShippingAddress(mapOf("id" to id.toString())).fetch()

    /**
     * A null list in the response yields an empty list.
     */
    fun getShoppingAddressList(): List<ShoppingAddress> = api.shoppingAddressList().fetch().list ?: listOf()

    /**
     * A null form throws at form!!.
     */
    fun updateAddress(form: RegisterForm?): Any = api.updateShippingAddress(
        mapOf(
            "id" to form!!.id.toString(),
            "addressee" to form.addressee,
            "addressee_mobile" to form.addressee_mobile,
            "city" to form.city,
            "address" to form.address,
            "is_default" to form.is_default
        )
    ).fetch()

    fun deleteAddress(id: Int): Any = api.deleteShippingAddress(mapOf("id" to id.toString())).fetch()

    /**
     * Mode 1 fetches the gold list for the activity id in second; any other mode fetches the point
     * list and ignores second.
     */
    fun getGoodListPoint(args: Pair<Int, String>): GoodPoint =
        if (args.first == 1) api.getGoodListGold(mapOf("activity_id" to args.second)).fetch()
        else api.getGoodListPoint().fetch()

    /**
     * The args are (mode, goods id) and (address id, count). Mode 1 posts this same body to
     * changeGoodsGold; any other mode posts it to changeGoods.
     */
    fun changeGoods(args: Pair<Pair<Int, String>, Pair<String, String>>): Any {
        val body = mapOf("goods_id" to args.first.second, "address_id" to args.second.first, "count" to args.second.second)
        return if (args.first.first == 1) api.changeGoodsGold(body).fetch() else api.changeGoods(body).fetch()
    }
}
