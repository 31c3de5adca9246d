package me.galvoza.calendar.data

import com.google.gson.JsonObject

/** One entry of the proposal a reply carries, as the ICS engine reads it. */
class Wall(val store: JsonObject)
