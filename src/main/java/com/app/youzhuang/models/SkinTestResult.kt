/*
 * Carries one skin-test result type with Chinese and English category names, text, and score
 * bounds kept as strings.
 */
package com.app.youzhuang.models

data class SkinTestResult(
    val type:       String,
    val category_CHN: String,
    val category_EN:  String,
    val intro:      String,
    val advice:     String,
    val upper_score: String,
    val lower_score: String,
    val max_score:  String
)
