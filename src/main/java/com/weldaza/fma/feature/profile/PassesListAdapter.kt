/*
 * Shows a user's passes as a sectioned list. Each PassListItem becomes one of three row kinds,
 * encoded as negative view type codes, and those same codes pick the layout in getLayoutResource,
 * the holder in createViewHolder and the binding path in bindViewHolder, so all four methods must
 * agree. Row text comes from EmptyPassItemMapper and PassItemMapper, section labels come from the
 * companion's label provider, and the explore button reports its PassEvent through a weakly held
 * listener.
 */
package com.weldaza.fma.feature.profile

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.weldaza.fma.feature.common.view.onViewClick
import com.weldaza.fma.feature.profile.presentation.ActivePassItem
import com.weldaza.fma.feature.profile.presentation.EmptyPassItem
import com.weldaza.fma.feature.profile.presentation.InactivePassItem
import com.weldaza.fma.feature.profile.presentation.PassEvent
import com.weldaza.fma.feature.profile.presentation.PassListItem
import com.weldaza.fma.feature.profile.presentation.mapper.EmptyPassItemMapper
import com.weldaza.fma.feature.profile.presentation.mapper.PassItemMapper
import com.weldaza.fma.views.fragments.adapters.SectionAdapter
import com.weldaza.luckypunch36601.R
import databinding.ActivePassRowBinding
import databinding.EmptyPassRowBinding
import app.databinding.HeaderItemBinding
import databinding.InactivePassRowBinding
import java.lang.ref.WeakReference

/**
 * buyEnabled is passed to EmptyPassItemMapper each time an empty row is bound, and items and the
 * label provider go to SectionAdapter together with the header layout and its text view id.
 */
