/*
 * Draws one filled oval or rounded rectangle of a set size inside a possibly larger view, placed
 * by a gravity value. While the view is selected, an optional icon is drawn over it. Size, color,
 * shape type, gravity, radius and icon are read from XML attributes at construction; the size and
 * color setters redraw at once. onDraw works out the shape's top-left corner from gravity and the
 * view bounds, then draws the shape and, if selected, the bitmap.
 */
package com.valnoto.memorandum.neveryday.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.annotation.IntDef
import com.valnoto.memorandum.neveryday.R

class ShapeView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attributeSet, defStyleAttr) {

    /**
     * Shared by shape and icon drawing; its color tracks shapeColor.
     */
    private val paint: Paint = Paint()
    /**
     * 图形宽
     */
    private var shapeWidth: Float = 0f
    /**
     * 图形高
     */
    private var shapeHeight: Float = 0f
    /**
     * 图形颜色
     */
    @set:JvmName("shapeColor")
    var shapeColor: Int = Color.parseColor("#686868")
        set(value) {
            // Pushes the color into the paint before redrawing, because onDraw never reads
            // shapeColor itself.
            field = value
            paint.color = field
            invalidate()
        }

    /**
     * The property setter's JVM name is changed so that this method can keep the name
     * setShapeColor without a clash.
     */
    fun setShapeColor(color: Int) { shapeColor = color }

    /**
     * 位置在 view 中的位置
     */
    var gravity = Gravity.START

    /**
     * 图形类型
     */
    @ShapeType private var shapeType: Int = 0
    /**
     * 自动根据图形高调整半径
     */
    var autoAdjustRadius = false
    /**
     * 圆角半径 autoAdjustRadius false 有效
     */
    var shapeRadius: Float = 0f
    /**
     * 选中时显示的图标
     */
    private var selectedBitmap: Bitmap? = null

    fun getShapeWidth(): Float = shapeWidth

    fun setShapeWidth(shapeWidth: Float) {
        this.shapeWidth = shapeWidth
        invalidate()
    }

    fun getShapeHeight(): Float = shapeHeight

    fun setShapeHeight(shapeHeight: Float) {
        this.shapeHeight = shapeHeight
        invalidate()
    }

    init {
        paint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }

        // Missing attributes fall back to 0 for sizes and radius, grey for color, oval for type,
        // start for gravity and no icon.
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ShapeView)
        setShapeWidth(typedArray.getDimension(R.styleable.ShapeView_shape_width, 0f))
        setShapeHeight(typedArray.getDimension(R.styleable.ShapeView_shape_height, 0f))
        shapeColor = typedArray.getColor(R.styleable.ShapeView_shape_color, Color.parseColor("#686868"))
        shapeType = typedArray.getInt(R.styleable.ShapeView_shape_type, ShapeType.OVAL)
        gravity = typedArray.getInt(R.styleable.ShapeView_layout_gravity, Gravity.START)
        autoAdjustRadius = typedArray.getBoolean(R.styleable.ShapeView_auto_adjust_radius, false)
        shapeRadius = typedArray.getDimension(R.styleable.ShapeView_shape_radius, 0f)
        // -1 marks a missing icon; the bitmap is decoded once here and reused on every draw.
        val selectIconId = typedArray.getResourceId(R.styleable.ShapeView_icon_select, -1)
        if (selectIconId != -1) {
            selectedBitmap = BitmapFactory.decodeResource(context.resources, selectIconId)
        }
        // Recycled only after all attributes have been read.
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        var left = 0f
        var top = 0f
        // Each axis is compared whole under its mask, because the bits of CENTER_VERTICAL overlap
        // BOTTOM and TOP, and those of CENTER_HORIZONTAL overlap RIGHT, LEFT and START. Without a
        // vertical or horizontal value the shape sits at the top or left.
        if (gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.CENTER_VERTICAL) {
            // Example: height 100 and shapeHeight 40 give top 30 when centred; BOTTOM gives 60.
            top = (height - shapeHeight) / 2
        } else if (gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM) {
            top = height - shapeHeight
        }

        if (gravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.CENTER_HORIZONTAL) {
            // Example: width 200 and shapeWidth 50 give left 75 when centred; RIGHT gives 150, and
            // END masks to the same bits as RIGHT.
            left = (width - shapeWidth) / 2
        } else if (gravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.RIGHT) {
            left = width - shapeWidth
        }

        // A shapeType outside both constants draws no shape, though the icon can still appear.
        when (shapeType) {
            ShapeType.OVAL -> {
                canvas.drawOval(left, top, left + shapeWidth, top + shapeHeight, paint)
            }
            ShapeType.ROUND_RECT -> {
                //圆角
                val radius = if (autoAdjustRadius) shapeHeight / 2 else shapeRadius
                canvas.drawRoundRect(left, top, left + shapeWidth, top + shapeHeight, radius, radius, paint)
            }
        }

        // The icon is centred in the whole view rather than on the shape, so the two line up only
        // when gravity centres both axes.
        if (isSelected) {
            selectedBitmap?.let {
                canvas.drawBitmap(
                    it,
                    (width - it.width) / 2f,
                    (height - it.height) / 2f,
                    paint
                )
            }
        }

    }

    /**
     * 图形类型注解
     */
    @IntDef(ShapeType.OVAL, ShapeType.ROUND_RECT)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ShapeType {
        /**
         * Values read from the shape_type attribute; OVAL is also the field's initial value.
         */
        companion object {
            /**
             * 圆形
             */
            const val OVAL = 0

            /**
             * 圆角矩形
             */
            const val ROUND_RECT = 1
        }
    }

}
