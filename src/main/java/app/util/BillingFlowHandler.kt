/*
 * Keeps three untyped slots and a root view, and each instance method casts the slots to the types
 * its job needs. Those jobs are views of the secret chat dialog, validating and assembling billing
 * flow parameters, a locale-keyed cache of achievement texts and icons, widget measuring and
 * bounds, and an observer that forwards completion and switches to a fallback source on error. The
 * caller must fill the slots to match the method it calls; a mismatched slot fails with
 * ClassCastException.
 */
package app.util

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.e_2
import com.android.billingclient.api.SkuDetails
import com.bumptech.glide.manager.p
import com.google.android.gms.internal.play_billing.zzai
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager
import com.soltetix.messenger.App
import com.soltetix.messenger.R
import app.achievement.Achievement
import app.achievement.AchievementInfo
import app.billing.OldPurchaseInfo
import app.callbacks.ObserverAdapter
import app.db2.CacheFormat
import app.disposables.Disposable
import app.disposables.SequentialDisposable
import app.errors.Exceptions
import app.exceptions.CompositeException
import app.helpers.AppUtils
import app.measure.Measure
import app.operators.CompletableResumeNext
import app.widgets.Widget
import app.widgets.WidgetContainer
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale

class BillingFlowHandler : CompletableObserver {

    /**
     * Slot roles depend on the caller. Billing uses first for product params, second for SKU
     * details and third for old purchase info. Achievements use first for the last locale and
     * second for the map. The observer uses first as downstream, second as the
     * SequentialDisposable and third as the resume operator.
     */
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null
    lateinit var root: View

    constructor(layout: ConstraintLayout, view: View?, secondView: View?, thirdView: View?) {
        root = layout
        first = view
        second = secondView
        third = thirdView
    }

    /**
     * Leaves root unset and every slot null; reading root before assignment throws
     * UninitializedPropertyAccessException.
     */
    constructor()