class PassesListAdapter(private val buyEnabled: Boolean, context: Context, items: List<PassListItem>) :
    SectionAdapter<PassListItem>(
        context,
        R.layout.profile_schedule_header_row,
        android.R.id.text1,
        items,
        createLabelProvider(context)
    ) {
    /**
     * Held weakly, so the adapter does not keep the callback alive; if setListener was never
     * called or the lambda was collected, clicks do nothing.
     */
    private var listener: WeakReference<(PassEvent) -> Unit>? = null
    private inner class ActivePassViewHolder(private val binding: ActivePassRowBinding) : BasePassViewHolder<ActivePassItem>(binding.root) {
        private lateinit var item: ActivePassItem
        fun bind(item: ActivePassItem) {
            setItem(item)
            binding.titleText.text = item.title
            binding.statusText.text = item.status
            binding.remainingText.text = item.remaining
        }
        fun setItem(item: ActivePassItem) {
            this.item = item
        }
    }

    private inner class EmptyPassViewHolder(private val binding: EmptyPassRowBinding) : BasePassViewHolder<EmptyPassItem>(binding.root) {
        private lateinit var item: EmptyPassItem
        fun bind(item: EmptyPassItem) {
            setItem(item)
            // Title and subtitle are joined with a single space into one message.
            binding.messageText.text = "${item.title} ${item.subtitle}"
            // Both branches set visibility, so a recycled holder never keeps the button state of a
            // previous row; only an Explore action shows the button, and any other action hides it
            // without taking space.
            if (item.action is PassEvent.Explore) {
                binding.exploreButton.visibility = View.VISIBLE
                binding.exploreButton.text = item.action.label
                // The listener is looked up at click time, so one set after binding still receives
                // the event.
                binding.exploreButton.onViewClick {
                    listener?.get()?.invoke(item.action)
                }
            } else {
                binding.exploreButton.visibility = View.GONE
            }
        }
        fun setItem(item: EmptyPassItem) {
            this.item = item
        }
    }

    /**
     * Shared base that types each pass holder by the item model it binds.
     */
    private abstract inner class BasePassViewHolder<T>(itemView: View) : ItemViewHolder(itemView)

    private inner class InactivePassViewHolder(private val binding: InactivePassRowBinding) : BasePassViewHolder<InactivePassItem>(binding.root) {
        private lateinit var item: InactivePassItem
        fun bind(item: InactivePassItem) {
            setItem(item)
            binding.titleText.text = item.title
            binding.subtitleText.text = item.subtitle
        }
        fun setItem(item: InactivePassItem) {
            this.item = item
        }
    }

    /**
     * Holder for convert views, exposing the binding's rightIcon as the icon view.
     */
    private inner class RightIconViewHolder(private val binding: HeaderItemBinding) : ConvertViewHolder(binding.root) {
        override fun getIconView(): View {
            return binding.rightIcon
        }
    }

    /**
     * Codes must match getItemViewType, for example -606, an active pass, gives the active row
     * layout; any unknown code throws.
     */
    override fun getLayoutResource(viewType: Int): Int {
        return when (viewType) {
            -607 -> R.layout.fragment_profile_passes_inactive_pass_row
            -606 -> R.layout.fragment_profile_passes_active_pass_row
            -605 -> R.layout.fragment_profile_empty_action_row
            else -> throw IllegalStateException("Invalid view type")
        }
    }

    override fun getEmptyMessage(): String {
        return ""
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setListener(listener: (PassEvent) -> Unit) {
        this.listener = WeakReference(listener)
    }

    /**
     * Gets the view type of a row.
     *
     * Item rows (base type -59) become -605 for an empty state, -606 for an active pass
     * or -607 for an inactive pass; other rows keep the base type.
     *
     * @return the type of the row.
     */
    override fun getItemViewType(position: Int): Int {
        // Only the base item type -59 is refined; header and other rows pass through unchanged.
        val type = super.getItemViewType(position)
        return if (type == -59) {
            // The when has no else, so these two cases cover every PassListItem kind; for example,
            // an inactive PassGroup gives -607.
            when (val item = getItem(position) as PassListItem) {
                is PassListItem.EmptyItem -> -605
                is PassListItem.PassGroup -> if (item.isActive) -606 else -607
            }
        } else {
            type
        }
    }

    override fun bindViewHolder(position: Int, viewHolder: RecyclerView.ViewHolder, viewType: Int) {
        // The casts rely on the holder having been created for the type that getItemViewType chose
        // for this position; a mismatch would throw ClassCastException.
        when (val item = getItem(position) as PassListItem) {
            is PassListItem.EmptyItem -> (viewHolder as EmptyPassViewHolder).bind(EmptyPassItemMapper.toEmpty(item, buyEnabled, context))
            is PassListItem.PassGroup -> if (item.isActive) {
                (viewHolder as ActivePassViewHolder).bind(
                    PassItemMapper.toActive(item.pass, context))
            } else {
                (viewHolder as InactivePassViewHolder).bind(
                    PassItemMapper.toInactive(item.pass, context))
            }
        }
    }
    /**
     * Each view was inflated from the layout that getLayoutResource gave for the same code, so the
     * matching binding class can bind it.
     */
    override fun createViewHolder(viewType: Int, view: View): RecyclerView.ViewHolder {
        return when (viewType) {
            -607 -> {
                InactivePassViewHolder(InactivePassRowBinding.bind(view))
            }
            -606 -> {
                ActivePassViewHolder(ActivePassRowBinding.bind(view))
            }
            -605 -> {
                EmptyPassViewHolder(EmptyPassRowBinding.bind(view))
            }
            else -> {
                throw IllegalStateException("Invalid view type")
            }
        }
    }

    /**
     * Every convert view is bound as a header item row.
     */
    override fun createConvertViewHolder(convertView: View): ConvertViewHolder {
        return RightIconViewHolder(HeaderItemBinding.bind(convertView))
    }
    companion object {
        /**
         * Section header labels: active or inactive passes.
         */
        fun createLabelProvider(context: Context): SectionAdapter.LabelProvider<PassListItem> {
            // The label is worked out per item from isActive alone, giving two possible section
            // titles.
            return SectionAdapter.LabelProvider { passItem: PassListItem ->
                getPassLabel(
                    context,
                    passItem
                )
            }
        }

        private fun getPassLabel(context: Context, passItem: PassListItem): String {
            // Determine the label for this pass item
            val labelsString = if (passItem.isActive) {
                R.string.passes_item_active
            } else {
                R.string.passes_item_inactive
            }
            // Resolved through the given context, so the text follows its locale.
            return context.getString(labelsString)
        }
    }
    init {
        // Headers are switched on once at construction, so the section labels appear.
        setHeaderEnabled(true)
    }
}
