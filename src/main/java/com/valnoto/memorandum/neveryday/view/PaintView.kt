/*
 * Records finger strokes, each as an Operate holding its path and a copy of the paint in use.
 * Touch-down pushes a stroke onto operateStack, moves extend it and redraw, and onDraw paints the
 * stack oldest first. Undo and redo shift strokes between operateStack and backStack. Rubber mode
 * draws white strokes over earlier ones rather than clearing pixels.
 */
package com.valnoto.memorandum.neveryday.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.valnoto.memorandum.neveryday.R

import java.util.Stack

class PaintView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val brushPaint = Paint()
    private val rubberPaint = Paint()
    /**
     * Changing width or color affects only strokes started afterwards, since each stroke keeps its
     * own Paint copy.
     */
    var brushStrokeWidth: Float
        get() = brushPaint.strokeWidth
        set(value) {
            brushPaint.strokeWidth = value
        }
    var brushColor: Int
        get() = brushPaint.color
        set(value) {
            brushPaint.color = value
        }
    var rubberStrokeWidth: Float
        get() = rubberPaint.strokeWidth
        set(value) {
            rubberPaint.strokeWidth = value
        }

    private var usePaint = brushPaint
    private var currentOperate: Operate? = null

    init {
        brushPaint.apply {
            isAntiAlias = true
            color = ContextCompat.getColor(context, R.color.color_333333)
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = 10f
        }
        rubberPaint.apply {
            isAntiAlias = true
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = 10f
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Copying usePaint freezes this stroke's look; a shared Paint would restyle every
                // old stroke when the brush changes.
                currentOperate = Operate(Path().apply { moveTo(x, y) }, Paint(usePaint)).apply {
                    operateStack.push(this)
                }
                backStack.clear()
            }
            MotionEvent.ACTION_MOVE -> {
                currentOperate?.path?.lineTo(x, y)
                invalidate()
            }
        }
        // Returning true consumes ACTION_DOWN; without that the view gets no ACTION_MOVE events
        // for the gesture.
        return true
    }

    data class Operate(val path: Path, val paint: Paint)

    private val operateStack = Stack<Operate>()
    private val backStack = Stack<Operate>()

    /**
     * Undo moves the newest stroke to backStack so next() can restore it; a new stroke empties
     * backStack.
     */
    fun previous() {
        if (!operateStack.isEmpty()) {
            backStack.push(operateStack.pop())
            invalidate()
        }
    }

    fun next() {
        if (!backStack.isEmpty()) {
            operateStack.push(backStack.pop())
            invalidate()
        }
    }

    /**
     * Empties both stacks, so nothing can be undone or redone afterwards.
     */
    fun clear() {
        operateStack.clear()
        backStack.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Stack iterates from its bottom, so newer strokes, including rubber strokes, cover older
        // ones.
        operateStack.forEach {
            canvas.drawPath(it.path, it.paint)
        }
    }

    fun toggleBrushMode() {
        usePaint = brushPaint
    }

    fun toggleRubberMode() {
        usePaint = rubberPaint
    }

}
