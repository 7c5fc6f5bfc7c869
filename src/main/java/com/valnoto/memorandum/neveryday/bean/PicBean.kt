/*
 * Plain holder that pairs an optional photo name with a path.
 */
package com.valnoto.memorandum.neveryday.bean

class PicBean(var photoName: String?, var path: String) {

}
