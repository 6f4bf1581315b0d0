package com.app.youzhuang.views.adapters

/** A user's notes and collected notes use the same grid cells as liked notes. */
typealias CommunityAdapter = CommunityLikeAdapter
