/*
 * Adds nothing to InfoAdapter; it only gives it a separate type.
 */
package com.app.youzhuang.views.adapters

import androidx.recyclerview.widget.RecyclerView

class NewInfoAdapter(view: RecyclerView) : InfoAdapter(view)
