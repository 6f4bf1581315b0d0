/*
 * Works in two modes chosen by the Boolean argument. In pick mode the list shows topic names and
 * re-searches on every text change. Choosing a name, or pressing the editor action, adds it to the
 * cached draft CommunityForm and goes back. In browse mode a search runs only at load and on the
 * editor action, the list shows the topic's posts, and tapping a post opens its detail. Both modes
 * share one ListView whose adapter is replaced on each result.
 */
package com.app.youzhuang.views.fragment.community

import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.widget.ArrayAdapter
import androidx.core.widget.doAfterTextChanged
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.form.CommunityForm
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.CommunityAdapter
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import kotlinx.android.synthetic.main.fragment_search_topic.*

@LayoutId(R.layout.fragment_search_topic)
@ActionBarOptions(title = R.string.text_topic, visibleHome = false)
class SearchTopicFragment : AppFragment<CommunityViewModel>() {

    companion object {
        /** true and a keyword: pick a topic for the note being written; false and a topic: its notes. */
        fun show(nav: Navigable, args: Pair<Boolean, String>) = nav.animNavigate(R.id.searchTopicFragment, args.toBundle())
    }

    private val mArgs: Pair<Boolean, String> by argument()

    override fun initView() {
        super.initView()
        etSearch.setText(mArgs.second)
    }

    override fun loadData() {
        super.loadData()
        search(mArgs.second)
    }

    private fun search(text: String) {
        // Setting a trigger value starts the matching request; results return through
        // topicListSuccess or topicCommunityListSuccess.
        if (mArgs.first) viewModel.topicList.value = text else viewModel.topicCommunityList.value = text
    }

    override fun observeData() {
        super.observeData()
        viewModel.topicListSuccess.observe(this) {
            lvList.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, it!!.topics)
        }
        viewModel.topicCommunityListSuccess.observe(this) {
            lvList.adapter = CommunityAdapter(requireActivity()).apply {
                addAll(it!!.community.orEmpty())
                // The adapter's own listener passes the post idx to the detail screen.
                setOnItemClickListener { idx, _ -> CommunityDetailFragment.show(this@SearchTopicFragment, idx) }
            }
        }
    }

    override fun setListener() {
        super.setListener()
        // Live search on typing runs only in pick mode.
        etSearch.doAfterTextChanged { if (mArgs.first) search(it.toString()) }
        etSearch.setOnEditorActionListener { _, _, _ ->
            if (mArgs.first) choose(etSearch.text.toString()) else search(etSearch.text.toString())
            true
        }
        // The String cast matches the pick-mode ArrayAdapter of topic names.
        lvList.setOnItemClickListener { _, _, position, _ -> choose(lvList.adapter.getItem(position) as String) }
    }

    /** Adds the topic to the draft note. */
    private fun choose(topic: String) {
        // Blank input, such as only spaces, keeps the user on this screen.
        if (topic.isBlank()) return
        // With no cached draft a new CommunityForm is made. A topic already listed is not added
        // again, so choosing "a" twice leaves one "a".
        appCache.communityForm = (appCache.communityForm ?: CommunityForm()).apply { if (topic !in topics) topics.add(topic) }
        navigateUp()
    }
}
