package com.app.youzhuang.views.adapters

/** The article tab lists articles with the same rows as home. */
typealias ArticleAdapter = NewArticleAdapter
