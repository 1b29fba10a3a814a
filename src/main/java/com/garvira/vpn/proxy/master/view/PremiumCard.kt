/*
 * Draws a card in a portrait view by rotating the canvas 90 degrees, so the card's long side runs
 * down the view. Positions and glyph sizes are given against a 432 by 260 reference and scaled in
 * computeLayout to the measured card size. computeLayout renders the background at once and starts
 * an async load of one digit bitmap per distinct character; when that finishes the view
 * invalidates. onDraw then paints the background, the ID in groups of four along one line, and the
 * date as two pairs, skipping any glyph not yet loaded.
 */
package com.garvira.vpn.proxy.master.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.View
import com.valdetor.lib.utils.RxUtils
import com.garvira.commonlibrary.ResourceUtils
import com.garvira.commonlibrary.log.Logger
import com.garvira.vpn.proxy.master.R
import com.garvira.vpn.proxy.master.utils.AppSetup
import com.garvira.vpn.proxy.master.utils.BitmapUtils
import com.garvira.vpn.proxy.master.utils.Size
import io.reactivex.functions.Consumer
import java.util.concurrent.Callable

class PremiumCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var cardBitmap: Bitmap? = null
    private var loadDisposable: io.reactivex.disposables.Disposable? = null
    private var cardId = "0000000000000000"
    private var dateText = "0000"
    /**
     * Separate caches because ID and date glyphs are rendered at different sizes; a stored null is
     * retried on the next lookup.
     */
    private val idGlyphs = ArrayMap<Char, Bitmap?>()
    private val dateGlyphs = ArrayMap<Char, Bitmap?>()

    private val backgroundRes = R.drawable.card_gold

    private val idNumSize = Size()
    private val dateNumSize = Size()
    private val firstNumPoint = PointF()
    private val firstDatePoint = PointF()
    private var digitGap: Float = 0f
    private var dateGap: Float = 0f


    fun getCardId(): String {
        return cardId
    }

    /**
     * Ceiling of length over four: 16 characters give 4 groups, 10 give 3.
     */
    private val rowCount: Int
        get() = if (cardId.length % ID_DIGITS_PER_GROUP == 0) {
            cardId.length / ID_DIGITS_PER_GROUP
        } else {
            cardId.length / ID_DIGITS_PER_GROUP + 1
        }


    init {
        readAttributes(attrs, defStyleAttr)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        canvas.save()
        canvas.rotate(90f)//x,y都以初始位置为中心旋转
        // After the turn, card x points down the view and card y points left, so shifting by the
        // width puts the origin at the top-right corner and keeps the card on screen.
        canvas.translate(0f, -canvas.width.toFloat())//重新定位原点

        //draw card background
        drawCardBitmap(canvas)
        drawIdRows(canvas)
        drawDate(canvas)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Once the view has a size it is kept, so computeLayout and the background render run only
        // while width or height is still zero.
        if (width!=0&&height!=0){
            setMeasuredDimension(width, height)
            return
        }
        // Example: screen width 1080 gives height 700 and width (700*260/432).toInt() = 421, a
        // portrait view holding the card's 432:260 ratio on its side.
        val measuredHeight = (AppSetup.screenWidth * 0.6486486f).toInt()
        val measuredWidth = (measuredHeight * BG_HEIGHT / BG_WIDTH).toInt()

        setMeasuredDimension(measuredWidth, measuredHeight)
        Logger.d(TAG, "width : $measuredHeight  /  height : $measuredWidth")
        computeLayout(measuredHeight, measuredWidth)
    }

    /**
     * The locals swap the parameters into card coordinates, width being the long side. For a 700
     * by 421 card, ID glyphs are about 68.0 tall and 29.9 wide, and the first digit sits at about
     * x 44.2, y 259.1.
     */
    private fun computeLayout(measuredHeight: Int, measuredWidth: Int) {
        val width = measuredHeight.toFloat()
        val height = measuredWidth.toFloat()
        //id number layout
        idNumSize.height = ID_NUM_HEIGHT * height / BG_HEIGHT
        idNumSize.width = idNumSize.height * NUM_RATIO_HEIGHT_WIDTH
        Logger.d(TAG, "idNumSize $idNumSize")
        dateNumSize.height = DATE_NUM_HEIGHT * height / BG_HEIGHT
        dateNumSize.width = dateNumSize.height * NUM_RATIO_HEIGHT_WIDTH
        Logger.d(TAG, "dateNumSize $dateNumSize")
        firstNumPoint.x = FIRST_NUM_LEFT * width / BG_WIDTH
        firstNumPoint.y = FIRST_NUM_TOP * height / BG_HEIGHT
        Logger.d(TAG, "firstNumLeftPoint $firstNumPoint")
        firstDatePoint.x = FIRST_EXPIRE_DATE_LEFT * width / BG_WIDTH
        firstDatePoint.y = FIRST_EXPIRE_DATE_TOP * height / BG_HEIGHT
        digitGap = DIGIT_GAP * width / BG_WIDTH
        dateGap = DATE_GAP * width / BG_WIDTH
        Logger.d(TAG, "firstDateLeftPoint $firstDatePoint")

        cardBitmap = renderBitmap(backgroundRes, measuredHeight, measuredWidth)
        loadCardBitmap(false)
    }

    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        if (attrs == null) return
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.PremiumCard, defStyleAttr, 0)
        // Attributes are read by position in the styleable array, not by name; missing values keep
        // the defaults.
        cardId = typedArray.getString(0) ?: "0000000000000000"
        dateText = typedArray.getString(1) ?: "0000"
        typedArray.recycle()
    }

    private fun loadCardBitmap(needsUpdate: Boolean) {
        loadDisposable?.dispose()
        // Exceptions are caught inside the callable, so the success consumer still invalidates and
        // any glyphs already cached get drawn.
        loadDisposable = RxUtils.runAsync(Callable<Any?> {
            try {
                // True re-renders the background from the current size; computeLayout passes false
                // because it has just rendered it.
                if (needsUpdate) {
                    cardBitmap = renderBitmap(backgroundRes, height, width)
                }
                prepareNumbers()
            } catch (e: Exception) {
                Logger.e(TAG, e.message)
            }
        }, Consumer<Any?> {
            invalidate()
        }, Consumer<Throwable> {
            Logger.e(TAG, it.message)
        })
    }

    /**
     * Arguments are (width, height); callers pass the view's height first because the card is
     * drawn rotated.
     */
    private fun renderBitmap(resource: Int, width: Int, height: Int): Bitmap? {
        return BitmapUtils.loadScaledBitmap(resource, width, height)
    }

    private fun prepareNumbers() {
        Logger.log(TAG, "prepare numbers")
        for (i in cardId) {
            loadIdGlyph(i)
        }
        for (i in dateText) {
            loadDateGlyph(i)
        }
    }

    private fun loadIdGlyph(i: Char): Bitmap? {
        return loadGlyph(i, idGlyphs, idNumSize)
    }

    private fun loadDateGlyph(i: Char): Bitmap? {
        return loadGlyph(i, dateGlyphs, dateNumSize)
    }

    private fun loadGlyph(
        i: Char,
        dataContainer: ArrayMap<Char, Bitmap?>,
        size: Size
    ): Bitmap? {
        // Each character is rendered once per map from a drawable named al_num plus the character,
        // at the map's glyph size truncated to whole pixels.
        var target = dataContainer[i]
        if (target == null) {
            target =
                renderBitmap(ResourceUtils.getResId("al_num$i"), size.width.toInt(), size.height.toInt())
            dataContainer.put(i, target)
        }
        return target
    }

    private fun drawCardBitmap(canvas: Canvas) {
        drawBitmapAt(canvas, cardBitmap, 0f, 0f)
    }

    /**
     * Digits left for this group, capped at four: with 10 characters group 2 gets 2.
     */
    private fun rowLength(rowIndex: Int): Int {
        return (cardId.length - rowIndex * ID_DIGITS_PER_GROUP).let {
            if (it >= ID_DIGITS_PER_GROUP) {
                ID_DIGITS_PER_GROUP
            } else {
                it
            }
        }
    }

    private fun drawIdRows(canvas: Canvas) {
        for (rowIndex in 0 until rowCount) {
            drawRow(canvas, rowIndex)
        }
    }

    private fun drawRow(canvas: Canvas, rowIndex: Int) {
        val rowLength = rowLength(rowIndex)
        for (itemIndex in 0 until rowLength) {
            drawDigit(canvas, rowIndex, itemIndex)
        }
    }

    private fun drawDigit(canvas: Canvas, rowIndex: Int, itemIndex: Int) {
        // All groups share one top; left grows by one glyph width per digit plus one gap per
        // group, so digit 5 (group 1, item 1) sits at x + 1*gap + 5*width.
        val realIndex = rowIndex * ID_DIGITS_PER_GROUP + itemIndex
        val itemChar = cardId[realIndex]
        val item = idGlyphs[itemChar]
        if (item != null) {
            val left = firstNumPoint.x + rowIndex * digitGap + realIndex * idNumSize.width
            val top = firstNumPoint.y
            canvas.drawBitmap(item, left, top, null)
        }

    }

    /**
     * Requires dateText to hold at least four characters, read at indices 0 to 3.
     */
    private fun drawDate(canvas: Canvas) {
        drawDateHead(canvas)
        drawDateTail(canvas)
    }

    private fun drawDateHead(canvas: Canvas) {
        drawBitmapAt(canvas, dateGlyphs[dateText[VALID_YEAR_DIGIT_INDEX]], firstDatePoint.x, firstDatePoint.y)
        drawBitmapAt(canvas, dateGlyphs[dateText[1]], firstDatePoint.x + dateNumSize.width, firstDatePoint.y)
    }

    private fun drawDateTail(canvas: Canvas) {
        // The second pair starts after two glyph widths plus dateGap; nothing separates digits
        // within a pair.
        val leftBase = firstDatePoint.x + 2 * dateNumSize.width + dateGap
        drawBitmapAt(canvas, dateGlyphs[dateText[2]], leftBase, firstDatePoint.y)
        drawBitmapAt(canvas, dateGlyphs[dateText[3]], leftBase + dateNumSize.width, firstDatePoint.y)
    }

    private fun drawBitmapAt(canvas: Canvas, bitmap: Bitmap?, x: Float, y: Float) {
        bitmap?.let {
            canvas.drawBitmap(bitmap, x, y, null)
        }
    }

    companion object {

        private const val BG_WIDTH = 432f
        private const val BG_HEIGHT = 260f

        private const val NUM_RATIO_HEIGHT_WIDTH = 0.4390244f
        private const val ID_NUM_HEIGHT = 42f
        private const val DATE_NUM_HEIGHT = 23f

        private const val FIRST_NUM_LEFT = 27.3f
        private const val FIRST_NUM_TOP = 160f
        private const val FIRST_EXPIRE_DATE_LEFT = 209.3f
        private const val FIRST_EXPIRE_DATE_TOP = 218.6f
        private const val DIGIT_GAP = 24f
        private const val DATE_GAP = 15.7f

        private const val ID_DIGITS_PER_GROUP = 4
        private const val VALID_YEAR_DIGIT_INDEX = 0
        private const val TAG = "PremiumCard"
    }
}
