/*
 * Builds map marker options for equipment without blocking. A MarkerEmitter acts as the source of
 * an RxJava Single and asks Glide for the equipment image as a bitmap. Its MarkerBitmapTarget then
 * takes one of two paths: it draws the bitmap into the marker layout and emits the result, or,
 * when the load fails, it emits the plain options from the subclass's markerOptionsFor. The
 * emitter reads the fragment's context, so the fragment must be attached when the Single is
 * subscribed. CameraMoveCallback runs a given lambda only when a camera animation finishes.
 */
package it.zenvolio.propulse.ui.home.map

import it.zenvolio.propulse.extensions.toBitmap
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.androidmapsextensions.GoogleMap
import com.androidmapsextensions.Marker
import com.androidmapsextensions.MarkerOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.topcontierra.kis.R
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import it.zenvolio.propulse.core.model.EquipmentUiModel
import it.zenvolio.propulse.injection.members.BaseFragment
import it.zenvolio.propulse.ui.common.EquipmentPin

/**
 * Map host that turns equipment into markers; subclasses give the plain marker used when an image
 * cannot be loaded.
 */
abstract class BaseMapFragment : BaseFragment() {

    /**
     * Called from MarkerBitmapTarget.onLoadFailed, so it must return options that need no image.
     */
    abstract fun markerOptionsFor(equipment: EquipmentUiModel): MarkerOptions

    /**
     * Delegate class for managing single marker generation
     * according to marker image
     */
    internal class MarkerEmitter(val fragment: BaseMapFragment, val equipment: EquipmentUiModel) : SingleOnSubscribe<MarkerOptions> {
        /**
         * Runs once per subscription, so each subscriber starts its own Glide load.
         * DiskCacheStrategy.ALL keeps the fetched image on disk, so later markers for the same URL
         * load from the cache.
         */
        override fun subscribe(emitter: SingleEmitter<MarkerOptions>) {
            val context = fragment.context!!
            Glide.with(context).asBitmap()
                    .load(equipment.imageUrl)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(MarkerBitmapTarget(this, emitter))
        }


    }

    /**
     * Emits at most one MarkerOptions per load: a success in onResourceReady, or the subclass
     * fallback in onLoadFailed.
     */
    internal class MarkerBitmapTarget(private val marker: BaseMapFragment.MarkerEmitter, private val singleEmitter: SingleEmitter<MarkerOptions>) : SimpleTarget<Bitmap>() {
        public override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            try {
                // The view is inflated with no parent and is never attached; it exists only to be
                // rendered to a bitmap by toBitmap.
                val view = LayoutInflater.from(marker.fragment.requireContext()).inflate(R.layout.view_item_marker, null) as FrameLayout
                val density = marker.fragment.resources.displayMetrics.density
                // Scales the image to half its pixel size times the screen density. For example, a
                // 100×80 image becomes 100×80 at density 2.0 and 150×120 at density 3.0.
                val scaledBitmap = Bitmap.createScaledBitmap(resource, (resource.width * density * 0.5f).toInt(), (resource.height * density * 0.5f).toInt(), true)
                view.findViewById<ImageView>(R.id.image).setImageBitmap(scaledBitmap)

                // The stored colour has no leading hash, so one is added. For example, "FF0000"
                // becomes "#FF0000".
                view.findViewById<EquipmentPin>(R.id.equipment_pin)
                        .setStroke(Color.parseColor("#" + marker.equipment.properties.color))
                // The coordinates are in longitude, latitude order, so index 1 is passed as the
                // latitude and index 0 as the longitude.
                val markerOptions = MarkerOptions()
                        .position(LatLng(marker.equipment.geometry.coordinates[1].toDouble(), marker.equipment.geometry.coordinates[0].toDouble()))
                        .icon(BitmapDescriptorFactory.fromBitmap(view.toBitmap()))
                        .title(marker.equipment.displayText)
                // When the fragment is detached, requireContext throws IllegalStateException; that
                // exception is caught and logged below.
                singleEmitter.onSuccess(markerOptions)
            } catch (e: IllegalStateException) {
                Log.e("MAP", e.stackTrace.toString())
            }
        }

        /**
         * When Glide cannot load the image, the marker still appears, built by the subclass
         * without one.
         */
        public override fun onLoadFailed(errorDrawable: Drawable?) {
            singleEmitter.onSuccess(marker.fragment.markerOptionsFor(marker.equipment))
        }
    }

    /**
     * Only a finished animation runs the action; a cancelled one does nothing.
     */
    class CameraMoveCallback constructor(private val action: () -> Unit) : GoogleMap.CancelableCallback {
        override fun onFinish() = action()

        override fun onCancel() {}
    }

    private object EmptyAction : () -> Unit {
        override fun invoke() { //Do nothing
        }
    }

    /**
     * Opens the home screen for this equipment's unit when it is invoked, for example as the
     * action of a CameraMoveCallback.
     */
    private class OpenEquipmentAction(private val equipment: EquipmentUiModel, private val fragment: BaseMapFragment, private val marker: Marker) : () -> Unit {
        override fun invoke() {
            fragment.navigator.openHome(fragment.requireActivity(), equipment.properties.unitId)
        }
    }
}