    companion object {
        /** The secret chat dialog's views: first closes, second confirms, third is the icon. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): BillingFlowHandler {
            val view = inflater.inflate(R.layout.dialog_secret_chat, null, false)
            return BillingFlowHandler().also {
                it.root = view
                it.first = view.findViewById<Button>(R.id.buttonClose)
                it.second = view.findViewById<Button>(R.id.buttonOk)
                it.third = view.findViewById<ImageView>(R.id.imageIcon)
            }
        }
    }

    /**
     * Stores each upstream disposable in the container held in second, so a subscription started
     * from onError replaces the earlier one there.
     */
    override fun onSubscribe(disposable: Disposable) {
        (second as SequentialDisposable).replace(disposable)
    }

    /**
     * Exactly one of the SKU list in second or the product list in first must be non-empty; both
     * empty or both set throws. Types and package names are checked across the chosen list. Then p
     * is built with a package-name flag, a copied SKU list and the product list.
     */
    fun buildFlowParams(): p {
        val skuDetails = second as ArrayList<SkuDetails?>?
        var hasOldPurchaseInfo = true
        val hasSkuDetails = skuDetails != null && !skuDetails.isEmpty()
        val productDetails = first as ArrayList<CacheFormat?>?
        val hasProductParams = productDetails != null && !productDetails.isEmpty()
        if (!hasSkuDetails && !hasProductParams) {
            throw IllegalArgumentException("Details of the products must be provided.")
        }
        if (hasSkuDetails && hasProductParams) {
            throw IllegalArgumentException("Set SkuDetails or ProductDetailsParams, not both.")
        }
        if (hasSkuDetails) {
            if ((second as ArrayList<*>).contains(null)) {
                throw IllegalArgumentException("SKU cannot be null.")
            }
            // A single SKU skips these checks. A pair where either side is play_pass_subs is
            // exempt, so subs then play_pass_subs passes, while subs then inapp throws.
            if ((second as ArrayList<SkuDetails?>).size > 1) {
                val firstSku = (second as ArrayList<SkuDetails?>)[0]!!
                val productType = firstSku.type
                val skus = (second as ArrayList<SkuDetails?>)
                for (sku in skus) {
                    sku!!
                    if (productType != "play_pass_subs" && sku.type != "play_pass_subs") {
                        if (productType != sku.type) {
                            throw IllegalArgumentException("SKUs should have the same type.")
                        }
                    }
                }
                val skuPackageName = firstSku.b.optString("packageName")
                for (sku in (second as ArrayList<SkuDetails?>)) {
                    sku!!
                    if (productType != "play_pass_subs" && sku.type != "play_pass_subs") {
                        if (skuPackageName != sku.b.optString("packageName")) {
                            throw IllegalArgumentException("All SKUs must have the same package name.")
                        }
                    }
                }
            }
        } else {
            // Entry 0 is the reference, and a null at any index throws. Unlike the SKU branch,
            // only a later entry of play_pass_subs is exempt: subs then play_pass_subs passes, but
            // play_pass_subs then subs throws.
            val firstProduct = (first as ArrayList<CacheFormat?>)[0]
            for (i in (first as ArrayList<CacheFormat?>).indices) {
                val params: CacheFormat = (first as ArrayList<CacheFormat?>)[i]
                    ?: throw IllegalArgumentException("ProductDetailsParams cannot be null.")
                if (i != 0) {
                    val details = params.productDetails
                    if (details.productType != firstProduct!!.productDetails.productType) {
                        if (details.productType != "play_pass_subs") {
                            throw IllegalArgumentException("All products should have same ProductType.")
                        }
                    }
                }
            }
            val firstProductPackageName = firstProduct!!.productDetails.json.optString("packageName")
            for (params: CacheFormat? in (first as ArrayList<CacheFormat?>)) {
                if (firstProduct.productDetails.productType != "play_pass_subs" && params!!.productDetails.productType != "play_pass_subs") {
                    if (firstProductPackageName != params.productDetails.json.optString("packageName")) {
                        throw IllegalArgumentException("All products must have the same package name.")
                    }
                }
            }
        }
        val parameter = p()
        // True when the first entry of whichever list was supplied has a non-empty packageName.
        val hasPackageName: Boolean =
            hasSkuDetails && !(second as ArrayList<SkuDetails?>)[0]!!.b.optString("packageName").isEmpty() || hasProductParams && !(first as ArrayList<CacheFormat?>)[0]!!.productDetails.json.optString(
                "packageName"
            ).isEmpty()
        parameter.a = hasPackageName
        val purchaseInfo = third as OldPurchaseInfo
        // TextUtils.isEmpty(null) is true, so hasOldPurchaseInfo ends false and
        // noExternalTransactionId ends true. The next check therefore cannot throw, and the one
        // after it throws exactly when purchaseInfo.isOptional is false.
        if (TextUtils.isEmpty(null) && TextUtils.isEmpty(null)) {
            hasOldPurchaseInfo = false
        }
        val noExternalTransactionId = TextUtils.isEmpty(null)
        if (hasOldPurchaseInfo && !noExternalTransactionId) {
            throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
        }
        if (!purchaseInfo.isOptional && !hasOldPurchaseInfo && noExternalTransactionId) {
            throw IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.")
        }
        parameter.b = AppUtils(8)
        // The SKU list is copied, so later changes to second do not reach the built params; a null
        // list gives an empty one.
        val skuDetails1 = second as ArrayList<SkuDetails?>?
        parameter.d = if (skuDetails1 == null) ArrayList<SkuDetails?>() else ArrayList<SkuDetails?>(skuDetails1)
        val productDetails1 = first as ArrayList<CacheFormat?>?
        parameter.c = if (productDetails1 == null) zzai.zzk() else zzai.zzj(productDetails1)
        return parameter
    }

    /**
     * Rebuilds the map in second when the default locale differs from the one remembered in first,
     * or when the map is empty; otherwise the map is left untouched. For example, after a language
     * switch the next call reloads every entry.
     */
    fun loadAchievementStrings(app: App) {
        val isNewLocale = first != Locale.getDefault()
        val achievementInfoMap = second as LinkedHashMap<Achievement, AchievementInfo>
        if (isNewLocale || achievementInfoMap.size == 0) {
            first = Locale.getDefault()

            achievementInfoMap.clear()
            for (achievement in Achievement.values()) {
                // Each resource name combines the prefix, the enum name and a suffix. Kotlin's
                // lowercase() uses the invariant locale, so names do not change with the device
                // language. getIdentifier returns 0 when a name is not found.
                val stringResId = app.resources.getIdentifier(
                    StringUtils.concat3("g10n_achievement_", achievement.name.lowercase(), "_name"),
                    "string", app.packageName
                )

                val descriptionResId = app.resources.getIdentifier(
                    StringUtils.concat3("g10n_achievement_", achievement.name.lowercase(), "_desc"),
                    "string", app.packageName
                )

                val activeStringResId = app.resources.getIdentifier(
                    StringUtils.concat3("g10n_achievement_", achievement.name.lowercase(), "_active"),
                    "drawable", app.packageName
                )

                val inactiveStringResId = app.resources.getIdentifier(
                    StringUtils.concat3("g10n_achievement_", achievement.name.lowercase(), "_inactive"),
                    "drawable", app.packageName
                )

                // An achievement is kept only when its name, description and both drawables all
                // exist; one missing resource drops it from the map.
                if (stringResId != 0 && descriptionResId != 0 && activeStringResId != 0 && inactiveStringResId != 0) {
                    achievementInfoMap[achievement] = AchievementInfo(
                        achievement,
                        if (stringResId != 0) app.getString(stringResId) else "",
                        if (descriptionResId != 0) app.getString(descriptionResId) else "",
                        activeStringResId,
                        inactiveStringResId
                    )
                }
            }
        }
    }

    /**
     * Loads the widget's behaviours and current size into the shared Measure in second, passing
     * measureMode through baselineDistance. The measurer fills in the result, which is then copied
     * back into the widget as width, height and baseline. Returns the measurer's isMeasured flag.
     */
    fun measureWidget(measureMode: Int, measurer: e_2, widget: Widget): Boolean {
        val dimensionBehaviours = widget.resolvedDimensions
        val horizontalBehavior = dimensionBehaviours[0]
        val verticalBehavior = dimensionBehaviours[1]

        val measure = second as Measure
        measure.horizontalBehavior = horizontalBehavior
        measure.verticalBehavior = verticalBehavior
        measure.width = widget.getWidth()
        measure.height = widget.getHeight()
        measure.isMeasured = false
        measure.baselineDistance = measureMode

        val horizontalMatchConstraint = measure.horizontalBehavior == 3
        val verticalMatchConstraint = measure.verticalBehavior == 3
        val horizontalUseRatio = horizontalMatchConstraint && widget.dimensionRatio > 0f
        val verticalUseRatio = verticalMatchConstraint && widget.dimensionRatio > 0f
        val matchConstraintsType = widget.matchConstraintDefaults
        // An axis with behaviour 3, a positive dimension ratio and match default 4 is sent as
        // behaviour 1 instead. For example, horizontal 3 with ratio 1.5 and defaults[0] of 4 gives
        // horizontal 1, and vertical stays as it was.
        if (horizontalUseRatio && matchConstraintsType[0] == 4) {
            measure.horizontalBehavior = 1
        }
        if (verticalUseRatio && matchConstraintsType[1] == 4) {
            measure.verticalBehavior = 1
        }

        measurer.b(widget, measure)
        widget.setWidth(measure.measuredWidth)
        widget.setHeight(measure.measuredHeight)
        widget.baselineDistance = measure.measuredBaseline
        widget.setHasBaseline(measure.hasBaseline)
        // Reset because the Measure object is reused across calls and this field carried the mode
        // in.
        measure.baselineDistance = 0
        return measure.isMeasured
    }

    /**
     * Sets the widget's size with its minimums lifted, then restores them, turning negative
     * minimums into 0: a saved minWidth of -5 becomes 0, while 40 stays 40. Afterwards the
     * container in third takes the optimization level and updates its hierarchy.
     */
    fun setWidgetBounds(widget: WidgetContainer, optimizationLevel: Int, width: Int, height: Int) {
        val minWidth = widget.minWidth
        val minHeight = widget.minHeight
        // Cleared so the new size is not clamped to the old minimum
        widget.minWidth = 0
        widget.minHeight = 0
        widget.setWidth(width)
        widget.setHeight(height)
        if (minWidth < 0) {
            widget.minWidth = 0
        } else {
            widget.minWidth = minWidth
        }
        if (minHeight < 0) {
            widget.minHeight = 0
        } else {
            widget.minHeight = minHeight
        }
        val container = third as WidgetContainer
        container.optimizationLevel = optimizationLevel
        container.updateHierarchy()
    }

    /**
     * Refills the list in first with direct children that have behaviour 3 on either axis, then
     * marks the container's system layout dirty. Every child must be a Widget, or the cast throws.
     */
    fun collectMatchConstraints(widget: WidgetContainer) {
        val matchConstraintsWidgets = first as ArrayList<Widget>
        matchConstraintsWidgets.clear()
        val size = widget.children.size
        for (i in 0 until size) {
            val child = widget.children[i] as Widget
            val dimensionBehaviours = child.resolvedDimensions
            if (dimensionBehaviours[0] == 3 || dimensionBehaviours[1] == 3) {
                matchConstraintsWidgets.add(child)
            }
        }
        widget.systemLayout.isDirty = true
    }

    override fun onComplete() {
        (first as CompletableObserver).onComplete()
    }

    override fun onError(t: Throwable) {
        val observer = first as CompletableObserver
        // Any failure while obtaining the fallback is reported downstream as a CompositeException
        // together with the original error, after throwIfFatal has seen it. This includes a third
        // that is not a CompletableResumeNext.
        val source: CompletableSource? = try {
            val errorMapper = (third as CompletableResumeNext).errorMapper
            InAppMessageStreamManager.z(t)
        } catch (ex: Throwable) {
            Exceptions.throwIfFatal(ex)
            observer.onError(CompositeException(ex, t))
            return
        }
        // A null fallback becomes a NullPointerException whose cause is the original error, so the
        // first failure stays visible downstream.
        if (source == null) {
            val npe = NullPointerException("The CompletableConsumable returned is null")
            npe.initCause(t)
            observer.onError(npe)
            return
        }

        (source as Completable).subscribe(ObserverAdapter(this, 28))
    }
}
