package com.galrelor.videoplayer.domain.exception

/** The studio's contract turns the Video tab off. */
class VideoDisabledException(message: String) : Exception(message)
