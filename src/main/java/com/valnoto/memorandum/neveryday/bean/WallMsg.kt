/*
 * Wraps one mutable integer, msg, in a plain class with no behaviour.
 */
package com.valnoto.memorandum.neveryday.bean

class WallMsg(var msg: Int)
