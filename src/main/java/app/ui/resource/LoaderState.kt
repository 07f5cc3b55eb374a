/*
 * Tells the UI whether the loader dialog should be shown or hidden.
 */
package app.ui.resource

enum class LoaderState {
    SHOW, HIDE
}
