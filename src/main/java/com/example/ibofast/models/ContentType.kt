package com.example.ibofast.models

/** The kind of a category or stream: live channels, films or series. */
enum class ContentType { LIVE, MOVIE, SERIES }
