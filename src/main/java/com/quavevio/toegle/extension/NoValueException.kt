package com.quavevio.toegle.extension

/** A database node that is missing, or that reads as no value. */
class NoValueException : Exception()
