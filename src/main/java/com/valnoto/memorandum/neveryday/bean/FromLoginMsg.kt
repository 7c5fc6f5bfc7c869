package com.valnoto.memorandum.neveryday.bean

/**
 * EventBus event: 1 = refresh user/security UI, 2 = clear the privacy password and fingerprint,
 * 3 = sync the fingerprint switch, -1 = logged out.
 */
class FromLoginMsg(var tag: Int)
