/*
 * Exposes shopping requests to the UI as trigger and result pairs. Posting a value into a
 * SingleLiveEvent, or into the address form, runs the matching ShoppingRepository call through
 * map(this). That call's outcome then appears on the paired result LiveData. The current user is
 * read straight from the cache's live user.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map
import android.support.core.helpers.map

import androidx.lifecycle.LiveData

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.models.GoodPoint
import com.app.youzhuang.models.ShoppingAddress
import com.app.youzhuang.models.User
import com.app.youzhuang.models.form.RegisterForm
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.repositories.ShoppingRepository

class ShoppingViewModel (
        authRepository:AuthRepository,
        appCache:AppCache,
        mShoppingRepository: ShoppingRepository
):AppViewModel(){

    val user :LiveData<User>
        = appCache.userLive

    /**
     * 获取收货地址
     **/
     val getMyShippingAddress: SingleLiveEvent<Int> = SingleLiveEvent()
     /**
      * The posted Int goes to getMyShippingAddress, and a null post throws at it!! before the
      * repository is reached.
      */
     val getMyShippingAddressSuccess:LiveData<ShoppingAddress> 
         = getMyShippingAddress.map(this) { mShoppingRepository.getMyShippingAddress(it!!) }

    /**
     * 收货地址列表
     */
     val mShoppingAddressList = SingleLiveEvent<Void>()

     /**
      * The trigger carries no value. The list and goods-point requests pass refreshLoading, unlike
      * the other mappings here.
      */
     val mShoppingAddressListSuccess:LiveData<List<ShoppingAddress>>
         = mShoppingAddressList.map(this, refreshLoading) { mShoppingRepository.getShoppingAddressList() }

    /**
     * 修改收货地址
     */
     val updateAddressForm = RegisterForm()  
     /**
      * The form itself is the trigger, so the whole RegisterForm is handed to updateAddress with
      * no null assertion.
      */
     val updateAddressSuccess:LiveData<Any> 
         = updateAddressForm.map(this) { mShoppingRepository.updateAddress(it) }

    /**
     * 删除收货地址
     **/
     val deleteAddress = SingleLiveEvent<Int>()

     val deleteAddressSuccess:LiveData<Any>
         = deleteAddress.map(this) { mShoppingRepository.deleteAddress(it!!) }

    /**
     * 获取商品积分
     **/
     val getGoodListPoint = SingleLiveEvent<Pair<Int,String>>()

     /**
      * The posted Int and String pair is passed unchanged to getGoodListPoint.
      */
     val getGoodListPointSuccess:LiveData<GoodPoint>
         = getGoodListPoint.map(this, refreshLoading) { mShoppingRepository.getGoodListPoint(it!!) }
    /**
     * 换货
     **/
     val changeGoods = SingleLiveEvent<Pair<Pair<Int,String>, Pair<String,String>>>()
     /**
      * The nested pair of pairs goes to changeGoods as one value.
      */
     val changeGoodsSuccess:LiveData<Any>
         = changeGoods.map(this) { mShoppingRepository.changeGoods(it!!) }

}
