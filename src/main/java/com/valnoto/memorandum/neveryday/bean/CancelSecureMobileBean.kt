/*
 * Holds one mutable verification code string that must be given at construction.
 */
package com.valnoto.memorandum.neveryday.bean

class CancelSecureMobileBean(var verifyCode: String)
