/*
 * Pairs a list of reviews with a list of comments, both typed as Review.
 */
package com.app.youzhuang.models

data class ReviewList (
    val reviews : List<Review>,
    val comment : List<Review>
)
