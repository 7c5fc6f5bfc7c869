/*
 * Holds a mutable integer tag and an integer data value defaulting to zero.
 */
package com.valnoto.memorandum.neveryday.bean

class UserBeanMsg(var tag: Int, var data: Int = 0)
