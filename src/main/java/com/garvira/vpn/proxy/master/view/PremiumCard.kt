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

    private val rowCount: Int
        get() = if (cardId.length % PremiumCard_idOddDigitCount == 0) {
            cardId.length / PremiumCard_idOddDigitCount
        } else {
            cardId.length / PremiumCard_idOddDigitCount + 1
        }


    init {
        readAttributes(attrs, defStyleAttr)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        canvas.save()
        canvas.rotate(90f)//x,y都以初始位置为中心旋转
        canvas.translate(0f, -canvas.width.toFloat())//重新定位原点

        //draw card background
        drawCardBitmap(canvas)
        drawIdRows(canvas)
        drawDate(canvas)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (width!=0&&height!=0){
            setMeasuredDimension(width, height)
            return
        }
        val measuredHeight = (AppSetup.screenWidth * 0.6486486f).toInt()
        val measuredWidth = (measuredHeight * PremiumCard_bg_height / PremiumCard_bg_width).toInt()

        setMeasuredDimension(measuredWidth, measuredHeight)
        Logger.d(PremiumCard_tag, "width : $measuredHeight  /  height : $measuredWidth")
        computeLayout(measuredHeight, measuredWidth)
    }

    private fun computeLayout(measuredHeight: Int, measuredWidth: Int) {
        val width = measuredHeight.toFloat()
        val height = measuredWidth.toFloat()
        //id number layout
        idNumSize.height = PremiumCard_idNumHeight * height / PremiumCard_bg_height
        idNumSize.width = idNumSize.height * PremiumCard_num_ratio_height_width
        Logger.d(PremiumCard_tag, "idNumSize $idNumSize")
        dateNumSize.height = PremiumCard_dateNumHeight * height / PremiumCard_bg_height
        dateNumSize.width = dateNumSize.height * PremiumCard_num_ratio_height_width
        Logger.d(PremiumCard_tag, "dateNumSize $dateNumSize")
        firstNumPoint.x = PremiumCard_firstNumLeft * width / PremiumCard_bg_width
        firstNumPoint.y = PremiumCard_firstNumTop * height / PremiumCard_bg_height
        Logger.d(PremiumCard_tag, "firstNumLeftPoint $firstNumPoint")
        firstDatePoint.x = PremiumCard_firstExpireDateLeft * width / PremiumCard_bg_width
        firstDatePoint.y = PremiumCard_firstExpireDateTop * height / PremiumCard_bg_height
        digitGap = PremiumCard_digitGap * width / PremiumCard_bg_width
        dateGap = PremiumCard_dateGap * width / PremiumCard_bg_width
        Logger.d(PremiumCard_tag, "firstDateLeftPoint $firstDatePoint")

        cardBitmap = renderBitmap(backgroundRes, measuredHeight, measuredWidth)
        loadCardBitmap(false)
    }

    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        if (attrs == null) return
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.PremiumCard, defStyleAttr, 0)
        cardId = typedArray.getString(0) ?: "0000000000000000"
        dateText = typedArray.getString(1) ?: "0000"
        typedArray.recycle()
    }

    private fun loadCardBitmap(needsUpdate: Boolean) {
        loadDisposable?.dispose()
        loadDisposable = RxUtils.runAsync(Callable<Any?> {
            try {
                if (needsUpdate) {
                    cardBitmap = renderBitmap(backgroundRes, height, width)
                }
                prepareNumbers()
            } catch (e: Exception) {
                Logger.e(PremiumCard_tag, e.message)
            }
        }, Consumer<Any?> {
            invalidate()
        }, Consumer<Throwable> {
            Logger.e(PremiumCard_tag, it.message)
        })
    }

    private fun renderBitmap(resource: Int, width: Int, height: Int): Bitmap? {
        return BitmapUtils.loadScaledBitmap(resource, width, height)
    }

    private fun prepareNumbers() {
        Logger.log(PremiumCard_tag, "prepare numbers")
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

    private fun rowLength(rowIndex: Int): Int {
        return (cardId.length - rowIndex * PremiumCard_idOddDigitCount).let {
            if (it >= PremiumCard_idOddDigitCount) {
                PremiumCard_idOddDigitCount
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
        val realIndex = rowIndex * PremiumCard_idOddDigitCount + itemIndex
        val itemChar = cardId[realIndex]
        val item = idGlyphs[itemChar]
        if (item != null) {
            val left = firstNumPoint.x + rowIndex * digitGap + realIndex * idNumSize.width
            val top = firstNumPoint.y
            canvas.drawBitmap(item, left, top, null)
        }

    }

    private fun drawDate(canvas: Canvas) {
        drawDateHead(canvas)
        drawDateTail(canvas)
    }

    private fun drawDateHead(canvas: Canvas) {
        drawBitmapAt(canvas, dateGlyphs[dateText[PremiumCard_validYearDigitIndex]], firstDatePoint.x, firstDatePoint.y)
        drawBitmapAt(canvas, dateGlyphs[dateText[1]], firstDatePoint.x + dateNumSize.width, firstDatePoint.y)
    }

    private fun drawDateTail(canvas: Canvas) {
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

        private const val PremiumCard_bg_width = 432f
        private const val PremiumCard_bg_height = 260f

        private const val PremiumCard_num_ratio_height_width = 0.4390244f
        private const val PremiumCard_idNumHeight = 42f
        private const val PremiumCard_dateNumHeight = 23f

        private const val PremiumCard_firstNumLeft = 27.3f
        private const val PremiumCard_firstNumTop = 160f
        private const val PremiumCard_firstExpireDateLeft = 209.3f
        private const val PremiumCard_firstExpireDateTop = 218.6f
        private const val PremiumCard_digitGap = 24f
        private const val PremiumCard_dateGap = 15.7f

        private const val PremiumCard_idOddDigitCount = 4
        private const val PremiumCard_validYearDigitIndex = 0
        private const val PremiumCard_tag = "PremiumCard"
    }
}
