/*
 * Runs skin-test requests on HomeRepository. Posting to getAllScore or getSkinScore starts the
 * matching call, and the result is published on the paired Success LiveData.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import androidx.lifecycle.LiveData

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.models.SkinTest
import com.app.youzhuang.models.SkinTestCheck
import com.app.youzhuang.repositories.HomeRepository

class SkinTestViewModel (
        homeRepository:HomeRepository
):AppViewModel(){

    //获取全部评分
     val getAllScore = SingleLiveEvent<Void>()  

     val getAllScoreSuccess:LiveData<SkinTest>
         = getAllScore.map(this) { homeRepository.getAllScore() }

     val getSkinScore = SingleLiveEvent<Triple<Int,Array<String>,Int>>()

     /**
      * The Int, String array and Int triple is passed whole, and a null post fails at it!!.
      */
     val getSkinScoreSuccess:LiveData<SkinTestCheck>
         = getSkinScore.map(this) { homeRepository.getSkinScore(it!!) }

}
