/*
 * Serves FAQ entries to an ExpandableListView from two parallel string arrays. loadItems picks the
 * arrays and refreshes the list. Each group row shows a question and its single child row shows
 * the answer at the same index, both rendered into plain TextViews.
 */
package com.garvira.vpn.proxy.master.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.garvira.commonlibrary.AppContext
import com.garvira.vpn.proxy.master.R

/** FAQ questions (groups), each with its answer (one child), from the string arrays of a FAQ type. */
class DiagnosisAdapter : BaseExpandableListAdapter() {
    /**
     * Both arrays start empty, so the list shows nothing until loadItems is called.
     */
    private var questions: Array<String> = emptyArray()
    private var answers: Array<String> = emptyArray()

    /** Type 1 is the general FAQ, the only one there is; other types show nothing. */
    fun loadItems(faqType: Int) {
        val res = AppContext.getResources()
        // The two arrays must have the same length, because getChild indexes answers with the
        // group position.
        questions = if (faqType == 1) res.getStringArray(R.array.faq_questions) else emptyArray()
        answers = if (faqType == 1) res.getStringArray(R.array.faq_answers) else emptyArray()
        notifyDataSetChanged()
    }

    override fun getGroupCount(): Int = questions.size

    /**
     * Exactly one child per group: the answer.
     */
    override fun getChildrenCount(groupPosition: Int): Int = 1

    override fun getGroup(groupPosition: Int): String = questions[groupPosition]

    /**
     * childPosition is ignored, since the single answer sits at the group's index.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): String = answers[groupPosition]

    /**
     * IDs are positions, so they stay stable only while the arrays are unchanged.
     */
    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View =
        text(convertView, parent, R.layout.item_faq_group, getGroup(groupPosition))

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View =
        text(convertView, parent, R.layout.item_faq_child, getChild(groupPosition, childPosition))

    /**
     * Answers are display-only and cannot be selected.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = false

    private fun text(convertView: View?, parent: ViewGroup, layout: Int, value: String): View {
        // Reuses convertView when given; both item layouts must have a TextView as their root, or
        // the cast fails.
        val view = (convertView ?: LayoutInflater.from(parent.context).inflate(layout, parent, false)) as TextView
        view.text = value
        return view
    }
}
