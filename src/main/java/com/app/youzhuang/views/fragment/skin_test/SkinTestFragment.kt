/*
 * Runs four skin tests and shows each test's score and result band. Rows are the test types 1 to
 * 4, and their labels read mScores and mBands, a band table parsed from SkinTestObject.json().
 * getAllScore fills mScores on load. Tapping a row asks that test's questions one dialog at a time
 * through ask, which sends the answers to getSkinScore. The reply stores the new score, refreshes
 * the rows and shows the band's intro and advice.
 */
package com.app.youzhuang.views.fragment.skin_test

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import androidx.appcompat.app.AlertDialog
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.SkinTestObject
import com.app.youzhuang.models.SkinTestResult
import com.app.youzhuang.viewmodels.SkinTestViewModel
import com.app.youzhuang.views.adapters.LineAdapter
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_list.*

/** The four tests (types 1 to 4); each question is answered 1 (never) to 4 (always). */
@LayoutId(R.layout.fragment_list)
@ActionBarOptions(title = R.string.text_skin_test)
class SkinTestFragment : AppFragment<SkinTestViewModel>() {

    companion object {
        private val QUESTIONS = intArrayOf(R.array.skin_test_one, R.array.skin_test_two, R.array.skin_test_three, R.array.skin_test_four)

        fun show(nav: Navigable) = nav.animNavigate(R.id.skinTestFragment)
    }

    private val mBands by lazy { Gson().fromJson(SkinTestObject.json(), SkinTestObject::class.java) }
    // The score of each test at index type - 1, filled by getAllScore and updated by each finished
    // test.
    private val mScores = IntArray(4)
    private lateinit var mAdapter: LineAdapter<Int>

    override fun initView() {
        super.initView()
        val titles = resources.getStringArray(R.array.skin_test_titles)
        mAdapter = LineAdapter<Int>(rvList) { type ->
            val band = band(type, mScores[type - 1])
            if (band == null) getString(R.string.text_untested_format, titles[type - 1])
            else getString(R.string.text_skin_score_format, titles[type - 1], mScores[type - 1], band.type)
        }
        mAdapter.submitList(listOf(1, 2, 3, 4))
    }

    /** The result band of test type that holds score; none for 0, an untaken test. */
    private fun band(type: Int, score: Int): SkinTestResult? = listOf(mBands.one, mBands.two, mBands.three, mBands.four)[type - 1]
        .firstOrNull { score in it.lower_score.toInt()..it.upper_score.toInt() }

    override fun loadData() {
        super.loadData()
        viewModel.getAllScore.call()
    }

    override fun observeData() {
        super.observeData()
        viewModel.getAllScoreSuccess.observe(this) {
            // Fields one to four are copied by position, so one fills index 0 and four fills index
            // 3.
            listOf(it!!.one, it.two, it.three, it.four).forEachIndexed { i, score -> mScores[i] = score }
            mAdapter.notifyDataSetChanged()
        }
        viewModel.getSkinScoreSuccess.observe(this) {
            mScores[it!!.type - 1] = it.score
            mAdapter.notifyDataSetChanged()
            // A score outside every range updates the row but shows no dialog.
            val band = band(it.type, it.score) ?: return@observe
            AlertDialog.Builder(requireContext())
                .setTitle(band.type)
                .setMessage(band.intro + "\n\n" + band.advice)
                .setPositiveButton(R.string.text_complete, null)
                .show()
        }
    }

    override fun setListener() {
        super.setListener()
        // Each tap starts the test over with an empty answer list.
        mAdapter.onItemClickListener = { ask(it, listOf()) }
    }

    /** Asks the next question of test type, or sends the answers when all are given. */
    private fun ask(type: Int, answers: List<String>) {
        val questions = resources.getStringArray(QUESTIONS[type - 1])
        // The recursion ends once one answer per question is held. For example, five questions
        // take five dialogs, and then the answers go out with type and type - 1.
        if (answers.size == questions.size) {
            viewModel.getSkinScore.value = Triple(type, answers.toTypedArray(), type - 1)
            return
        }
        // Answer positions 0 to 3 are stored as "1" to "4". Dismissing a dialog ends the chain,
        // and the partial answers are lost.
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.text_question_format, answers.size + 1, questions.size, questions[answers.size]))
            .setItems(R.array.skin_test_answers) { _, which -> ask(type, answers + (which + 1).toString()) }
            .show()
    }
}
