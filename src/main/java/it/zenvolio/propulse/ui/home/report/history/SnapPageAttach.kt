package it.zenvolio.propulse.ui.home.report.history

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import it.zenvolio.propulse.ui.home.map.MapViewModel

/**
 * Snaps the list to one page at a time and tells [listener] the index of the snapped page each
 * time it changes: while scrolling with NOTIFY_ON_SCROLL, otherwise once the scroll settles.
 */
fun attach(recyclerView: RecyclerView, snapHelper: SnapHelper, mode: MapViewModel.ScrollMode, listener: MapViewModel.PageListener) {
    // attachToRecyclerView throws if the list already has a different fling listener, such as
    // another snap helper.
    snapHelper.attachToRecyclerView(recyclerView)
    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        // Starting at NO_POSITION means the first snapped page is always reported, even page 0.
        private var snapPosition = RecyclerView.NO_POSITION

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (mode == MapViewModel.ScrollMode.NOTIFY_ON_SCROLL) notifyIfChanged(recyclerView)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // In any other mode the page is reported once, when scrolling settles.
            if (mode != MapViewModel.ScrollMode.NOTIFY_ON_SCROLL && newState == RecyclerView.SCROLL_STATE_IDLE) notifyIfChanged(recyclerView)
        }

        private fun notifyIfChanged(recyclerView: RecyclerView) {
            val layoutManager = recyclerView.layoutManager ?: return
            // Without a layout manager or a snap view, as with an empty list, nothing is reported.
            val snapView = snapHelper.findSnapView(layoutManager) ?: return
            val position = layoutManager.getPosition(snapView)
            // The same page is never reported twice in a row.
            if (position != snapPosition) {
                snapPosition = position
                listener.onPageSelected(position)
            }
        }
    })
}
